/*
 * Resolves a request path into the chain of resources it names and remembers where the walk ended.
 * The request constructor resolves the top-level collection from the request's binding container,
 * or from the versioned resource when the container does not match. It then walks the remaining
 * segments one at a time: a collection takes the segment as an item key, and an item accepts
 * "child", "enclosure" or a final action name. Collections are registered by their node binding so
 * other domain objects can find the collection of a node. refresh repeats the walk for the same
 * context.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.sql.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.internal.model.rest.core.binding.util.BatchProcessingUtil;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.common.parameter.EffectiveDateParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.LocaleContext;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;
import oracle.jbo.uicli.binding.JUFormBinding;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionResolver;

/**
 * The resources a request path names, from its top-level collection down to its current resource:
 * "/Departments" (a collection), "/Departments/10" (an item, by key), "/Departments/10/child/Employees"
 * (a child collection) and so on. A path ending in "enclosure/&lt;attribute&gt;" after an item names
 * the content of the item's attachment attribute; a path ending in the name of a custom method
 * after an item names that action of the item, for its execution. Effective-dated rows are those valid at the
 * date of the effectiveDate parameter, or today.
 */
public class ResourceTree {
    /**
     * The request the tree is built for; null for the tree of a top-level resource built by name.
     */
    private final ResourceProcessingContext context;
    /**
     * Set only by the by-name constructor; getVersionDef falls back to it when there is no request
     * context.
     */
    private final VersionDef describedVersionDef;
    private final ServiceConfiguration serviceConfiguration = new ServiceConfiguration();
    private final LocaleContext localeContext;
    /**
     * Keyed by identity, so a lookup needs the very node instance that was registered; a second
     * put for the same node replaces its collection.
     */
    private final Map<JUCtrlHierNodeBinding, ResourceCollection> collections =
        new IdentityHashMap<JUCtrlHierNodeBinding, ResourceCollection>();
    private ResourceCollection rootResource;
    private Resource currentResource;
    private Attribute currentAttribute;
    private String actionName;

    /**
     * @throws ResourceNotFoundException when the path names no existing resource
     */
    public ResourceTree(ResourceProcessingContext context) {
        this.context = context;
        this.describedVersionDef = null;
        // The locale is fixed at construction; a refresh keeps it.
        this.localeContext = new LocaleContext(context.getLocale());
        build();
    }

    /**
     * The tree of a top-level resource of a version, whose collection is the current resource: the
     * tree a resource of the catalog is described by.
     * @throws ResourceNotFoundException when the version serves no resource of that name
     */
    public ResourceTree(String resourceName, VersionDef versionDef, Locale locale) {
        this.context = null;
        this.describedVersionDef = versionDef;
        this.localeContext = new LocaleContext(locale);
        JUFormBinding bindings = VersionResolver.resolveVersionedResource(versionDef, resourceName);
        if (bindings == null) {
            throw new ResourceNotFoundException();
        }
        // No effective date is passed here, unlike build, which passes the request's
        // effectiveDate.
        rootResource = registerCollection(bindings.createRootNode(null), null, resourceName);
        currentResource = rootResource;
    }

    private void build() {
        // Element 1 of the list is taken as the top-level resource name and elements from index 2
        // on are walked, so the list must hold at least two elements.
        List<String> path = context.getResourcePathList();
        String rootName = path.get(1);
        DCBindingContainer bindings = context.getBindingContainer();
        // The request's container is reused only when it is a JUFormBinding named exactly as the
        // root segment. For example, a container named "Departments" serves "/Departments/10",
        // while a path rooted at "Employees" resolves a container of its own.
        if (!(bindings instanceof JUFormBinding) || !rootName.equals(bindings.getName())) {
            // In a batch the parts share the root container of the batch; a part naming another
            // top-level resource gets its own container, in the transaction of the batch.
            bindings = VersionResolver.resolveVersionedResource(context.getVersionDef(), rootName);
            if (bindings == null) {
                throw new ResourceNotFoundException();
            }
            BatchProcessingUtil.setDCasChild(bindings.getDataControl());
        }
        // The root is registered before the walk, so it stays in the collections map even when the
        // walk fails below.
        ResourceCollection root =
            registerCollection(((JUFormBinding) bindings).createRootNode(getEffectiveDate()), null, rootName);
        Resource current = root;
        Attribute attribute = null;
        String action = null;
        // The loop also stops as soon as a step yields null, leaving current null for the check
        // after it. Trace for the segments "10", "child", "Employees": at i=2 the root collection
        // finds item 10; at i=3 "child" is followed by a name, so getChild("Employees") runs and i
        // is advanced to 4; the loop then ends with the child collection current.
        for (int i = 2; i < path.size() && current != null; i++) {
            String segment = path.get(i);
            // Nothing may follow an attachment attribute: "10", "enclosure", "Photo", "x" ends
            // with current null.
            if (attribute != null) {
                current = null;
            } else if (current.isCollection()) {
                current = ((ResourceCollection) current).findItem(segment);
            } else if (Link.CHILD_REL.equals(segment) && i + 1 < path.size()) {
                current = ((ResourceItem) current).getChild(path.get(++i));
            } else if (Link.ENCLOSURE_REL.equals(segment) && i + 1 < path.size()) {
                attribute = current.getAttribute(path.get(++i));
                // Naming an attribute that is not an attachment fails the whole path. For an
                // attachment, the item stays current and the attribute is recorded for
                // getResourceType.
                current = attribute != null && attribute.isAttachment() ? current : null;
            } else if (i == path.size() - 1 && context.getOperationType() == OperationType.EXECUTION &&
                       current.getActionBinding(segment) != null) {
                // The action link of a custom method: the item's path followed by the method name.
                action = segment;
            } else {
                current = null;
            }
        }
        // Reached when any step produced null; the fields below are not touched, which is what
        // lets refresh leave the tree as it was.
        if (current == null) {
            throw new ResourceNotFoundException();
        }
        rootResource = root;
        currentResource = current;
        currentAttribute = attribute;
        actionName = action;
    }

    /**
     * Resolves the path again, reading the rows anew. When the path names no existing resource
     * any more, the tree stays as it was.
     * @throws ResourceNotFoundException in that case
     */
    public void refresh() {
        // Uses the same context, so the same path list, binding container and effectiveDate are
        // read again.
        build();
    }

    public Resource getCurrentResource() {
        return currentResource;
    }

    /**
     * Makes a resource of this tree current, for example the item a create produced.
     */
    public void setCurrentResource(Resource currentResource) {
        // The resource is not checked against the collections map or the path; getResourceType
        // still answers from the attribute first.
        this.currentResource = currentResource;
    }

    public ResourceCollection getRootResource() {
        return rootResource;
    }

    public ServiceConfiguration getServiceConfiguration() {
        return serviceConfiguration;
    }

    /**
     * @return ATTACHMENT when the path names an attachment, else RESOURCE_COLLECTION or
     *         RESOURCE_ITEM by the current resource
     */
    public ResourceType getResourceType() {
        // An attribute takes precedence, so an attachment path reports ATTACHMENT even though its
        // current resource is the item.
        return currentAttribute != null ? ResourceType.ATTACHMENT :
               currentResource.isCollection() ? ResourceType.RESOURCE_COLLECTION : ResourceType.RESOURCE_ITEM;
    }

    /**
     * @return the attachment attribute the path names, or null
     */
    public Attribute getCurrentAttribute() {
        return currentAttribute;
    }

    /**
     * @return the custom action the path names after an item, or null
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * @return the base path of the request's version, that of the resource paths
     */
    String getBasePath() {
        // Requires a request context; a tree built by name has none.
        return context.getBasePath();
    }

    /**
     * @return the version of the request; the latest one when the request names none
     */
    VersionDef getVersionDef() {
        // Precedence: the request's version, then the version the tree was built for by name, then
        // the latest configured version.
        VersionDef versionDef = context != null ? context.getVersionDef() : describedVersionDef;
        return versionDef != null ? versionDef : AdfmConfig.getVersionConfig().getLatestVersion();
    }

    LocaleContext getLocaleContext() {
        return localeContext;
    }

    /**
     * @return the value of the effectiveDate parameter, or null
     */
    Date getEffectiveDate() {
        EffectiveDateParam effectiveDate =
            (EffectiveDateParam) context.getResourceParameterMap().get(ResourceParameter.Type.EFFECTIVE_DATE);
        // Requires a request context; build is the only caller in this class and always has one.
        return effectiveDate == null ? null : effectiveDate.getDate();
    }

    ResourceCollection registerCollection(JUCtrlHierNodeBinding node, ResourceItem parentItem, String name) {
        ResourceCollection collection = new ResourceCollection(this, node, parentItem, name);
        // Called for the root here and, being package-visible, by other domain classes as they
        // create child collections; findCollection reads these entries back.
        collections.put(node, collection);
        return collection;
    }

    ResourceCollection findCollection(JUCtrlHierNodeBinding node) {
        return collections.get(node);
    }
}
