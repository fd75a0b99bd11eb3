/* Stand-in for the host framework: a view link, the accessor from a row to its detail rows. */
package oracle.jbo.server;

/**
 * View link: the accessor from a row of the source view object to the rows of the destination
 * view object whose destination attributes equal the row's source attributes, with the
 * cardinality of both ends.
 */
public class ViewLinkDefImpl {
    private final String accessorName;
    private final ViewDefImpl source;
    private final String[] sourceAttributes;
    private final ViewDefImpl destination;
    private final String[] destinationAttributes;
    private final boolean destinationMany;

    /**
     * Creates the link and adds it to the source definition.
     * @param destinationMany true when a source row has many destination rows, false for one
     */
    public ViewLinkDefImpl(String accessorName, ViewDefImpl source, String[] sourceAttributes,
                           ViewDefImpl destination, String[] destinationAttributes, boolean destinationMany) {
        this.accessorName = accessorName;
        this.source = source;
        this.sourceAttributes = sourceAttributes.clone();
        this.destination = destination;
        this.destinationAttributes = destinationAttributes.clone();
        this.destinationMany = destinationMany;
        source.addViewLink(this);
    }

    public String getAccessorName() {
        return accessorName;
    }

    public ViewDefImpl getSource() {
        return source;
    }

    public String[] getSourceAttributes() {
        return sourceAttributes.clone();
    }

    public ViewDefImpl getDestination() {
        return destination;
    }

    public String[] getDestinationAttributes() {
        return destinationAttributes.clone();
    }

    /**
     * @return true when a source row has many destination rows; a destination row always has one
     *         source row
     */
    public boolean isDestinationMany() {
        return destinationMany;
    }
}
