/* Stand-in for the host framework: helpers on binding containers and their exceptions. */
package oracle.adf.model.binding;

import oracle.jbo.JboException;
import oracle.jbo.JboWarning;
import oracle.jbo.RowInconsistentException;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.ValidationException;
import oracle.jbo.domain.DataCreationException;
import oracle.jbo.version.VersionException;

/**
 * Helpers on binding containers and on the classification of exceptions.
 */
public final class DCUtil {
    /**
     * Property that marks a JboException as a system error (TRUE) or a client error (FALSE).
     */
    private static final String SYSTEM_ERROR = "SYSTEM_ERROR";

    private DCUtil() {
    }

    /**
     * Forgets the exceptions recorded on a container.
     * @param bc the container, may be null
     */
    public static void resetCachedExceptions(DCBindingContainer bc) {
        if (bc != null) {
            bc.resetExceptions();
        }
    }

    /**
     * Tells whether an exception was caused by the client's request rather than by the server.
     * Client-caused are failed validations, values that cannot be converted, rows that are missing
     * or changed by someone else, unknown versions, warnings meant for the client, and any exception whose
     * SYSTEM_ERROR property is FALSE. A
     * SYSTEM_ERROR property of TRUE makes any exception a server error.
     * @param handler the error handler of the binding context, may be null
     * @param ex the exception, may be null
     * @return true for a client error
     */
    public static boolean isClientError(DCErrorHandler handler, JboException ex) {
        if (ex == null) {
            return false;
        }
        Object systemError = ex.getProperty(SYSTEM_ERROR);
        if (systemError instanceof Boolean) {
            return !((Boolean) systemError).booleanValue();
        }
        return ex instanceof ValidationException || ex instanceof DataCreationException ||
            ex instanceof RowInconsistentException || ex instanceof RowNotFoundException ||
            ex instanceof VersionException || ex instanceof JboWarning;
    }
}
