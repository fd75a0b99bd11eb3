/* Stand-in for the host framework: the runtime environment a context was created in. */
package oracle.adf.share;

/**
 * The environment of a context (for example the servlet request it serves).
 */
public interface Environment {
}
