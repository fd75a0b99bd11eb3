/* Stand-in for the host framework: receives the exceptions raised while bindings are used. */
package oracle.adf.model.binding;

import oracle.adf.model.BindingContext;

/**
 * Error handler of a binding context.
 */
public interface DCErrorHandler {

    /**
     * Records an exception raised while working with a binding container.
     * @param bc the binding container
     * @param ex the exception
     */
    void reportException(DCBindingContainer bc, Exception ex);

    /**
     * @param ctx the binding context
     * @param ex the exception
     * @return the message shown to the user for the exception
     */
    String getDisplayMessage(BindingContext ctx, Exception ex);
}
