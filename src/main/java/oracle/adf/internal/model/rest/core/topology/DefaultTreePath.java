/*
 * Computes the accessor path of the current resource once, at construction. It walks parent links
 * from the current resource up to the root and joins the names of the collection resources
 * top-down with TreePathUtil.
 */
package oracle.adf.internal.model.rest.core.topology;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;

/**
 * The tree path of the current resource of a resource tree: the names of the collections from
 * the top-level resource down to it. An effective-dated resource must be resolved again after the
 * commit, as the commit can change which of its rows are current.
 */
public class DefaultTreePath implements TreePath {
    private final String accessorPath;
    private final boolean refreshRequired;

    /**
     * @param parameters the parameters of the request
     */
    public DefaultTreePath(ResourceTree tree, Map<ResourceParameter.Type, ResourceParameter> parameters) {
        Deque<String> names = new ArrayDeque<String>();
        // push places each parent's name before its child's, so the later iteration runs from the
        // top-level collection down.
        for (Resource resource = tree.getCurrentResource(); resource != null; resource = resource.getParent()) {
            if (resource.isCollection()) {
                names.push(resource.getName());
            }
        }
        // Starts empty and is extended by TreePathUtil.createAccessorPath once for each
        // collection, top first.
        String path = "";
        for (String name : names) {
            path = TreePathUtil.createAccessorPath(path, name);
        }
        this.accessorPath = path;
        // Only the current resource is checked, so an effective-dated parent does not set the
        // flag.
        this.refreshRequired = tree.getCurrentResource().isEffectiveDated();
    }

    @Override
    public String getAccessorPath() {
        return accessorPath;
    }

    @Override
    public boolean isRefreshRequired() {
        return refreshRequired;
    }
}
