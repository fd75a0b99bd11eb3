package oracle.adf.internal.model.rest.core.domain;

/**
 * The cardinality of the relation between a resource item and a child collection: how many rows
 * the child end has for one item.
 */
public class Cardinality {

    /**
     * The number of rows at one end.
     */
    public enum Value {
        ONE, MANY
    }

    private final Value destinationValue;

    public Cardinality(Value destinationValue) {
        this.destinationValue = destinationValue;
    }

    public Value getDestinationValue() {
        return destinationValue;
    }
}
