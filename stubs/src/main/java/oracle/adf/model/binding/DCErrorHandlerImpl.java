/* Stand-in for the host framework: the default error handler, which records exceptions on their binding container. */
package oracle.adf.model.binding;

import oracle.adf.model.BindingContext;
import oracle.jbo.JboException;

/**
 * Default error handler: a reported exception is added to the exceptions of its binding
 * container, and its display message is its own message.
 */
public class DCErrorHandlerImpl implements DCErrorHandler {

    /**
     * Adds the exception to the container's exceptions list. Without a container there is no
     * place to keep it, so it is thrown (wrapped in a JboException when it is checked).
     */
    @Override
    public void reportException(DCBindingContainer bc, Exception ex) {
        if (bc != null) {
            bc.addException(ex);
        } else if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
        } else {
            throw new JboException(ex);
        }
    }

    /**
     * @return the exception's message, or its string form when it has none
     */
    @Override
    public String getDisplayMessage(BindingContext ctx, Exception ex) {
        if (ex == null) {
            return null;
        }
        return (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
    }
}
