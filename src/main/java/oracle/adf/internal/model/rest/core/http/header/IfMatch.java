/*
 * The If-Match header; all of its parsing comes from EntityTagHeader and its name from the @Name
 * annotation.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * The states the resource must be in for the request to proceed.
 */
@Name("If-Match")
public final class IfMatch extends EntityTagHeader {

  public IfMatch(String rawValue) {
    super(rawValue);
  }
}
