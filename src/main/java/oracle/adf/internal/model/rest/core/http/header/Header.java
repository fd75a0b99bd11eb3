/*
 * Marks HTTP header types, adding no members beyond those of Nameable.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Nameable;
import oracle.javatools.annotations.Concealed;

@Concealed
public interface Header extends Nameable {
}
