/*
 * Records one item-to-children relation as the child end's count plus the join attributes on each
 * side. Both arrays are cloned on the way in and out, so the object cannot be changed after
 * construction. getFormattedValue always puts ONE on the source side.
 */
package oracle.adf.internal.model.rest.core.domain;

/**
 * The cardinality of the relation between a resource item and a child collection: how many rows
 * the child end has for one item, and the attributes the two ends are joined on.
 */
public class Cardinality {

    /**
     * The number of rows at one end. toString gives "1" or "*".
     */
    public enum Value {
        /**
         * These texts are what getFormattedValue concatenates, through the overridden toString.
         */
        ONE("1"), MANY("*");

        private final String text;

        Value(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private final Value destinationValue;
    private final String[] sourceAttributeNames;
    private final String[] destinationAttributeNames;

    /**
     * @param sourceAttributeNames the attributes of the item the child rows are joined on
     * @param destinationAttributeNames the matching attributes of the child rows
     */
    public Cardinality(Value destinationValue, String[] sourceAttributeNames, String[] destinationAttributeNames) {
        this.destinationValue = destinationValue;
        // Cloning keeps the caller's later changes out of this object; a null array throws
        // NullPointerException here.
        this.sourceAttributeNames = sourceAttributeNames.clone();
        this.destinationAttributeNames = destinationAttributeNames.clone();
    }

    public Value getDestinationValue() {
        return destinationValue;
    }

    /**
     * @return the cardinality as "source to destination"; an item is always the one source of its
     *         child rows, e.g. "1 to *"
     */
    public String getFormattedValue() {
        // Example: MANY gives "1 to *" and ONE gives "1 to 1"; the concatenation calls toString on
        // each Value.
        return Value.ONE + " to " + destinationValue;
    }

    public String[] getSourceAttributeNames() {
        // A new copy on every call, so changing the returned array does not affect this object.
        return sourceAttributeNames.clone();
    }

    public String[] getDestinationAttributeNames() {
        return destinationAttributeNames.clone();
    }
}
