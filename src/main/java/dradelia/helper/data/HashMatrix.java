package dradelia.helper.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values indexed by a row and a column.
 */
public class HashMatrix<R, C, V> {

    /**
     * Linked maps keep rows and columns in insertion order, and toString shows them in that order.
     */
    private final Map<R, Map<C, V>> rows = new LinkedHashMap<R, Map<C, V>>();

    public HashMatrix() {
    }

    /**
     * Copy of the matrix as it is now.
     */
    public HashMatrix(HashMatrix<R, C, V> other) {
        // Each row map is copied, so later puts on either matrix leave the other unchanged. The
        // values themselves are shared.
        other.rows.forEach((row, columns) -> rows.put(row, new LinkedHashMap<C, V>(columns)));
    }

    public void put(R row, C column, V value) {
        rows.computeIfAbsent(row, (k) -> new LinkedHashMap<C, V>()).put(column, value);
    }

    public V get(R row, C column) {
        Map<C, V> columns = rows.get(row);
        // An unknown row or column gives null.
        return columns != null ? columns.get(column) : null;
    }

    @Override
    public String toString() {
        return rows.toString();
    }

}
