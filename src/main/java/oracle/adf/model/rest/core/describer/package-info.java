/**
 * Marks this describer package as exported.
 */
@Exported
package oracle.adf.model.rest.core.describer;

import oracle.javatools.annotations.Exported;
