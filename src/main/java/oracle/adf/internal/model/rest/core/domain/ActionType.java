/*
 * Gives each action the operation name its permission check uses and, for create, delete, replace
 * and update, the name of the action binding. Several actions share a security name: describe,
 * both collection and item gets, Swagger and OpenAPI all check "read".
 */
package oracle.adf.internal.model.rest.core.domain;

/**
 * The actions on resources, each with the operation name its permission is checked for and, for
 * the standard actions bound on a resource, the name of that action binding.
 */
public enum ActionType {
    CREATE("create", "Create"),
    DELETE("delete", "Delete"),
    DESCRIBE("read", null),
    GET_COLLECTION("read", null),
    GET_ITEM("read", null),
    INVOKE("invoke", null),
    OPENAPI3("read", null),
    /**
     * REPLACE has the same security name and binding name as UPDATE, so both map to the Update
     * binding.
     */
    REPLACE("update", "Update"),
    SWAGGER("read", null),
    UPDATE("update", "Update"),
    /**
     * UPSERT is checked as an update but has no binding name of its own (null).
     */
    UPSERT("update", null);

    private final String securityName;
    private final String actionBindingName;

    ActionType(String securityName, String actionBindingName) {
        this.securityName = securityName;
        this.actionBindingName = actionBindingName;
    }

    /**
     * @return the name of the operation whose privilege allows this action
     */
    public String getSecurityName() {
        return securityName;
    }

    /**
     * @return the name of the action binding of this action on a resource, or null when the action
     *         has none of its own
     */
    public String getActionBindingName() {
        return actionBindingName;
    }
}
