package oracle.adf.internal.model.rest.core.operation;

import java.util.Collections;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;

/**
 * Base descriptor type that holds internal information about the resource operations that were performed during 
 * resource processing. An instance of this type is available to the invokers of the resource processing lifecycle
 * to provide information about performed operations that may be needed by the clients.
 */
public abstract class OperationInfo {
  /**
   * Starts as an empty map so getProperties never returns null before setProperties runs.
   */
  private Map<String, String> properties = Collections.emptyMap();
  /**
   * All three flags default to false until an operation in this package sets them.
   */
  private boolean generatingResourcePath;
  private boolean generatingLink;
  private boolean creatingResource;

  /**
   * Package-private, so only types in this package can subclass it.
   */
  OperationInfo() {
    super();
  }

  /**
   * Returns the type of the resource accessed by this operation.
   * 
   * @return resource entity type
   */
  public abstract ResourceEntityType getResourceEntityType();

  /**
   * Returns {@code true} if this operation implies the creation of a new link during its execution.
   * 
   * @return true if a link should be created
   */
  public final boolean isGeneratingLink() {
    return generatingLink;
  }

  /**
   * Returns the map of properties that could be used during the operation lifecycle.
   * 
   * @return map of operation-specific properties
   */
  public final Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Returns {@code true} if this operation should generate the resource path.
   * 
   * @return true if the resource path should be generated.
   */
  public final boolean isGeneratingResourcePath() {
    return generatingResourcePath;
  }

  final void setProperties(Map<String, String> properties) {
    // Callers get a read-only view, but later changes to the passed map still show through it. A
    // null argument throws NullPointerException.
    this.properties = Collections.unmodifiableMap(properties);
  }

  final void setGeneratingResourcePath(boolean generatingResourcePath) {
    this.generatingResourcePath = generatingResourcePath;
  }

  /**
   * Returns {@code true} if this operation has created a new resource for example as the result of the 'Create' 
   * or 'Upsert' operation.
   * 
   * @return true if new resource was created.
   */
  public final boolean isCreatingResource() {
    return creatingResource;
  }

  /**
   * Setters are package-private and final, so only this package can change the flags.
   */
  final void setGeneratingLink(boolean generatingLink) {
    this.generatingLink = generatingLink;
  }

  final void setCreatingResource(boolean creatingResource) {
    this.creatingResource = creatingResource;
  }
}
