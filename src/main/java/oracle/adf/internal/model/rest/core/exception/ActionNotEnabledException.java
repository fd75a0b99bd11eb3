/*
 * Client error for invoking a disabled action; message 27507 carries the action name.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class ActionNotEnabledException extends BadRequestException {
    public ActionNotEnabledException(String actionName) {
        super(CSMessageBundle.class, "27507", new Object[] { actionName});
    }
}
