/*
 * Represents an upsert action that needs both the create and the update action bindings of a
 * resource. Binding to a resource looks up each missing binding by its action type's binding name.
 * It throws ActionNotFoundException if either binding is absent, and only then stores the
 * resource. The action counts as enabled only when both bindings are present and both report
 * themselves enabled; otherwise the reason is logged at finest level.
 */
package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.ActionNotFoundException;
import oracle.adfinternal.model.logging.contextual.logger.ContextualLogger;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;

public class UpsertAction extends Action {
    private JUCtrlActionBinding createActionBinding;
    private JUCtrlActionBinding updateActionBinding;

    public UpsertAction(Resource resource) {
        super(ActionType.UPSERT, resource);
    }

    UpsertAction() {
        super(ActionType.UPSERT);
    }

    private void bind (Resource resource) {

        // Bindings found earlier are kept, so rebinding looks up only the missing ones, and the
        // create binding is checked first.
        if (createActionBinding == null) {
            createActionBinding = resource.getActionBinding(ActionType.CREATE.getActionBindingName());
            if (createActionBinding == null)
                throw new ActionNotFoundException(resource.getName(), ActionType.CREATE.getActionBindingName());
        }

        if (updateActionBinding == null) {
            updateActionBinding = resource.getActionBinding(ActionType.UPDATE.getActionBindingName());
            if (updateActionBinding == null)
                throw new ActionNotFoundException(resource.getName(), ActionType.UPDATE.getActionBindingName());
        }

        // The resource is assigned only after both bindings are found, so a failed lookup leaves
        // the previous resource in place.
        this.resource = resource;
    }

    @Override
    void bindToResource(Resource resource) {
        bind(resource);
    }


    @Override
    public boolean isEnabled() {
        ContextualLogger contextualLogger = ResourceLoggerManager.getCurrentLogger();

        if ((createActionBinding == null) || (updateActionBinding == null)) {
            contextualLogger.finest("Action '" + getName() + "' not enabled. Action binding is null.");
            return false;
        }
        boolean actionBindingIsEnabled = createActionBinding.isActionEnabled() && updateActionBinding.isActionEnabled();
        if (!actionBindingIsEnabled) {
            contextualLogger.finest("Action '" + getName() + "' not enabled. actionBinding.isActionEnabled() is false.");

        }
        return actionBindingIsEnabled;

    }
}
