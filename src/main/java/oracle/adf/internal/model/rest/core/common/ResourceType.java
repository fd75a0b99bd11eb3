/*
 * Kinds of REST resource, listed as plain constants with no extra data.
 */
package oracle.adf.internal.model.rest.core.common;

public enum ResourceType {
  RESOURCE_ITEM, RESOURCE_COLLECTION, ATTACHMENT,
  VERSION, CATALOG;
}
