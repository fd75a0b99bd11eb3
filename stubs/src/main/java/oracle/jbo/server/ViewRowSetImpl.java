/* Stand-in for the host framework: an in-memory row set that is its own iterator. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;

/**
 * In-memory row set with a current row. It counts as executed once it was emptied or given rows.
 */
public class ViewRowSetImpl implements RowSet {
    private final List<Row> rows = new ArrayList<Row>();
    private boolean executed;
    private Row currentRow;

    @Override
    public RowSet getRowSet() {
        return this;
    }

    @Override
    public synchronized Row getCurrentRow() {
        return currentRow;
    }

    @Override
    public synchronized boolean setCurrentRow(Row row) {
        if (row != null && !rows.contains(row)) {
            return false;
        }
        currentRow = row;
        return true;
    }

    @Override
    public synchronized Row first() {
        currentRow = rows.isEmpty() ? null : rows.get(0);
        return currentRow;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public synchronized void executeEmptyRowSet() {
        rows.clear();
        currentRow = null;
        executed = true;
    }

    @Override
    public synchronized void insertRow(Row row) {
        rows.add(row);
        currentRow = row;
        executed = true;
    }

    @Override
    public synchronized Row[] findByKey(Key key, int maxNumOfRows) {
        List<Row> found = new ArrayList<Row>();
        for (Row row : rows) {
            if (maxNumOfRows >= 0 && found.size() >= maxNumOfRows) {
                break;
            }
            if (row.getKey() != null && row.getKey().equals(key)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[found.size()]);
    }
}
