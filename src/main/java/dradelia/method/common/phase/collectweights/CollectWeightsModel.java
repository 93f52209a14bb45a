/*
 * Holds exported weight matrices by key and the collector phases listed in a resource that is read
 * once at construction. Callers store a snapshot of a matrix under a key with export and drop it
 * with deleteExport, while getExports hands back the live map. The resource maps display labels to
 * phase ids, and the two phase fields hold whatever phases callers set.
 */
package dradelia.method.common.phase.collectweights;

import dradelia.entity.method.phase.PhaseMethodModel;
import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.HashMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Weights collected for experts and criteria, by key, and the phases that can collect them.
 */
public class CollectWeightsModel extends PhaseMethodModel {

    /** Phases able to collect weights, one "id;label" a line. */
    private static final String COLLECTORS = "collectors.csv";

    /**
     * Insertion order is kept, so exports iterate and print in the order their keys were first
     * stored.
     */
    private final Map<String, HashMatrix<ProblemElement, ProblemElement, Double>> exports = new LinkedHashMap<>();
    private final Map<String, String> phaseIdsByLabel = new LinkedHashMap<String, String>();

    private PhaseMethodUI expertPhase;
    private PhaseMethodUI criterionPhase;

    public CollectWeightsModel() {
        super("Recoger pesos");
        // The resource name is resolved against this class's package, and the reader is closed
        // once loading ends.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream(COLLECTORS), StandardCharsets.UTF_8))) {
            // The limit of 2 keeps any later ';' inside the label, and every line must contain a
            // ';'. A repeated label keeps its first position but takes the last id.
            reader.lines().map((line) -> line.split(";", 2)).forEach((f) -> phaseIdsByLabel.put(f[1], f[0]));
        } catch (IOException e) {
            // Wraps the checked exception so the constructor need not declare it.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Keeps a copy of the weights as they are now under key, replacing any earlier export.
     */
    public void export(String key, HashMatrix<ProblemElement, ProblemElement, Double> weights) {
        exports.put(key, new HashMatrix<ProblemElement, ProblemElement, Double>(weights));
    }

    public void deleteExport(String key) {
        exports.remove(key);
    }

    public Map<String, HashMatrix<ProblemElement, ProblemElement, Double>> getExports() {
        return exports;
    }

    public String[] getCriterionWeightCollectorLabels() {
        return phaseIdsByLabel.keySet().toArray(new String[0]);
    }

    public String getPhaseIdBy(String label) {
        return phaseIdsByLabel.get(label);
    }

    public void setExpertPhase(PhaseMethodUI phase) {
        this.expertPhase = phase;
    }

    public PhaseMethodUI getExpertPhase() {
        return expertPhase;
    }

    public void setCriterionPhase(PhaseMethodUI phase) {
        this.criterionPhase = phase;
    }

    public PhaseMethodUI getCriterionPhase() {
        return criterionPhase;
    }

}
