/*
 * Stand-in for the e4 workbench's EventBroker, which needs a running OSGi event admin: delivers
 * each event at once, on the caller's thread, to the handlers subscribed to its topic.
 */
package org.eclipse.e4.ui.services.internal.events;

import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class LocalEventBroker implements IEventBroker {

    private final List<Map.Entry<String, EventHandler>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public boolean send(String topic, Object data) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(DATA, data);
        Event event = new Event(topic, properties);
        for (Map.Entry<String, EventHandler> subscription : subscriptions) {
            String pattern = subscription.getKey();
            if (pattern.equals(topic) || pattern.endsWith("/*")
                    && topic.startsWith(pattern.substring(0, pattern.length() - 1))) {
                subscription.getValue().handleEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean post(String topic, Object data) {
        // Delivers synchronously on the caller's thread before returning, unlike the e4 broker,
        // whose post is asynchronous.
        return send(topic, data);
    }

    @Override
    public boolean subscribe(String topic, EventHandler eventHandler) {
        return subscribe(topic, null, eventHandler, false);
    }

    @Override
    public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
        // The filter and headless arguments are ignored here, whereas the e4 broker applies the
        // filter.
        return subscriptions.add(new SimpleEntry<String, EventHandler>(topic, eventHandler));
    }

    @Override
    public boolean unsubscribe(EventHandler eventHandler) {
        return subscriptions.removeIf((subscription) -> subscription.getValue() == eventHandler);
    }

}
