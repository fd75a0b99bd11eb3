/* Stand-in for the host framework: an in-memory row set that is its own iterator. */
package oracle.jbo.server;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLConstraintException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.SortCriteria;
import oracle.jbo.ViewCriteria;

/**
 * The rows of a view object in a transaction that pass the row set's filters: the master values
 * (for the detail rows of a view link), the effective date (for an effective-dated definition;
 * today when none is given), and the view criteria applied, with their bind values. The query runs on first
 * use or on executeQuery; its rows are ordered by the sort criteria, and a range of them can be
 * read. A row set is its own default iterator.
 */
public class ViewRowSetImpl implements RowSet {
    private static final Date END_OF_TIME = Date.valueOf("4712-12-31");

    private final ViewDefImpl viewDef;
    private final TransactionImpl transaction;
    private final Map<String, Object> masterValues;
    private final Date effectiveDate;
    private final Map<String, Object> bindValues = new HashMap<String, Object>();
    private final List<Row> rows = new ArrayList<Row>();
    private final List<ViewCriteria> viewCriteria = new ArrayList<ViewCriteria>();
    private SortCriteria[] sortCriteria = new SortCriteria[0];
    private int rangeStart;
    private int rangeSize = -1;
    private boolean executed;
    private Row currentRow;

    /**
     * @param masterValues the values the rows must have, by attribute; null for none
     * @param effectiveDate the date effective-dated rows must be valid at; null for today
     */
    public ViewRowSetImpl(ViewDefImpl viewDef, TransactionImpl transaction, Map<String, Object> masterValues,
                          Date effectiveDate) {
        this.viewDef = viewDef;
        this.transaction = transaction;
        this.masterValues = masterValues != null ? masterValues : Collections.<String, Object>emptyMap();
        this.effectiveDate = effectiveDate;
    }

    public ViewDefImpl getViewDef() {
        return viewDef;
    }

    /**
     * @return the effective date the row set was created with, or null
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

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
        if (row != null && !getRows().contains(row)) {
            return false;
        }
        currentRow = row;
        return true;
    }

    @Override
    public synchronized Row first() {
        currentRow = getRows().isEmpty() ? null : rows.get(0);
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
    public synchronized void applyViewCriteria(ViewCriteria viewCriteria) {
        this.viewCriteria.add(viewCriteria);
    }

    @Override
    public synchronized void setNamedWhereClauseParam(String name, Object value) {
        bindValues.put(name, value);
    }

    @Override
    public synchronized void setSortCriteria(SortCriteria[] sortCriteria) {
        this.sortCriteria = sortCriteria.clone();
    }

    @Override
    public synchronized void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    @Override
    public synchronized void setRangeSize(int rangeSize) {
        this.rangeSize = rangeSize;
    }

    @Override
    public synchronized void executeQuery() {
        rows.clear();
        currentRow = null;
        Date date = effectiveDate != null ? effectiveDate : Date.valueOf(LocalDate.now());
        for (ViewRowImpl row : transaction.getRows(viewDef)) {
            if (accepts(row, date)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> {
            for (SortCriteria sort : sortCriteria) {
                int comparison = ViewCriteria.compareValues(a.getAttribute(sort.getAttributeName()),
                                                            b.getAttribute(sort.getAttributeName()));
                if (comparison != 0) {
                    return sort.isDescending() ? -comparison : comparison;
                }
            }
            return 0;
        });
        executed = true;
    }

    private boolean accepts(Row row, Date date) {
        for (Map.Entry<String, Object> master : masterValues.entrySet()) {
            if (ViewCriteria.compareValues(row.getAttribute(master.getKey()), master.getValue()) != 0) {
                return false;
            }
        }
        String[] dateAttributes = viewDef.getEffectiveDateAttributes();
        if (dateAttributes != null && (date.before((Date) row.getAttribute(dateAttributes[0])) ||
                                       date.after((Date) row.getAttribute(dateAttributes[1])))) {
            return false;
        }
        for (ViewCriteria criteria : viewCriteria) {
            if (!criteria.matches(row, bindValues)) {
                return false;
            }
        }
        return true;
    }

    private List<Row> getRows() {
        if (!executed) {
            executeQuery();
        }
        return rows;
    }

    @Override
    public synchronized int getEstimatedRowCount() {
        return getRows().size();
    }

    @Override
    public synchronized Row[] getAllRowsInRange() {
        List<Row> all = getRows();
        int end = rangeSize < 0 ? all.size() : Math.min(all.size(), rangeStart + rangeSize);
        List<Row> range = rangeStart < end ? all.subList(rangeStart, end) : Collections.<Row>emptyList();
        return range.toArray(new Row[range.size()]);
    }

    /**
     * Creates a row that takes the master values; an effective-dated row is valid from the row
     * set's effective date (or today) on. It joins the row set and the transaction on insertRow.
     */
    @Override
    public Row createRow() {
        Map<String, Object> values = new HashMap<String, Object>(masterValues);
        String[] dateAttributes = viewDef.getEffectiveDateAttributes();
        if (dateAttributes != null) {
            values.put(dateAttributes[0], effectiveDate != null ? effectiveDate : Date.valueOf(LocalDate.now()));
            values.put(dateAttributes[1], END_OF_TIME);
        }
        return new ViewRowImpl(viewDef.getBaseDef(), transaction, DataStore.nextId(), values, true);
    }

    /**
     * Adds a row at the end of the row set, makes it current and inserts it into the transaction.
     * A row without a value for its single numeric key gets the highest key of the definition plus
     * one.
     * @throws DMLConstraintException when a row of the definition in the transaction, stored or
     *         inserted, has the row's key
     */
    @Override
    public synchronized void insertRow(Row row) {
        AttributeDefImpl[] keyDefs = viewDef.getKeyAttributeDefs();
        // The key given here is the definition's highest numeric key value plus one, so with
        // stored keys 3 and 7 the row gets 8. ADF's insertRow assigns no key values itself; keys
        // there come from the entity layer, such as a database sequence or a default.
        if (row.getKey().isNull() && keyDefs.length == 1 && Number.class.isAssignableFrom(keyDefs[0].getJavaType())) {
            BigDecimal highest = BigDecimal.ZERO;
            for (ViewRowImpl other : transaction.getRows(viewDef)) {
                Object value = other.getAttribute(keyDefs[0].getName());
                highest = value == null ? highest : highest.max(new BigDecimal(value.toString()));
            }
            BigDecimal next = highest.add(BigDecimal.ONE);
            row.setAttribute(keyDefs[0].getName(), keyDefs[0].getJavaType() == Integer.class ? (Object) next.intValue() :
                             keyDefs[0].getJavaType() == Long.class ? (Object) next.longValue() : next);
        }
        for (ViewRowImpl other : transaction.getRows(viewDef)) {
            if (other.getKey().equals(row.getKey())) {
                throw new DMLConstraintException(CSMessageBundle.class, "26005",
                                                 new Object[] { row.getKey().toStringFormat(), viewDef.getName() });
            }
        }
        List<Row> all = getRows();
        transaction.insert((ViewRowImpl) row);
        // This stub appends the row at the end of the row set, whereas ADF's insertRow puts the
        // new row before the current row; in both cases the inserted row becomes current.
        all.add(row);
        currentRow = row;
    }

    /**
     * Removes a row from the row set and from the transaction.
     */
    @Override
    public synchronized void removeRow(Row row) {
        rows.remove(row);
        if (currentRow == row) {
            currentRow = null;
        }
        ((ViewRowImpl) row).remove();
    }

    @Override
    public synchronized Row[] findByKey(Key key, int maxNumOfRows) {
        List<Row> found = new ArrayList<Row>();
        for (Row row : getRows()) {
            if (maxNumOfRows >= 0 && found.size() >= maxNumOfRows) {
                break;
            }
            if (row.getKey() != null && row.getKey().equals(key)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[found.size()]);
    }

    /**
     * @return a new iterator over this row set, with a current row of its own
     */
    @Override
    public RowSetIterator createRowSetIterator() {
        return new RowSetIterator() {
            private Row current;

            @Override
            public RowSet getRowSet() {
                return ViewRowSetImpl.this;
            }

            @Override
            public Row getCurrentRow() {
                return current;
            }

            @Override
            public boolean setCurrentRow(Row row) {
                current = row;
                return true;
            }

            @Override
            public Row first() {
                Row[] all = ViewRowSetImpl.this.getAllRowsInRange();
                current = all.length == 0 ? null : all[0];
                return current;
            }
        };
    }
}
