/*
 * Separates batch requests, which only POST produces, from single-resource operations.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.javatools.annotations.Concealed;

@Concealed
public enum HttpOperationType {
  BATCH,
  RESOURCE;
  
}
