/*
 * Adds to each action description the HTTP method that performs it, chosen from the action type.
 */
package oracle.adf.internal.model.rest.core.http;

import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.helper.ResourceDescribeHelper;

/**
 * Configures descriptions for HTTP: each action gets the HTTP method that performs it.
 */
public class DescribeHelperConfig implements ResourceDescribeHelper.Configuration {
    private static final String METHOD_PROPERTY = "method";

    /**
     * Sets the property "method": GET for reads, POST for create, upsert and custom actions, PATCH
     * for update, PUT for replace and DELETE for delete.
     */
    @Override
    public void configureActionDescription(ActionDescription actionDescription) {
        String method;
        switch (actionDescription.getType()) {
        case CREATE:
        case UPSERT:
        case INVOKE:
            method = "POST";
            break;
        case UPDATE:
            method = "PATCH";
            break;
        case REPLACE:
            method = "PUT";
            break;
        case DELETE:
            method = "DELETE";
            break;
        // Every type not listed, reads included, maps to GET.
        default:
            method = "GET";
            break;
        }
        // Overwrites any "method" value already present in the properties.
        actionDescription.getProperties().put(METHOD_PROPERTY, method);
    }
}
