package oracle.adf.internal.model.rest.core.helper;

import java.util.ArrayDeque;
import java.util.List;

import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;

/**
 * Utility class to manage storing data graph while parsing the payload
 */
public class ResourceDataGraphManager {
  /**
   * Either the graph of the first item started, or the empty graph created when a collection opens
   * while the stack is empty.
   */
  private ResourceDataGraph rootResourceDataGraph;
  private final ArrayDeque<ResourceDataGraph> resourceDataGraphStack =
    new ArrayDeque<ResourceDataGraph>();
  private ResourceDataGraph currentResourceDataGraph;
  private String currentAttributeName = null;
  private List currentArrayList = null;

  /**
   * Start storage for the resource item
   */
  public void startResourceItem() {
    // Start new storage for current resource
    this.currentResourceDataGraph = new ResourceDataGraph();

    // Only the first item becomes root. Later items are attached to the graph below them on the
    // stack when they end.
    if (rootResourceDataGraph == null) {
      // Store root data graph
      this.rootResourceDataGraph = this.currentResourceDataGraph;
    }
    // Put current data graph into stack
    resourceDataGraphStack.push(this.currentResourceDataGraph);
  }

  /**
   * End storage for the resource item
   * Newly stored data added to the parent resource data graph if exists
   * and remove from resource graph stack.
   */
  public void endResourceItem() {
    if (!resourceDataGraphStack.isEmpty()) {
      // Retrieve current and its parent resource 
      ResourceDataGraph resourceDataGraph = resourceDataGraphStack.pop();
      // peek returns null when the popped graph was the outermost one, so it stays unattached as
      // root.
      ResourceDataGraph parentDataGraph = resourceDataGraphStack.peek();
      if (parentDataGraph != null) {
        // Add currently stored nested child to the parent if exists
        if (parentDataGraph.getCurrentNestedResourceName() != null) {
          parentDataGraph.addNestedResource(parentDataGraph.getCurrentNestedResourceName(),
                                            resourceDataGraph);
        }
      }
      // The enclosing item, if any, becomes current again, so the attributes that follow a
      // nested object land on it.
      this.currentResourceDataGraph = parentDataGraph;
    } else {
      // Extreme case
      throw new UnableParsePayloadException("27521");
    }
  }

  /**
   * Set currently being processed attribute name
   * @param name
   */
  public void setCurrentAttribute(String name) {
    this.currentAttributeName = name;
  }

  /**
   * Set attribute value with current resource
   * @param value
   */
  public void setAttributeValue(Object value) {
    // setCurrentAttribute must come before each value, because the name is cleared after one use.
    this.currentResourceDataGraph.setAttribute(this.currentAttributeName, value);
    this.currentAttributeName = null;
  }

  /**
   * Add array valued attribute into current resource.
   * @param value
   */
  public void addArrayAttributeValue(Object value) {
    // Simple array values are stored as an attribute named after the collection opened on this
    // graph by startResourceCollection.
    this.currentResourceDataGraph.addArrayAttributeValue(this.currentResourceDataGraph.getCurrentNestedResourceName(),
                                                         value);
  }

  /**
   * Start storage for the resource collection
   * @param name
   */
  public void startResourceCollection(String name) {
    // A payload that starts with a collection gets an empty root graph to hold it.
    if (resourceDataGraphStack.isEmpty()) {
      // Extreme case, storage root data graph
      this.rootResourceDataGraph = new ResourceDataGraph();
      // Store root data graph into stack
      resourceDataGraphStack.push(this.rootResourceDataGraph);
      // Simple values of the collection are stored on it
      this.currentResourceDataGraph = this.rootResourceDataGraph;
    }
    // Get currently being processing resource
    ResourceDataGraph parentDataGraph = resourceDataGraphStack.peek();
    // Set currently being processed nested resource
    parentDataGraph.setCurrentNestedResourceName(name);
  }

  /**
   * Empty cache from the nested resource name.
   */
  public void endResourceCollection() {
    if (!resourceDataGraphStack.isEmpty()) {
      // The enclosing item becomes current again, so its remaining attributes land on it after the
      // collection closes.
      this.currentResourceDataGraph = resourceDataGraphStack.peek();
      this.currentResourceDataGraph.setCurrentNestedResourceName(null);
    } else {
      // Extreme case
      throw new UnableParsePayloadException("27521");
    }
  }

  /**
   * Retrieve root resource data graph
   * @return
   */
  public ResourceDataGraph getRootResourceDataGraph() {
    return this.rootResourceDataGraph;
  }
}
