/* Stand-in for the host framework: a query-backed collection of rows. */
package oracle.jbo;

/**
 * A collection of rows of one shape. The project only passes it through to describers.
 */
public interface ViewObject {
}
