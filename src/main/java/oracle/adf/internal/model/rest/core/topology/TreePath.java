package oracle.adf.internal.model.rest.core.topology;

/**
 * The place of the current resource of a request in the model tree, kept so that the resource can
 * be resolved again after the transaction was committed.
 */
public interface TreePath {

    /**
     * @return the accessor path of the resource, e.g. "Departments.Employees"
     */
    String getAccessorPath();

    /**
     * @return true when the resource must be resolved again after the commit
     */
    boolean isRefreshRequired();
}
