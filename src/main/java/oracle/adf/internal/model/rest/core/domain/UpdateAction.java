/*
 * Applies an update request to a resource by walking the request parameters and writing each one
 * whose key names an attribute of the resource. Keys that match no attribute are skipped. Before
 * each write, the value is checked against the attribute's list of values and against
 * effective-date rules where those apply. After each write, the resource is refreshed.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Map;

import oracle.adf.internal.model.rest.core.exception.ActionNotEnabledException;
import oracle.jbo.uicli.binding.JUCtrlListBinding;

public final class UpdateAction extends Action {
    /**
     * When true, execute skips the isEnabled check; only the two-argument constructor sets it.
     */
    private boolean skipSecurityCheck = false;    
    public UpdateAction(Resource resource) {
        super(ActionType.UPDATE, resource);
    }
    public UpdateAction(Resource resource, boolean enabled) {
        super(ActionType.UPDATE, resource);
        skipSecurityCheck = enabled;
    }


    UpdateAction() {
        super(ActionType.UPDATE);
    }

    @Override
    public ActionResult execute() {
        // Throws before any attribute is touched, so a disabled action changes nothing.
        if (!skipSecurityCheck && !isEnabled()) {
            throw new ActionNotEnabledException(getName());
        }
        
        Resource resource = getResource();

        for (Map.Entry<String, Object> entry : getParameters().entrySet()) {
            Attribute currentAttribute = resource.getAttribute(entry.getKey());
            if (currentAttribute != null) {
                
                if (currentAttribute.hasLov()) {
                    JUCtrlListBinding lb = (JUCtrlListBinding)currentAttribute.getValb();
                    // List-of-values validation is skipped only for a list binding that does batch
                    // attribute updates and has no delimiter.
                    if (!lb.isBatchAttributesUpdate() ||lb.getDelimiter() != null)
                    	resource.validateLOV(currentAttribute, entry.getValue());
                }
                
                // Runs only when the service configuration enables range validation and the
                // resource is effective-dated, and always before the value is written.
                if (resource.getTree().getServiceConfiguration().isDateEffectiveRangeValidationEnabled() && resource.isEffectiveDated()) {
                	EffectiveDateUtil.validateUpdateAttribute(currentAttribute);
                }                
                
                currentAttribute.setValue(entry.getValue());
                // Runs after every attribute write, so a request with three matching parameters
                // gets three refreshIfNeeded calls.
                resource.refreshIfNeeded();
            }
        }
        return null;
    }  
}
