/*
 * Holds the data of one operation of a request and derives what the operation needs from it. The
 * resource path is split once into segments. From those segments it builds, on first use, the
 * resource tree and the binding container of the top-level resource. A batch is different: its
 * root container is set from outside, and getBindingContainer returns whatever was set. Base URLs
 * combine the configured base path with the base URL of the current ADFContext and the version
 * name. Condition handling passes the request's precondition and operation type to
 * ConditionProcessorFactory, both for an existing resource state and for a resource that could not
 * be found.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.http.BaseURLProvider;
import oracle.adf.internal.model.rest.core.lifecycle.condition.ConditionProcessor;
import oracle.adf.internal.model.rest.core.lifecycle.condition.ConditionProcessorFactory;
import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.topology.TreePath;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionResolver;

/**
 * The data of one operation of the request: its item, the version, the parameters, the parser of
 * its payload, and the resource tree its path names.
 */
public class ResourceProcessingContext {

    /**
     * Used both to split the resource path into segments and to join the base path with the
     * version name.
     */
    private static final String URL_SEPARATOR = "/";

    private final ResourceContextItem resourceContextItem;
    private final VersionDef versionDef;
    private final String basePath;
    private final FrameworkVersion frameworkVersion;
    private final ParserFactory parserFactory;
    private final EntityContentMapping entityContentMapping;
    private final Map<ResourceParameter.Type, ResourceParameter> resourceParameterMap;
    private final int partIndex;
    private final ResourceContextProvider.Mode mode;
    private final List<String> resourcePathList;

    /**
     * Null until it is resolved lazily in SINGLE mode or set through setRootBindingContainer.
     */
    private DCBindingContainer bindingContainer;
    /**
     * Stays null when the path names no resource or when building the tree failed with
     * ResourceNotFoundException.
     */
    private ResourceTree resourceTree;
    /**
     * Kept once the tree could not be built, so that the path is resolved only once.
     */
    private ResourceNotFoundException resourceTreeException;
    /**
     * Only stored here; it is whatever the last setTreePath call supplied.
     */
    private TreePath treePath;

    ResourceProcessingContext(ResourceContextItem resourceContextItem, VersionDef versionDef, String basePath,
                              FrameworkVersion frameworkVersion, ParserFactory parserFactory,
                              EntityContentMapping entityContentMapping,
                              Map<ResourceParameter.Type, ResourceParameter> resourceParameterMap, int partIndex,
                              ResourceContextProvider.Mode mode) {
        this.resourceContextItem = resourceContextItem;
        this.versionDef = versionDef;
        this.basePath = basePath;
        this.frameworkVersion = frameworkVersion;
        this.parserFactory = parserFactory;
        this.entityContentMapping = entityContentMapping;
        this.resourceParameterMap = resourceParameterMap;
        this.partIndex = partIndex;
        this.mode = mode;
        // "/Departments/10/" gives "", "Departments", "10": the first element stays empty and a
        // trailing separator adds nothing.
        String resourcePath = resourceContextItem.getResourcePath();
        // String.split drops trailing empty strings, so "" gives one empty element and "/" gives
        // an empty list; both mean that no resource is named.
        this.resourcePathList =
            resourcePath == null ? Collections.<String>emptyList() :
            Collections.unmodifiableList(Arrays.asList(resourcePath.split(URL_SEPARATOR)));
    }

    public String getId() {
        return resourceContextItem.getId();
    }

    public OperationType getOperationType() {
        return resourceContextItem.getOperationType();
    }

    public ResourceContextProvider.Mode getMode() {
        return mode;
    }

    /**
     * Returns the binding container of the top-level resource of the path. In a batch all parts
     * share the root container of the batch.
     */
    public DCBindingContainer getBindingContainer() {
        // A null result from the resolver is not cached, so the next call tries again. Outside
        // SINGLE mode nothing is resolved here, so a batch part sees null until
        // setRootBindingContainer has run.
        if (bindingContainer == null && mode == ResourceContextProvider.Mode.SINGLE &&
            resourcePathList.size() > 1 && versionDef != null) {
            // Element 1 is the top-level resource, for example "Departments" for
            // "/Departments/10".
            bindingContainer = VersionResolver.resolveVersionedResource(versionDef, resourcePathList.get(1));
        }
        return bindingContainer;
    }

    /**
     * Replaces any container that was already resolved; every batch part gets the same root
     * container.
     */
    void setRootBindingContainer(DCBindingContainer rootBindingContainer) {
        this.bindingContainer = rootBindingContainer;
    }

    public boolean isEffectiveDateRangeOperation() {
        // An empty property map counts the same as no map: it is not a range operation.
        Map<String, Object> properties = getEffectiveDateRangeProperties();
        return properties != null && !properties.isEmpty();
    }

    public Map<String, Object> getEffectiveDateRangeProperties() {
        return resourceContextItem.getEffectiveDateRangeProperties();
    }

    public TreePath getTreePath() {
        return treePath;
    }

    public void setTreePath(TreePath treePath) {
        this.treePath = treePath;
    }

    /**
     * The segments of the resource path. Element 0 is empty and element 1 names the top-level
     * resource; one element or none means no resource is named.
     */
    public List<String> getResourcePathList() {
        return resourcePathList;
    }

    public int getPartIndex() {
        return partIndex;
    }

    /**
     * Returns the resource tree of the path, built on first use. A path that names no existing
     * resource fails with ResourceNotFoundException, or with the outcome of the request condition
     * for a missing resource.
     *
     * @return the tree, or null when the path names no resource
     */
    public ResourceTree getResourceTree() {
        // Building comes first so that a failure is recorded before the condition is consulted.
        // Every call processes the condition again with the stored exception. If the processor
        // returns normally, null is returned.
        buildResourceTree();
        if (resourceTreeException != null) {
            processCondition(resourceTreeException);
        }
        return resourceTree;
    }

    public boolean isResourceTreeAvailable() {
        // Unlike getResourceTree, this never processes the condition and never rethrows a stored
        // ResourceNotFoundException; a failed build simply reports false.
        buildResourceTree();
        return resourceTree != null;
    }

    private void buildResourceTree() {
        // Construction is tried at most once, until it succeeds or fails with
        // ResourceNotFoundException. Any other exception leaves both fields null, so a later call
        // tries again. Paths with fewer than two segments never build a tree.
        if (resourceTree == null && resourceTreeException == null && resourcePathList.size() > 1) {
            try {
                resourceTree = new ResourceTree(this);
            } catch (ResourceNotFoundException e) {
                resourceTreeException = e;
            }
        }
    }

    /**
     * Returns the type of the resource the path names: VERSION when the request names no path,
     * CATALOG when it names no resource, else the type of the tree's current resource.
     */
    public ResourceType getResourceType() {
        // The raw path is tested, because the split list is empty both for a null path and for
        // "/". For example, "/" falls through to CATALOG.
        if (resourceContextItem.getResourcePath() == null) {
            return ResourceType.VERSION;
        }
        if (resourcePathList.size() <= 1) {
            return ResourceType.CATALOG;
        }
        return getResourceTree().getResourceType();
    }

    /**
     * Processes the condition of the request against the current state of the resource.
     * @param currentState the change indicator of the resource, null when it has none
     */
    public void processCondition(String currentState) {
        // A null processor means the request carries no applicable condition, and nothing is
        // checked.
        ConditionProcessor processor = ConditionProcessorFactory.createCondition(getCondition(), getOperationType());
        if (processor != null) {
            processor.process(currentState);
        }
    }

    /**
     * Processes the condition of the request for a resource that was not found. Without a
     * condition the exception is rethrown.
     */
    void processCondition(ResourceNotFoundException ex) {
        ConditionProcessor processor = ConditionProcessorFactory.createCondition(getCondition(), getOperationType());
        // Without a condition, the missing resource is reported as not found.
        if (processor == null) {
            throw ex;
        }
        processor.process(ex);
    }

    public Condition getCondition() {
        return resourceContextItem.getPrecondition();
    }

    public Map<ResourceParameter.Type, ResourceParameter> getResourceParameterMap() {
        return resourceParameterMap;
    }

    /**
     * Returns the absolute base URL of the resources of the request's version, for example
     * "http://host:8080/rest/2.0".
     */
    public String getBasePath() {
        String originalBasePath = getOriginalBasePath();
        return versionDef == null ? originalBasePath : originalBasePath + URL_SEPARATOR + versionDef.getDisplayName();
    }

    /**
     * Returns the absolute base URL of the service without the version, for example
     * "http://host:8080/rest".
     */
    public String getOriginalBasePath() {
        ADFContext context = ADFContext.findCurrent();
        // A base URL is available only when the current ADFContext is a BaseURLProvider; otherwise
        // the configured base path is used unchanged.
        URL baseURL = context instanceof BaseURLProvider ? ((BaseURLProvider)context).getBaseURL() : null;
        if (baseURL == null) {
            return basePath;
        }
        try {
            return new URL(baseURL, basePath).toString();
        } catch (MalformedURLException e) {
            // If the combination is malformed, the configured base path is returned as is.
            return basePath;
        }
    }

    /**
     * Returns the path of the resource of this operation, under the base path.
     */
    public Path getResourcePath() {
        // Element 0, the empty leading segment, is dropped, so "/Departments/10" gives
        // ["Departments", "10"]. An empty list is passed through as is, because subList(1, 0)
        // would throw.
        return new Path(getBasePath(),
                        resourcePathList.isEmpty() ? resourcePathList : resourcePathList.subList(1, resourcePathList.size()));
    }

    public Locale getLocale() {
        ResourceLifecycleContextInfo contextInfo = ResourceLifecycleContextInfo.getCurrent();
        // Without lifecycle context info on the current request, the JVM default locale is used.
        return contextInfo == null ? Locale.getDefault() : contextInfo.getLocale();
    }

    public EntityContentMapping getEntityContentMapping() {
        return entityContentMapping;
    }

    public VersionDef getVersionDef() {
        return versionDef;
    }

    public FrameworkVersion getFrameworkVersion() {
        return frameworkVersion;
    }

    /**
     * Returns the parser factory of the operation's payload, or null when it has no payload.
     */
    public ParserFactory getParserFactory() {
        return parserFactory;
    }

    public Map<String, String> getProperties() {
        return resourceContextItem.getProperties();
    }

    public InputStream getInputStream() {
        return resourceContextItem.getInputStream();
    }
}
