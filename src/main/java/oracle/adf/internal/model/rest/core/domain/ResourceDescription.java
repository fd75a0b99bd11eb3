/*
 * Builds the describe and OpenAPI metadata of a resource from its view definition alone. The
 * public constructors replace the given resource with a DefinedResource over the base definition
 * and the template segments, so no rows or iterator bindings are touched. Child descriptions
 * append child and a name to the item segments. ItemSection and CollectionSection turn the
 * definition into action descriptions, which then feed createLinks as action links. Subtypes and
 * view link destinations are described through ViewDefBasedDescription. Static helpers turn
 * template segments and names into path parameter and schema names made only of allowed
 * characters.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.rest.LOVUtil;
import oracle.jbo.AttributeDef;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewCriteria;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.OperationAnnotation;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;
import oracle.jbo.version.VersionResolver;

/**
 * The describe-time model of a resource: what its definition says about the resource, its items
 * and its child collections, independent of any row. Paths in a description are templates: the
 * key of an item is the identifier segment "{id}", e.g. "Departments/{id}/child/Employees".
 */
public class ResourceDescription {
    /**
     * The template key segment, {id}, used in every item path this class builds.
     */
    private static final String ID_SEGMENT = Path.createIdentifierString("id");
    /**
     * Joins collection names in path parameter names and also starts each escape sequence, which
     * is why escaping covers the underscore itself.
     */
    private static final String PATH_PARAMETER_SEPARATOR = "_";
    private static final String DESCRIPTION_PROPERTY = "description";
    private static final String UNLISTED_PROPERTY = "unlisted";
    /**
     * Reported by getResourceProperties and left out of getProperties, in the order in which they
     * are reported.
     */
    private static final List<String> RESOURCE_PROPERTY_NAMES = Arrays.asList("group", "subgroup", "usage");
    /**
     * Letters, digits and the dot. Callers append "-" when hyphens may stay as they are.
     */
    private static final String ALLOWED_NAME_CHARACTERS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.";

    /**
     * Always a DefinedResource, never the resource given to the public constructor, so attributes
     * are built without reading rows.
     */
    private final Resource resource;
    private final ViewDefImpl viewDef;
    private final List<String> collectionSegments;
    /**
     * Applies to getAttributes and everything built on it. resource.getAttributes ignores it.
     */
    private final Set<String> attributeFilter;
    /**
     * Starts false for a description from the public constructors. Child descriptions copy the
     * value when they are created, so a later change does not reach them.
     */
    private boolean annotationsShowable;

    /**
     * Describes the resource of a tree, for an item the resource of its collection.
     */
    public ResourceDescription(Resource resource) {
        this(resource, null);
    }

    /**
     * @param attributeFilter the names of the attributes to describe, null for all of them
     */
    public ResourceDescription(Resource resource, Set<String> attributeFilter) {
        // The definition passed on is getBaseDef of the resource's definition; for an item, that
        // definition is the one of its row's subtype.
        this(resource.getTree(), resource.getViewDef().getBaseDef(), resource.getName(),
             createCollectionSegments(resource), attributeFilter, false);
    }

    private ResourceDescription(ResourceTree tree, ViewDefImpl viewDef, String name, List<String> collectionSegments,
                                Set<String> attributeFilter, boolean annotationsShowable) {
        // The DefinedResource is built from the same definition and segments, so lookups through
        // resource and through viewDef agree.
        this.resource = new DefinedResource(tree, viewDef, name, collectionSegments);
        this.viewDef = viewDef;
        this.collectionSegments = collectionSegments;
        this.attributeFilter = attributeFilter;
        this.annotationsShowable = annotationsShowable;
    }

    /**
     * @return the template segments of the path of the resource's collection
     */
    private static List<String> createCollectionSegments(Resource resource) {
        // Recursion walks up through the parent items. For an item of Employees under a
        // Departments item, the parent gives [Departments], then {id}, child and Employees are
        // added, giving [Departments, {id}, child, Employees]. Real key values never appear.
        Resource collection = resource.isCollection() ? resource : resource.getParent();
        Resource parentItem = collection.getParent();
        List<String> segments = parentItem == null ? new ArrayList<String>() : createCollectionSegments(parentItem);
        if (parentItem != null) {
            segments.add(ID_SEGMENT);
            segments.add(Link.CHILD_REL);
        }
        segments.add(collection.getName());
        return segments;
    }

    public String getName() {
        return resource.getName();
    }

    /**
     * @return the description of the child collection of the items, not looking among the
     *         children of subtypes
     * @throws IllegalArgumentException when the items have no such child
     */
    public ResourceDescription createChildDescription(String childName) {
        return createChildDescription(childName, false);
    }

    /**
     * @param inSubTypes whether to look among the children of the subtypes of the items too
     * @throws IllegalArgumentException when the items have no such child
     */
    public ResourceDescription createChildDescription(String childName, boolean inSubTypes) {
        // The three-argument form returns null for an unknown child; this form turns that null
        // into an exception.
        ResourceDescription childDescription = createChildDescription(childName, inSubTypes, null);
        if (childDescription == null) {
            throw new IllegalArgumentException("The items of " + getName() + " have no child " + childName + ".");
        }
        return childDescription;
    }

    /**
     * @param attributeFilter the names of the child's attributes to describe, null for all of them
     * @return the description of the child collection, or null when the items have no such child
     */
    public ResourceDescription createChildDescription(String childName, boolean inSubTypes,
                                                      Set<String> attributeFilter) {
        // The items' own definition is searched first. Subtypes are tried in map order only when
        // inSubTypes is set, and the first match wins.
        ViewLinkDefImpl viewLink = viewDef.findViewLink(childName);
        Iterator<ViewDefImpl> subTypes = viewDef.getSubTypes().values().iterator();
        while (viewLink == null && inSubTypes && subTypes.hasNext()) {
            viewLink = subTypes.next().findViewLink(childName);
        }
        if (viewLink == null) {
            return null;
        }
        // A child path extends the item template, e.g. [Departments] gives [Departments, {id},
        // child, Employees]. The child receives annotationsShowable as it stands at this moment.
        List<String> childSegments = getItemSegments();
        childSegments.add(Link.CHILD_REL);
        childSegments.add(childName);
        return new ResourceDescription(resource.getTree(), viewLink.getDestination(), childName, childSegments,
                                       attributeFilter, annotationsShowable);
    }

    public ItemSection createItemSection() {
        return new ItemSection();
    }

    public CollectionSection createCollectionSection() {
        return new CollectionSection();
    }

    /**
     * @return the annotations of the resource, or null when they are not shown or there are none
     */
    public ResourceAnnotationsSection createResourceAnnotationsSection() {
        // Checked on every call, so setAnnotationsShowable takes effect at once for this
        // description.
        ViewAnnotations annotations = annotationsShowable ? viewDef.getAnnotations() : null;
        return annotations == null ? null : new ResourceAnnotationsSection(annotations, getChildrenNames());
    }

    /**
     * @return the names of the child collections of the items
     */
    public Set<String> getChildrenNames() {
        // Copied into a set, so a repeated accessor name appears once, at its first position.
        return new LinkedHashSet<String>(resource.getChildNames());
    }

    /**
     * @return the attributes of the items that the attribute filter keeps, in definition order
     */
    public Collection<Attribute> getAttributes() {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute attribute : resource.getAttributes()) {
            // A null filter keeps every attribute; otherwise names must match exactly.
            if (attributeFilter == null || attributeFilter.contains(attribute.getName())) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /**
     * @return the description of an attribute, child, finder or finder variable ("finder.variable")
     *         in the annotations of the resource, or null when annotations are not shown
     */
    public String getDescriptionText(String name) {
        ViewAnnotations annotations = annotationsShowable ? viewDef.getAnnotations() : null;
        return annotations == null ? null : annotations.getDescription(name);
    }

    /**
     * @return the label of a finder in the annotations of the resource, or null when annotations
     *         are not shown
     */
    String getAnnotationLabel(String name) {
        ViewAnnotations annotations = annotationsShowable ? viewDef.getAnnotations() : null;
        return annotations == null ? null : annotations.getLabel(name);
    }

    /**
     * @return the description property of the resource's definition, or null
     */
    public String getDescriptionPropertyFromVO() {
        return viewDef.getProperties().get(DESCRIPTION_PROPERTY);
    }

    /**
     * @param viewDefFullName the name of a subtype's definition, null for the resource's own
     * @param excludedNames the names of properties to leave out
     * @return the presentation properties of the definition, such as LABEL and LABEL_PLURAL: its
     *         custom properties but for the resource properties, the description and the unlisted
     *         flag
     */
    public Map<String, Object> getProperties(String viewDefFullName, Set<String> excludedNames) {
        // A named subtype is looked up with ViewDefImpl.findDefObject. excludedNames must not be
        // null, since contains is called on it.
        ViewDefImpl def = viewDefFullName == null ? viewDef : ViewDefImpl.findDefObject(viewDefFullName);
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> property : def.getProperties().entrySet()) {
            String propertyName = property.getKey();
            // For example, custom properties group, LABEL and unlisted with no excluded names give
            // only LABEL.
            if (!RESOURCE_PROPERTY_NAMES.contains(propertyName) && !DESCRIPTION_PROPERTY.equals(propertyName) &&
                !UNLISTED_PROPERTY.equals(propertyName) && !excludedNames.contains(propertyName)) {
                properties.put(propertyName, property.getValue());
            }
        }
        return properties;
    }

    /**
     * @return the properties "group", "subgroup" and "usage" of the resource that are set
     */
    public Map<String, String> getResourceProperties() {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        for (String propertyName : RESOURCE_PROPERTY_NAMES) {
            // Only properties that are set are copied, in the fixed order group, subgroup, usage.
            String value = viewDef.getProperties().get(propertyName);
            if (value != null) {
                properties.put(propertyName, value);
            }
        }
        return properties;
    }

    /**
     * @return true when the resource is left out of the catalog unless unlisted resources are asked
     *         for
     */
    public boolean isUnlisted() {
        // parseBoolean gives false for a missing property and true only for the text true in any
        // letter case.
        return Boolean.parseBoolean(viewDef.getProperties().get(UNLISTED_PROPERTY));
    }

    public ServiceConfiguration getServiceConfiguration() {
        return resource.getTree().getServiceConfiguration();
    }

    public LocaleContext getLocaleContext() {
        return resource.getTree().getLocaleContext();
    }

    /**
     * @return the template path of an item: the collection's path and "{id}"
     */
    public Path getItemPath(String baseHref) {
        // For example, segments [Departments] and base /rest give /rest/Departments/{id}.
        return new Path(baseHref, getItemSegments());
    }

    private List<String> getItemSegments() {
        // A new list on each call, so createChildDescription can append to it without changing
        // collectionSegments.
        List<String> segments = new ArrayList<String>(collectionSegments);
        segments.add(ID_SEGMENT);
        return segments;
    }

    public boolean isAnnotationsShowable() {
        return annotationsShowable;
    }

    /**
     * Shows or hides annotations in this description and in the child descriptions created from
     * it afterwards.
     */
    public void setAnnotationsShowable(boolean annotationsShowable) {
        this.annotationsShowable = annotationsShowable;
    }

    /**
     * @return true when the items have subtypes, told apart by a discriminator attribute
     */
    public boolean isResourcePolymorphic() {
        // An empty subtype map means all items have one shape.
        return !viewDef.getSubTypes().isEmpty();
    }

    /**
     * @return the discriminator values of the subtypes, as text
     */
    public Set<String> getDiscriminatorValues() {
        return getDiscriminatorMappings().keySet();
    }

    /**
     * @return the descriptions of the subtypes by discriminator value, as text
     */
    public Map<String, ViewDefBasedDescription> getDiscriminatorMappings() {
        Map<String, ViewDefBasedDescription> mappings = new LinkedHashMap<String, ViewDefBasedDescription>();
        for (Map.Entry<Object, ViewDefImpl> subType : viewDef.getSubTypes().entrySet()) {
            // Keys become text through String.valueOf. The null view link marks each entry as a
            // subtype rather than a view link destination.
            mappings.put(String.valueOf(subType.getKey()), new ViewDefBasedDescription(subType.getValue(), null));
        }
        return mappings;
    }

    /**
     * @return the discriminator attribute, or null when the items have no subtypes
     */
    public String getDiscrColumnName() {
        return viewDef.getDiscriminatorAttribute();
    }

    /**
     * @return true when the discriminator attribute holds text
     */
    public boolean isDiscrValueString() {
        AttributeDef discriminator = viewDef.findAttributeDef(viewDef.getDiscriminatorAttribute());
        // False when the definition has no attribute of the discriminator's name; otherwise only a
        // String Java type counts.
        return discriminator != null && discriminator.getJavaType() == String.class;
    }

    /**
     * @return the schema name of the items: the name of their definition, shared by the resources
     *         that serve it
     */
    public String getSwaggerItemSchemaName() {
        // Only the definition's name is used, so resources over the same definition get the same
        // schema name.
        return escapeDelimiterInName(viewDef.getName());
    }

    /**
     * Lists of values are served by top-level resources, never in the context of a row.
     * @return false
     */
    public boolean isRowContextLOVEnabled() {
        return false;
    }

    public boolean isEffectiveDated() {
        return viewDef.isEffectiveDated();
    }

    /**
     * @return true when the name is that of the view object supplying the list of values of an
     *         attribute
     */
    public boolean isLOV(String childName) {
        // Builds a new item section and a new map on each call.
        return createItemSection().getListVONamesMap().containsKey(childName);
    }

    /**
     * @return the template segments with their identifier segments named after the collections
     *         they stand in: the collection names so far, escaped and joined by "_", e.g.
     *         [Departments, {Departments}, child, Employees, {Departments_Employees}]
     */
    public static List<String> createSwaggerPathSegments(List<String> segments) {
        List<String> swaggerSegments = new ArrayList<String>(segments.size());
        StringBuilder parameterName = new StringBuilder();
        String previous = null;
        for (String segment : segments) {
            // Identifier segments take the name built so far. Other segments extend that name only
            // when they start the path or follow child, so child itself never joins it. Trace
            // [Departments, {id}, child, Employees, {id}]: Departments starts the name, the first
            // {id} becomes {Departments}, child is skipped, Employees follows child and gives
            // Departments_Employees, and the last {id} becomes {Departments_Employees}.
            if (Path.isIdentifierString(segment)) {
                swaggerSegments.add(Path.createIdentifierString(parameterName.toString()));
            } else {
                if (previous == null || Link.CHILD_REL.equals(previous)) {
                    parameterName.append(parameterName.length() == 0 ? "" : PATH_PARAMETER_SEPARATOR)
                                 .append(escapeDelimiterInName(segment));
                }
                swaggerSegments.add(segment);
            }
            previous = segment;
        }
        return swaggerSegments;
    }

    /**
     * @return the names of the identifier segments, without braces
     */
    public static List<String> getPathParameters(List<String> swaggerSegments) {
        List<String> parameters = new ArrayList<String>();
        for (String segment : swaggerSegments) {
            if (Path.isIdentifierString(segment)) {
                // Strips the first and last characters, the braces, e.g. {Departments_Employees}
                // gives Departments_Employees.
                parameters.add(segment.substring(1, segment.length() - 1));
            }
        }
        return parameters;
    }

    /**
     * @param escapeDelimiters whether "-" is escaped too, so that the name can be followed by a
     *        "-" suffix
     * @param isString whether the value is text; an empty text gives "_"
     * @return a name made of letters, digits, "." (and "-"), any other character escaped
     */
    public static String getSwaggerAllowedName(String value, boolean escapeDelimiters, boolean isString) {
        if (isString && value.isEmpty()) {
            return PATH_PARAMETER_SEPARATOR;
        }
        // When escapeDelimiters is set, "-" is not in the allowed set and becomes _2D, so a-b
        // gives a_2Db. Otherwise a-b stays as it is.
        return escape(value, escapeDelimiters ? ALLOWED_NAME_CHARACTERS : ALLOWED_NAME_CHARACTERS + "-");
    }

    /**
     * @return the name with "_", the delimiter of path parameter and subtype schema names, and any
     *         character other than letters, digits, "." and "-" escaped as "_" and its code in hex,
     *         e.g. "Job_History" gives "Job_5FHistory"
     */
    public static String escapeDelimiterInName(String name) {
        // Always keeps "-", so only the underscore and other characters outside the set are
        // escaped.
        return escape(name, ALLOWED_NAME_CHARACTERS + "-");
    }

    private static String escape(String value, String allowedCharacters) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (allowedCharacters.indexOf(c) >= 0) {
                escaped.append(c);
            } else {
                // The character code is written in upper-case hex without padding, e.g. a space
                // gives _20 and an underscore gives _5F.
                escaped.append(PATH_PARAMETER_SEPARATOR).append(Integer.toHexString(c).toUpperCase());
            }
        }
        return escaped.toString();
    }

    /**
     * @return true from framework version 4: links to a list of values then name its top-level
     *         resource with its finder as a parameter, rather than the path of the list
     */
    public static boolean useParametersInLOVURLDescribe(FrameworkVersion frameworkVersion) {
        // compareTo at or below zero means the given version is V4 or later. A null version gives
        // false.
        return frameworkVersion != null && FrameworkVersion.V4.compareTo(frameworkVersion) <= 0;
    }

    /**
     * @return the descriptions of the actions, those the definition denies left out; the list may be
     *         changed
     */
    private List<ActionDescription> createActionDescriptions(EntityContentMapping entityContentMapping,
                                                             ActionType[] types, ResourceEntityType[] requestTypes,
                                                             ResourceEntityType[] responseTypes) {
        List<ActionDescription> actions = new ArrayList<ActionDescription>();
        // The three arrays are read in parallel and must have the same length. Index i holds the
        // operation, the kind of its request body and the kind of its response body.
        for (int i = 0; i < types.length; i++) {
            ActionType type = types[i];
            // A denied operation is left out of the list entirely.
            if (resource.isOperationAllowed(type.getSecurityName())) {
                // Both read operations are named get. The others use the enum name in lower case,
                // e.g. UPDATE gives update, and that name also keys the operation annotation.
                String name = type == ActionType.GET_ITEM || type == ActionType.GET_COLLECTION ? "get" :
                              type.name().toLowerCase();
                actions.add(new ActionDescription(type, name, Collections.<ParameterDescription>emptyList(), null,
                                                  getOperationAnnotation(name), getLocaleContext(),
                                                  getContentTypes(entityContentMapping, requestTypes[i]),
                                                  getContentTypes(entityContentMapping, responseTypes[i])));
            }
        }
        return actions;
    }

    private OperationAnnotation getOperationAnnotation(String operationName) {
        ViewAnnotations annotations = viewDef.getAnnotations();
        // Read whether or not annotationsShowable is set.
        return annotations == null ? null : annotations.getOperationAnnotation(operationName);
    }

    private static String[] getContentTypes(EntityContentMapping entityContentMapping, ResourceEntityType entityType) {
        // A null entity type, for an operation without that body, gives no content types.
        return entityType == null ? new String[0] : entityContentMapping.getSupportedContentTypes(entityType);
    }

    /**
     * Adds a link for each custom action: the path with the action's name, which a POST runs the
     * action at.
     */
    private static void addActionLinks(List<Link> links, Path path, List<?> actions) {
        for (Object action : actions) {
            // Only INVOKE descriptions get links; other elements of any type are skipped. For
            // example, a method approve on path Departments/{id} gives Departments/{id}/approve.
            if (action instanceof ActionDescription && ((ActionDescription) action).getType() == ActionType.INVOKE) {
                String actionName = ((ActionDescription) action).getName();
                links.add(new Link(Link.ACTION_REL, actionName, new Path(path, actionName), Link.Kind.OTHER));
            }
        }
    }

    /**
     * What the description says about the items of the resource.
     */
    public class ItemSection {

        ItemSection() {
        }

        /**
         * @param includeCustom whether to describe the methods of the items too
         * @return get, update, replace and delete, then the methods; the list may be changed
         */
        public List<ActionDescription> createActionDescriptions(EntityContentMapping entityContentMapping,
                                                                boolean includeCustom) {
            // Get has no request body, update and replace both take and return an item, and delete
            // has neither.
            List<ActionDescription> actions =
                ResourceDescription.this.createActionDescriptions(entityContentMapping, new ActionType[] {
                                                                  ActionType.GET_ITEM, ActionType.UPDATE,
                                                                  ActionType.REPLACE, ActionType.DELETE },
                                                                  new ResourceEntityType[] {
                                                                  null, ResourceEntityType.RESOURCEITEM,
                                                                  ResourceEntityType.RESOURCEITEM, null },
                                                                  new ResourceEntityType[] {
                                                                  ResourceEntityType.RESOURCEITEM,
                                                                  ResourceEntityType.RESOURCEITEM,
                                                                  ResourceEntityType.RESOURCEITEM, null });
            // Custom methods are listed only when invoking is authorized on the definition as a
            // whole; they are not checked one by one.
            if (includeCustom && resource.isOperationAllowed(ActionType.INVOKE.getSecurityName())) {
                for (ViewDefImpl.MethodDef method : viewDef.getMethods()) {
                    List<ParameterDescription> parameters = new ArrayList<ParameterDescription>();
                    String[] names = method.getParameterNames();
                    for (int i = 0; i < names.length; i++) {
                        // Names, type names and types are parallel arrays of one method. A
                        // primitive parameter is mandatory because it cannot be left null.
                        parameters.add(new ParameterDescription(names[i], method.getParameterTypeNames()[i],
                                                                method.getParameterTypes()[i].isPrimitive()));
                    }
                    Class returnType = method.getReturnType();
                    // A void method gets no return type text; any other return type gives its
                    // Class name.
                    actions.add(new ActionDescription(ActionType.INVOKE, method.getName(), parameters,
                                                      returnType == void.class ? null : returnType.getName(),
                                                      getOperationAnnotation(method.getName()), getLocaleContext(),
                                                      getContentTypes(entityContentMapping, ResourceEntityType.ACTION),
                                                      getContentTypes(entityContentMapping,
                                                                      ResourceEntityType.ACTIONRESULT)));
                }
            }
            return actions;
        }

        /**
         * Creates the links of an item: self; unless minimal, canonical and, for a child
         * collection, parent; one to the resource serving each list of values; one per child
         * collection, with its cardinality; one per custom action among the actions.
         *
         * @param actions the action descriptions of the item; other elements are ignored
         * @param fieldsPresent whether a fields filter applies: then only the attributes it keeps
         *        get links to their lists of values
         */
        public List<Link> createLinks(String baseHref, List<?> actions, boolean minimal, boolean fieldsPresent) {
            List<Link> links = new ArrayList<Link>();
            Path itemPath = getItemPath(baseHref);
            links.add(new Link(Link.SELF_REL, getName(), itemPath, Link.Kind.ITEM));
            if (!minimal) {
                String canonicalName = getInternalCanonicalResourceName();
                // Without a canonical resource, as for a top-level collection, the canonical link
                // repeats the self path. Otherwise it points at {id} under the canonical resource.
                links.add(canonicalName == null ? new Link(Link.CANONICAL_REL, getName(), itemPath, Link.Kind.ITEM) :
                          new Link(Link.CANONICAL_REL, canonicalName,
                                   new Path(baseHref, Arrays.asList(canonicalName, ID_SEGMENT)), Link.Kind.ITEM));
                int size = collectionSegments.size();
                // Template segments grow by three per child level, so the size is 1 at the top and
                // 4 or more below. For example, [Departments, {id}, child, Employees] has size 4,
                // so the parent link is named Departments (index 0) and points at [Departments,
                // {id}].
                if (size > 1) {
                    links.add(new Link(Link.PARENT_REL, collectionSegments.get(size - 4),
                                       new Path(baseHref, collectionSegments.subList(0, size - 2)), Link.Kind.ITEM));
                }
            }
            // getAttributes applies attributeFilter; resource.getAttributes does not.
            Collection<Attribute> attributes = fieldsPresent ? getAttributes() : resource.getAttributes();
            for (Attribute attribute : attributes) {
                // An attribute needs both a list of values and resolved LOV resource info to get a
                // link. The link points at the top-level resource that serves the list.
                LOVUtil.LOVResourceInfo lov = attribute.hasLov() ? attribute.getLOVResourceInfo() : null;
                if (lov != null) {
                    links.add(new Link(Link.LOV_REL, attribute.getListBindingDef().getListVOName(),
                                       new Path(baseHref, Collections.singletonList(lov.getRootResourceName())),
                                       Link.Kind.COLLECTION));
                }
            }
            Map<String, Cardinality> cardinalities = getCardinalityMap();
            for (Map.Entry<String, Cardinality> child : cardinalities.entrySet()) {
                // Child links sit below the item template, e.g. Departments/{id}/child/Employees,
                // and carry the cardinality that write outputs.
                links.add(new Link(Link.CHILD_REL, child.getKey(),
                                   new Path(itemPath, Arrays.asList(Link.CHILD_REL, child.getKey())),
                                   Link.Kind.COLLECTION, child.getValue()));
            }
            // Action links come last and are relative to the item path.
            addActionLinks(links, itemPath, actions);
            return links;
        }

        /**
         * @return the attributes with a list of values by the name of the view object supplying
         *         the list
         */
        public Map<String, Attribute> getListVONamesMap() {
            Map<String, Attribute> lovAttributes = new LinkedHashMap<String, Attribute>();
            for (Attribute attribute : resource.getAttributes()) {
                if (attribute.hasLov()) {
                    // When two attributes share a list view object, the later attribute replaces
                    // the earlier one under the same key.
                    lovAttributes.put(attribute.getListBindingDef().getListVOName(), attribute);
                }
            }
            return lovAttributes;
        }

        /**
         * @return the cardinality of each child collection, by child name
         */
        public Map<String, Cardinality> getCardinalityMap() {
            Map<String, Cardinality> cardinalities = new LinkedHashMap<String, Cardinality>();
            for (ViewLinkDefImpl viewLink : viewDef.getViewLinks()) {
                // Entries follow view link order; a repeated accessor name keeps its first
                // position and its last cardinality.
                cardinalities.put(viewLink.getAccessorName(), createCardinality(viewLink));
            }
            return cardinalities;
        }

        /**
         * @return the attachment attributes the attribute filter keeps, whose content has a link
         */
        public List<Attribute> getAttributesWithLink() {
            List<Attribute> attributes = new ArrayList<Attribute>();
            for (Attribute attribute : getAttributes()) {
                if (attribute.isAttachment()) {
                    attributes.add(attribute);
                }
            }
            return attributes;
        }

        /**
         * @return true for the items of a child collection whose rows a top-level resource serves
         */
        public boolean existsCanonicalResourceReference() {
            return getInternalCanonicalResourceName() != null;
        }

        /**
         * @return the name of the top-level resource serving the rows of a child collection, or
         *         null
         */
        public String getInternalCanonicalResourceName() {
            // A single segment means a top-level collection, which gets null. For a child,
            // VersionResolver looks up the top-level resource serving this definition in the
            // tree's version definition and may still find none.
            return collectionSegments.size() == 1 ? null :
                   VersionResolver.findResourceName(resource.getTree().getVersionDef(), viewDef.getName());
        }
    }

    private static Cardinality createCardinality(ViewLinkDefImpl viewLink) {
        // MANY when the view link's destination is many, otherwise ONE. The view link's source and
        // destination attributes are passed along unchanged.
        return new Cardinality(viewLink.isDestinationMany() ? Cardinality.Value.MANY : Cardinality.Value.ONE,
                               viewLink.getSourceAttributes(), viewLink.getDestinationAttributes());
    }

    /**
     * What the description says about the collection of the resource.
     */
    public class CollectionSection {

        CollectionSection() {
        }

        /**
         * Describes get, create and upsert. The items' methods are the only custom actions, so
         * there are none to include.
         * @return the descriptions; the list may be changed
         */
        public List<ActionDescription> createActionDescriptions(EntityContentMapping entityContentMapping,
                                                                boolean includeCustom) {
            // includeCustom is not read, because collections have no custom actions. Get returns a
            // collection, while create and upsert take and return an item.
            return ResourceDescription.this.createActionDescriptions(entityContentMapping, new ActionType[] {
                                                                     ActionType.GET_COLLECTION, ActionType.CREATE,
                                                                     ActionType.UPSERT }, new ResourceEntityType[] {
                                                                     null, ResourceEntityType.RESOURCEITEM,
                                                                     ResourceEntityType.RESOURCEITEM },
                                                                     new ResourceEntityType[] {
                                                                     ResourceEntityType.RESOURCECOLLECTION,
                                                                     ResourceEntityType.RESOURCEITEM,
                                                                     ResourceEntityType.RESOURCEITEM });
        }

        /**
         * @return the self link of the collection, then one per custom action among the actions
         */
        public List<Link> createLinks(String baseHref, List<ActionDescription> actions) {
            List<Link> links = new ArrayList<Link>();
            // The collection path is just the template segments under the base, e.g.
            // Departments/{id}/child/Employees.
            Path collectionPath = new Path(baseHref, collectionSegments);
            links.add(new Link(Link.SELF_REL, getName(), collectionPath, Link.Kind.COLLECTION));
            addActionLinks(links, collectionPath, actions);
            return links;
        }

        /**
         * @return the finders of the collection, with their variables
         */
        public List<FinderDescription> getFinderDescriptions() {
            List<FinderDescription> finders = new ArrayList<FinderDescription>();
            for (ViewCriteria criteria : viewDef.getAllViewCriteria()) {
                List<Attribute> variables = new ArrayList<Attribute>();
                for (AttributeDef variable : criteria.getBindVariableDefs()) {
                    // Each variable gets a value binding with no iterator binding, only its
                    // definition and the locale. The variables are owned by the DefinedResource,
                    // so no row is read.
                    variables.add(new Attribute(resource, new JUCtrlValueBinding(null, variable, getLocaleContext())));
                }
                // Passing the outer description lets titles and texts follow its
                // annotationsShowable flag later on.
                finders.add(new FinderDescription(criteria.getName(), variables, ResourceDescription.this));
            }
            return finders;
        }
    }

    /**
     * The annotations of a resource.
     */
    public static class ResourceAnnotationsSection {
        private final ViewAnnotations annotations;
        private final Set<String> childrenNames;

        ResourceAnnotationsSection(ViewAnnotations annotations, Set<String> childrenNames) {
            this.annotations = annotations;
            this.childrenNames = childrenNames;
        }

        /**
         * @return the description of the resource, or null
         */
        public String getDescription() {
            return annotations.getDescription();
        }

        public Collection<String> getKeyWordList() {
            return annotations.getKeywords();
        }

        /**
         * @return the category values by category name
         */
        public Map<String, List<String>> getCategoryMap() {
            return annotations.getCategories();
        }

        /**
         * @return the descriptions of the children that have one, by child name
         */
        public Map<String, String> getChildDescriptions() {
            Map<String, String> descriptions = new LinkedHashMap<String, String>();
            // Children without a description are left out, and the order follows childrenNames.
            for (String childName : childrenNames) {
                String description = annotations.getDescription(childName);
                if (description != null) {
                    descriptions.put(childName, description);
                }
            }
            return descriptions;
        }
    }

    /**
     * The attributes of a subtype or of a child, and the child collections reached by view links.
     */
    public static class TupleForAttrsAndVLs {
        private final List<Attribute> attributes;
        private final Map<String, ViewDefBasedDescription> viewLinkMap;

        TupleForAttrsAndVLs(List<Attribute> attributes, Map<String, ViewDefBasedDescription> viewLinkMap) {
            this.attributes = attributes;
            this.viewLinkMap = viewLinkMap;
        }

        public List<Attribute> getAttributes() {
            return attributes;
        }

        /**
         * @return the descriptions of the child collections, by accessor name
         */
        public Map<String, ViewDefBasedDescription> getViewLinkMap() {
            return viewLinkMap;
        }
    }

    /**
     * The description of a definition within a resource: a subtype of the items, whose own
     * attributes and children extend those of the items, or the destination of a view link.
     */
    public class ViewDefBasedDescription {
        private final ViewDefImpl def;
        private final ViewLinkDefImpl viewLink;

        /**
         * @param viewLink the view link the definition is the destination of, null for a subtype
         */
        ViewDefBasedDescription(ViewDefImpl def, ViewLinkDefImpl viewLink) {
            this.def = def;
            this.viewLink = viewLink;
        }

        /**
         * @param attrs whether to resolve the attributes
         * @param viewLinks whether to resolve the child collections
         * @return the attributes and children the definition adds: for a subtype those the items'
         *         definition lacks, for a view link destination all of them
         */
        public TupleForAttrsAndVLs resolveAttrsAndViewLinks(boolean attrs, boolean viewLinks) {
            // For a subtype, the items' definition supplies what is inherited. For a view link
            // destination nothing is inherited, so every attribute and child is kept.
            ViewDefImpl inherited = viewLink == null ? viewDef : null;
            List<Attribute> attributes = new ArrayList<Attribute>();
            // Attributes are built on a DefinedResource of this definition, so they belong to it
            // and never read rows.
            Resource defined = new DefinedResource(resource.getTree(), def, def.getName(), collectionSegments);
            // When attrs is false, the empty array makes this loop do nothing; the same holds for
            // viewLinks below.
            for (AttributeDefImpl attributeDef : attrs ? def.getAttributeDefs() : new AttributeDefImpl[0]) {
                // Matching is by attribute name, e.g. a subtype with Id, Name and Bonus over items
                // with Id and Name adds only Bonus.
                if (inherited == null || inherited.findAttributeDef(attributeDef.getName()) == null) {
                    attributes.add(defined.createAttribute(attributeDef));
                }
            }
            Map<String, ViewDefBasedDescription> children = new LinkedHashMap<String, ViewDefBasedDescription>();
            for (ViewLinkDefImpl link : viewLinks ? def.getViewLinks() : Collections.<ViewLinkDefImpl>emptyList()) {
                if (inherited == null || inherited.findViewLink(link.getAccessorName()) == null) {
                    // Each child is a view link destination, so resolving it later keeps all of
                    // its attributes and children.
                    children.put(link.getAccessorName(), new ViewDefBasedDescription(link.getDestination(), link));
                }
            }
            return new TupleForAttrsAndVLs(attributes, children);
        }

        /**
         * @return false for a definition without attributes
         */
        public boolean canGenerateDescription() {
            return def.getAttributeDefs().length > 0;
        }

        /**
         * @return the number of child rows of one item: 1, or -1 for many; 0 for a subtype
         */
        public int getDestinationCardinalityAsInt() {
            return viewLink == null ? 0 : viewLink.isDestinationMany() ? -1 : 1;
        }

        /**
         * @return the schema name of the definition: its name, escaped
         */
        public String getSchemaName() {
            return escapeDelimiterInName(def.getName());
        }

        /**
         * @return the discriminator value of the subtype this subtype extends, or null when it
         *         extends the items' definition
         */
        public String getSuperTypeDiscrValue() {
            for (Map.Entry<Object, ViewDefImpl> subType : viewDef.getSubTypes().entrySet()) {
                // Compared by identity against the items' subtypes. When def's base definition is
                // none of them, as when def extends the items' definition directly, the result is
                // null.
                if (subType.getValue() == def.getBaseDef()) {
                    return String.valueOf(subType.getKey());
                }
            }
            return null;
        }

        public String getViewDefFullName() {
            return def.getName();
        }

        /**
         * @param excludedNames the names of properties to leave out
         * @return the presentation properties of the definition
         */
        public Map<String, Object> getProperties(Set<String> excludedNames) {
            // Finds the definition again by its full name through the outer getProperties.
            return ResourceDescription.this.getProperties(def.getName(), excludedNames);
        }

        /**
         * @return the schema name of the items of a view link destination
         */
        public String getViewDefBasedSchemaName() {
            return getSchemaName();
        }

        /**
         * @return the description of an attribute in the annotations of the definition, or null
         *         when annotations are not shown
         */
        public String getAttributeDescription(String attributeName, boolean annotationsShowable) {
            // Uses the parameter, not the outer description's flag, and reads this definition's
            // own annotations.
            ViewAnnotations annotations = annotationsShowable ? def.getAnnotations() : null;
            return annotations == null ? null : annotations.getDescription(attributeName);
        }
    }

    /**
     * A resource known by its definition only: the rows of its attributes are not read.
     */
    private static final class DefinedResource extends Resource {
        private final ViewDefImpl viewDef;
        private final List<String> collectionSegments;

        DefinedResource(ResourceTree tree, ViewDefImpl viewDef, String name, List<String> collectionSegments) {
            // No node and no parent, so getNode gives null and only the definition-based members
            // of Resource work here.
            super(tree, null, null, name);
            this.viewDef = viewDef;
            this.collectionSegments = collectionSegments;
        }

        @Override
        public boolean isCollection() {
            // Being a collection with a null parent, isRoot gives true.
            return true;
        }

        /**
         * @return the template path of the collection, relative to the base path
         */
        @Override
        public Path getPath() {
            return new Path("", collectionSegments);
        }

        @Override
        ViewDefImpl getViewDef() {
            return viewDef;
        }

        @Override
        DCIteratorBinding getIteratorBinding() {
            // Attributes created for this resource get value bindings without an iterator binding.
            return null;
        }
    }
}
