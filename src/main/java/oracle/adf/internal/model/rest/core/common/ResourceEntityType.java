/*
 * Kinds of resource entity; toString gives the lower-case constant name, so RESOURCEITEM prints as
 * resourceitem.
 */
package oracle.adf.internal.model.rest.core.common;

public enum ResourceEntityType {
  ACTION, ACTIONRESULT, RESOURCEITEM, RESOURCECOLLECTION, DESCRIPTION, SWAGGER, OPENAPI3, BATCH,
  VERSION, ERROR;

  @Override
  public String toString() {
    return super.name().toLowerCase();
  }
}
