/*
 * Client error for a resource that lacks a named action binding; message 27501 takes the action
 * name first, then the resource name.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class ActionNotFoundException extends BadRequestException {
    public ActionNotFoundException(String resourceName, String actionName) {
        super(CSMessageBundle.class, "27501", new Object[] {actionName, resourceName});
    }
}
