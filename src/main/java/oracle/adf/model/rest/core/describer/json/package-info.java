/**
 * Describers for JSON serialization.
 */
@Exported
package oracle.adf.model.rest.core.describer.json;

import oracle.javatools.annotations.Exported;
