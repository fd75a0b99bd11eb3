/* Stand-in for the host framework: the type of a set of bindings published to expressions as "bindings". */
package oracle.adf.model;

/**
 * A region of bindings, such as a binding container.
 */
public interface RegionBinding {
}
