/* Stand-in for the host framework: receives the exceptions an application module does not throw. */
package oracle.jbo;

/**
 * Collects exceptions on behalf of an application module.
 */
public interface JboExceptionHandler {

    /**
     * @param ex the exception to record
     */
    void handleException(Exception ex);
}
