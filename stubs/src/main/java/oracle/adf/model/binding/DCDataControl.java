/* Stand-in for the host framework: a data control giving bindings access to an application module. */
package oracle.adf.model.binding;

import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.server.ApplicationModuleImpl;

/**
 * Data control over one application module. It has a name and the name of the application
 * definition it belongs to; together they form its key in the binding context. A data control can
 * be nested under another one (the batch transaction data control).
 */
public class DCDataControl {
    private String name;
    private final String appDefName;
    private final ApplicationModule applicationModule;
    private DCDataControl parent;

    /**
     * @param name the data control name
     * @param appDefName the name of the application definition, may be null
     * @param applicationModule the application module
     */
    public DCDataControl(String name, String appDefName, ApplicationModule applicationModule) {
        this.name = name;
        this.appDefName = appDefName;
        this.applicationModule = applicationModule;
    }

    /**
     * @return the application module
     */
    public ApplicationModule getApplicationModule() {
        return applicationModule;
    }

    /**
     * @return the data control name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the new data control name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name of the application definition, or null
     */
    public String getAppDefName() {
        return appDefName;
    }

    /**
     * Nests the data control under another one; its application module then works in the
     * transaction of the other one.
     * @param parent the data control this one is nested under, or null
     */
    public void setParent(DCDataControl parent) {
        this.parent = parent;
        if (applicationModule instanceof ApplicationModuleImpl) {
            ((ApplicationModuleImpl) applicationModule).setParent(parent != null ? parent.getApplicationModule() : null);
        }
    }

    /**
     * @return the data control this one is nested under, or null
     */
    public DCDataControl getParent() {
        return parent;
    }

    /**
     * Ends the data control's part in the current request. The in-memory application module keeps
     * no per-request state.
     * @param requestContext the request context, may be null
     */
    public void endRequest(Map requestContext) {
        // nothing is held per request
    }

    /**
     * Releases the data control at the end of a request: the application module drops the rows
     * it read, and reads the committed data again when it is used next.
     */
    public void release() {
        if (applicationModule instanceof ApplicationModuleImpl) {
            ((ApplicationModuleImpl) applicationModule).release();
        }
    }
}
