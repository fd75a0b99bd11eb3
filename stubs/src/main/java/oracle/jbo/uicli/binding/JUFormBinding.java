/* Stand-in for the host framework: the root binding container of a top-level resource. */
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;

/**
 * Binding container of a form (a top-level resource).
 */
public class JUFormBinding extends DCBindingContainer {

    /**
     * @param name the container name
     * @param dataControl the data control the container is bound to
     */
    public JUFormBinding(String name, DCDataControl dataControl) {
        super(name, dataControl);
    }
}
