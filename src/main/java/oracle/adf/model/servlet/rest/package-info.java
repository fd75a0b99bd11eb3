/**
 * Annotates the REST servlet filter package with the javatools Exported marker.
 */
@Exported
package oracle.adf.model.servlet.rest;

import oracle.javatools.annotations.Exported;
