/*
 * Wraps one runnable action on a resource. A custom method is resolved by name and must exist when
 * the Action is built. A standard action is resolved from its type's binding name, and without a
 * binding it is just not enabled. execute checks that the action is enabled, runs the binding with
 * the parameters between the preExecute and postExecute hooks, and wraps the result unless
 * producesActionResult says otherwise.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.exception.ActionNotEnabledException;
import oracle.adf.internal.model.rest.core.exception.ActionNotFoundException;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;

/**
 * An action on a resource, run through an action binding of the resource: a standard action
 * (create, update, delete, ...) bound by its type, or a custom method of an item bound by name.
 */
public class Action {
    private final ActionType type;
    private final String name;
    /**
     * Set by the constructors or later by bindToResource for actions built unbound.
     */
    protected Resource resource;
    private JUCtrlActionBinding actionBinding;
    /**
     * Defaults to an empty map, so an action runs with no parameters until setParameters is
     * called.
     */
    private Map<String, Object> parameters = Collections.emptyMap();

    /**
     * Binds the custom method of that name of the resource.
     * @throws ActionNotFoundException when the resource has no such method
     */
    public Action(String name, Resource resource) {
        this.type = ActionType.INVOKE;
        this.name = name;
        this.resource = resource;
        this.actionBinding = resource.getActionBinding(name);
        // Rejecting a binding without a method means every custom Action holds a binding that has
        // one.
        if (actionBinding == null || actionBinding.getMethod() == null) {
            throw new ActionNotFoundException(resource.getName(), name);
        }
    }

    /**
     * Binds the standard action of the type on the resource. Without such an action binding the
     * action is not enabled.
     */
    Action(ActionType type, Resource resource) {
        this(type);
        bindToResource(resource);
    }

    /**
     * An action of the type not bound to a resource yet.
     */
    Action(ActionType type) {
        this.type = type;
        // A null name makes getName fall back to the type.
        this.name = null;
    }

    void bindToResource(Resource resource) {
        this.resource = resource;
        String bindingName = type.getActionBindingName();
        // An action type without a binding name gets no binding, so isEnabled is false and execute
        // throws ActionNotEnabledException.
        actionBinding = bindingName == null ? null : resource.getActionBinding(bindingName);
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * @return the parameters of the action by name: attribute values of a standard action, the
     *         arguments of a custom method
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * @return the Java types of the arguments of a custom method, by parameter name
     */
    public Map<String, Class> getArgumentTypes() {
        // Reads the method of the binding, which the custom-method constructor guarantees to
        // exist.
        return byParameterName(actionBinding.getMethod().getParameterTypes());
    }

    /**
     * @return the type names of the arguments of a custom method, with the element types of
     *         collections (e.g. "java.util.List&lt;java.lang.Integer&gt;"), by parameter name
     */
    public Map<String, String> getCollectionArgumentTypes() {
        return byParameterName(actionBinding.getMethod().getParameterTypeNames());
    }

    private <T> Map<String, T> byParameterName(T[] values) {
        Map<String, T> map = new LinkedHashMap<String, T>();
        String[] names = actionBinding.getMethod().getParameterNames();
        // Pairs names and values by index, so it expects the values array to be at least as long
        // as the names. Example: names [a, b] with types [Integer, String] gives {a=Integer,
        // b=String}.
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], values[i]);
        }
        return map;
    }

    JUCtrlActionBinding getActionBinding() {
        return actionBinding;
    }

    /**
     * @return the name of a custom method, else the name of the action type
     */
    public String getName() {
        return name != null ? name : type.toString();
    }

    public boolean isEnabled() {
        return actionBinding != null && actionBinding.isActionEnabled();
    }

    /**
     * Runs the action between preExecute and postExecute.
     * @return the result of the action, or null when the action produces none
     * @throws ActionNotEnabledException when the action is not enabled
     */
    public ActionResult execute() {
        // Checked before preExecute, so the hooks never run for a disabled action.
        if (!isEnabled()) {
            throw new ActionNotEnabledException(getName());
        }
        preExecute();
        Object result;
        try {
            result = executeInternal();
        } finally {
            postExecute();
        }
        // When producesActionResult is false, the binding's result is dropped and null is
        // returned.
        return producesActionResult() ? new ActionResult<Object>(result) : null;
    }

    /**
     * Hooks around executeInternal that subclasses in this package can override; here they do
     * nothing.
     */
    void preExecute() {
    }

    void postExecute() {
    }

    /**
     * Runs the action binding with the parameters.
     * @return the result of the binding
     */
    Object executeInternal() {
        return actionBinding.execute(getParameters());
    }

    public boolean producesActionResult() {
        return true;
    }

    /**
     * Tells whether the action is allowed on the current resource of the tree: the privilege of
     * the action type's operation on the resource's view object.
     * @param tree the tree, null when the request names no resource (then nothing is checked)
     * @param type the action type
     * @param customActionName the name of a custom method for INVOKE, null otherwise; the methods
     *        share the "invoke" privilege
     */
    public static boolean isAuthorized(ResourceTree tree, ActionType type, String customActionName) {
        // Without a tree, the check passes. Otherwise the decision rests only on the security name
        // of the action type for the current resource.
        return tree == null || tree.getCurrentResource().isOperationAllowed(type.getSecurityName());
    }
}
