/*
 * The If-None-Match header; all of its parsing comes from EntityTagHeader and its name from the
 * @Name annotation.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * The states the resource must not be in for the request to proceed.
 */
@Name("If-None-Match")
public final class IfNoneMatch extends EntityTagHeader {

  public IfNoneMatch(String rawValue) {
    super(rawValue);
  }
}
