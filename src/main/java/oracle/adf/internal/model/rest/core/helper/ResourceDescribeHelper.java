/*
 * Writes the JSON description of one request's resource, or of every resource in a version's
 * catalog, through a PayloadGenerator. The instance reads the request's parameters once: metadata
 * mode, includeChildren and fields decide how much each description holds. describeResource
 * narrows the output to a child path or to polymorphic subtypes, then writes one description.
 * describeAllResources builds a tree per resource name by name, filters it by security, listing
 * and group/usage properties, and writes each survivor with the same writer. Every writer pairs
 * its start and end calls so the nested JSON objects and arrays close in order.
 */
package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.common.parameter.AnnotationsParam;
import oracle.adf.internal.model.rest.core.common.parameter.GroupFilterParam;
import oracle.adf.internal.model.rest.core.common.parameter.IncludeChildrenParam;
import oracle.adf.internal.model.rest.core.common.parameter.IncludeResourcesParam;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterContextException;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterValueException;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.MetadataModeParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.common.parameter.PolymorphicTypeParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.common.parameter.ResourcesFilterParam;
import oracle.adf.internal.model.rest.core.common.parameter.UsageFilterParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.FinderDescription;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.ParameterDescription;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.OperationAnnotation;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionResolver;

/**
 * Writes the describe JSON of a resource and of the catalog of a version.
 * <p>
 * A description is {"Resources": {name: resource, ...}}. A resource is described with its
 * "title" and "titlePlural" (the LABEL and LABEL_PLURAL properties), "description", "annotations"
 * (with showAnnotations: description, keywords, categories, the descriptions of children),
 * "attributes" (each with its name, then what its describer writes: type, updatable, mandatory,
 * title, length and range, contentType, lov, the actions on an attachment's content, and its
 * description), for polymorphic items the "discriminator" attribute and the "subtypes" by
 * discriminator value with their own attributes, "collection" (its "finders" with their variables,
 * "links" and "actions") and "item" ("links", with those of attachments' content, "actions" and
 * the child resources in "children"). Links are {rel, href, name, kind[, cardinality]}; hrefs are
 * templates where "{id}" stands for the key of an item. Actions are {name, method, requestType,
 * responseType[, parameters, resultType, title, description]}.
 * </p>
 * <p>
 * A collection is described with its children; an item and the catalog with them when
 * includeChildren is true. partialDescription describes the child at its path, the parents only
 * as the way to it; polymorphicType does so for the resource at its path and its subtypes of the
 * discriminator values given ("*" for all). In the catalog, metadataMode "list" leaves out the
 * attributes and finders, "minimal" names them only, "verbose" includes the children; resources,
 * group and usage select the resources, include shows unlisted ones.
 * </p>
 */
public class ResourceDescribeHelper {
    private static final String RESOURCES = "Resources";
    private static final String TITLE = "title";
    private static final String TITLE_PLURAL = "titlePlural";
    private static final String DESCRIPTION = "description";
    private static final String ANNOTATIONS = "annotations";
    private static final String KEYWORDS = "keywords";
    private static final String CATEGORIES = "categories";
    private static final String ATTRIBUTES = "attributes";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String DISCRIMINATOR = "discriminator";
    private static final String SUBTYPES = "subtypes";
    private static final String COLLECTION = "collection";
    private static final String ITEM = "item";
    private static final String FINDERS = "finders";
    private static final String LINKS = "links";
    private static final String ACTIONS = "actions";
    private static final String CHILDREN = "children";
    private static final String METHOD = "method";
    private static final String REQUEST_TYPE = "requestType";
    private static final String RESPONSE_TYPE = "responseType";
    private static final String PARAMETERS = "parameters";
    private static final String MANDATORY = "mandatory";
    private static final String RESULT_TYPE = "resultType";
    private static final String LABEL_PROPERTY = "LABEL";
    private static final String LABEL_PLURAL_PROPERTY = "LABEL_PLURAL";
    private static final String DESCRIBE_SEGMENT = "describe";
    private static final String GROUP = "group";
    private static final String USAGE = "usage";

    /**
     * The state of every description: descriptions change only when the application is deployed
     * anew, so this is the time the REST runtime was loaded.
     */
    private static final String DESCRIPTION_STATE = Long.toHexString(System.currentTimeMillis());

    /**
     * Configures the descriptions for the protocol the resources are served over.
     */
    public interface Configuration {

        /**
         * Sets the protocol-specific properties of an action description.
         */
        void configureActionDescription(ActionDescription actionDescription);
    }

    private final ResourceProcessingContext context;
    private final Configuration config;
    private final Map<ResourceParameter.Type, ResourceParameter> parameters;
    private final EntityContentMapping entityContentMapping;
    private final MetadataModeParam metadataMode;
    /**
     * True when includeChildren is enabled or metadataMode asks for verbose output; it controls
     * nesting of child collections for items and catalog entries.
     */
    private final boolean includingChildren;

    public ResourceDescribeHelper(ResourceProcessingContext context, Configuration config) {
        this.context = context;
        this.config = config;
        this.parameters = context.getResourceParameterMap();
        this.entityContentMapping = context.getEntityContentMapping();
        this.metadataMode = (MetadataModeParam) parameters.get(ResourceParameter.Type.METADATA_MODE);
        IncludeChildrenParam includeChildren =
            (IncludeChildrenParam) parameters.get(ResourceParameter.Type.INCLUDE_CHILDREN);
        // Either source alone is enough; the two parameters are not checked against each other
        // here.
        this.includingChildren = (includeChildren != null && includeChildren.isIncludeChildrenEnabled()) ||
                                 (metadataMode != null && metadataMode.isShowingVerboseMetadata());
    }

    /**
     * Checks the parameters of the description of a resource: partialDescription goes neither with
     * fields nor with polymorphicType.
     * @throws InvalidParameterContextException otherwise
     */
    public void validateResource() {
        ResourceParameter partialDescription = parameters.get(ResourceParameter.Type.PARTIAL_DESCRIPTION);
        // Checked before polymorphicType, so a request with all three parameters is rejected
        // naming partialDescription.
        if (partialDescription != null && parameters.get(ResourceParameter.Type.FIELDS) != null) {
            throw new InvalidParameterContextException(partialDescription);
        }
        ResourceParameter polymorphicType = parameters.get(ResourceParameter.Type.POLYMORPHIC_TYPE);
        // polymorphicType alone, or together with fields, passes this check.
        if (partialDescription != null && polymorphicType != null) {
            throw new InvalidParameterContextException(polymorphicType);
        }
    }

    /**
     * Writes the description of the current resource; for an item, of its collection.
     */
    public void describeResource(PayloadGenerator generator) throws IOException {
        ListParam fields = (ListParam) parameters.get(ResourceParameter.Type.FIELDS);
        Resource resource = context.getResourceTree().getCurrentResource();
        ResourceDescription description =
            new ResourceDescription(resource, fields == null ? null : fields.getAttributeFilterList());
        description.setAnnotationsShowable(isAnnotationsShowable(parameters));
        // Empty path means the current resource itself is described at the top of "Resources".
        List<String> path = Collections.emptyList();
        Set<String> discriminatorValues = null;
        PartialDescriptionParam partialDescription =
            (PartialDescriptionParam) parameters.get(ResourceParameter.Type.PARTIAL_DESCRIPTION);
        PolymorphicTypeParam polymorphicType =
            (PolymorphicTypeParam) parameters.get(ResourceParameter.Type.POLYMORPHIC_TYPE);
        // partialDescription takes precedence; validateResource rejects requests carrying both.
        if (partialDescription != null) {
            path = partialDescription.getResourcePath();
        } else if (polymorphicType != null) {
            List<String> typePath = polymorphicType.getPolymorphicType();
            // The first element of the type path is skipped; the rest are walked below the current
            // description as child names.
            path = typePath.subList(1, typePath.size());
            // Null lets every subtype through in writeDescription; a set keeps only the subtypes
            // whose discriminator value it contains.
            discriminatorValues = polymorphicType.showAllSubtypes() ? null : polymorphicType.getDiscriminatorValues();
        }
        // The outer object and "Resources" are opened here and closed at the end, so every
        // description written in between lands under "Resources".
        generator.setup();
        generator.writeStartObject(null);
        generator.writeStartObject(RESOURCES);
        // A collection is always described with its children; an item only with includeChildren or
        // verbose metadata.
        writeDescriptionAtPath(generator, description, path, discriminatorValues,
                               resource.isCollection() || includingChildren, fields != null);
        generator.writeEndObject();
        generator.writeEndObject();
    }

    /**
     * Writes the description at the path below the description, the descriptions on the way only
     * as the items holding the next child.
     */
    private void writeDescriptionAtPath(PayloadGenerator generator, ResourceDescription description, List<String> path,
                                        Set<String> discriminatorValues, boolean withChildren,
                                        boolean fieldsPresent) throws IOException {
        // Recursion ends here: the resource at the end of the path gets the full description, with
        // the subtype filter and children setting carried down.
        if (path.isEmpty()) {
            writeDescription(generator, description, discriminatorValues, withChildren, fieldsPresent);
            return;
        }
        // Each step opens name, "item" and "children" and closes all three after the child
        // returns. With the path ["Employees"] under Departments this gives
        // {"Departments":{"item":{"children":{"Employees":{...}}}}}.
        generator.writeStartObject(description.getName());
        generator.writeStartObject(ITEM);
        generator.writeStartObject(CHILDREN);
        // The fields flag is dropped below the first level, so only a description written at the
        // top of the request honours the fields filter.
        writeDescriptionAtPath(generator, description.createChildDescription(path.get(0), true),
                               path.subList(1, path.size()), discriminatorValues, withChildren, false);
        generator.writeEndObject();
        generator.writeEndObject();
        generator.writeEndObject();
    }

    /**
     * Writes the description of a resource.
     * @param discriminatorValues the discriminator values of the subtypes to describe, null for all
     * @param withChildren whether to describe the child collections of the items
     * @param fieldsPresent whether a fields filter applies to the attributes of the description
     */
    private void writeDescription(PayloadGenerator generator, ResourceDescription description,
                                  Set<String> discriminatorValues, boolean withChildren,
                                  boolean fieldsPresent) throws IOException {
        // Without metadataMode, attributes, subtypes and finders are shown; collection and item
        // links and actions are written in every mode.
        boolean showingAttributes = metadataMode == null || metadataMode.isShowingMetadata();
        // Names-only output keeps the attribute and finder names but drops their details and
        // descriptions.
        boolean namesOnly = metadataMode != null && metadataMode.isShowingMinimalMetadata();
        generator.writeStartObject(description.getName());
        // Only LABEL and LABEL_PLURAL are read from these properties; the remaining entries are
        // ignored here.
        Map<String, Object> properties = description.getProperties(null, Collections.<String>emptySet());
        writeStringField(generator, TITLE, (String) properties.get(LABEL_PROPERTY));
        writeStringField(generator, TITLE_PLURAL, (String) properties.get(LABEL_PLURAL_PROPERTY));
        writeStringField(generator, DESCRIPTION, description.getDescriptionPropertyFromVO());
        ResourceDescription.ResourceAnnotationsSection annotations = description.createResourceAnnotationsSection();
        // A null section writes no "annotations" key at all, rather than an empty object.
        if (annotations != null) {
            generator.writeStartObject(ANNOTATIONS);
            writeStringField(generator, DESCRIPTION, annotations.getDescription());
            writeStrings(generator, KEYWORDS, annotations.getKeyWordList());
            generator.writeStartObject(CATEGORIES);
            for (Map.Entry<String, List<String>> category : annotations.getCategoryMap().entrySet()) {
                writeStrings(generator, category.getKey(), category.getValue());
            }
            generator.writeEndObject();
            generator.writeStartObject(CHILDREN);
            for (Map.Entry<String, String> child : annotations.getChildDescriptions().entrySet()) {
                generator.writeStringField(child.getKey(), child.getValue());
            }
            generator.writeEndObject();
            generator.writeEndObject();
        }
        // Subtypes sit inside this check, so a mode that hides attributes hides the discriminator
        // and subtypes too.
        if (showingAttributes) {
            writeAttributes(generator, description.getAttributes(), description.isAnnotationsShowable(), namesOnly,
                            attribute -> description.getDescriptionText(attribute.getName()));
            if (description.isResourcePolymorphic()) {
                generator.writeStringField(DISCRIMINATOR, description.getDiscrColumnName());
                generator.writeStartObject(SUBTYPES);
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> subType :
                     description.getDiscriminatorMappings().entrySet()) {
                    // With the filter set {"A"}, only the subtype keyed "A" is written; the
                    // "subtypes" object is still written even when the filter matches none.
                    if (discriminatorValues == null || discriminatorValues.contains(subType.getKey())) {
                        ResourceDescription.ViewDefBasedDescription subTypeDescription = subType.getValue();
                        boolean annotationsShowable = description.isAnnotationsShowable();
                        generator.writeStartObject(subType.getKey());
                        writeAttributes(generator,
                                        subTypeDescription.resolveAttrsAndViewLinks(true, false).getAttributes(),
                                        annotationsShowable, namesOnly,
                                        attribute -> subTypeDescription.getAttributeDescription(attribute.getName(),
                                                                                                annotationsShowable));
                        generator.writeEndObject();
                    }
                }
                generator.writeEndObject();
            }
        }

        // Every href in this description is built on the request's base path, including catalog
        // entries described through describeAllResources.
        String baseHref = context.getBasePath();
        ResourceDescription.CollectionSection collection = description.createCollectionSection();
        generator.writeStartObject(COLLECTION);
        // Finders are written only in modes that show attributes; their variables use the same
        // attribute writer and the same names-only switch.
        if (showingAttributes) {
            generator.writeStartArray(FINDERS);
            for (FinderDescription finder : collection.getFinderDescriptions()) {
                generator.writeStartObject(null);
                generator.writeStringField(NAME, finder.getName());
                if (!namesOnly) {
                    writeStringField(generator, TITLE, finder.getTitle());
                    writeStringField(generator, DESCRIPTION, finder.getDescriptionText());
                }
                writeAttributes(generator, finder.getAttributes(), description.isAnnotationsShowable(), namesOnly,
                                attribute -> finder.getDescriptionTextForAttr(attribute.getAnnotationName()));
                generator.writeEndObject();
            }
            generator.writeEndArray();
        }
        List<ActionDescription> collectionActions =
            configureActionDescriptions(collection.createActionDescriptions(entityContentMapping, true));
        List<Link> collectionLinks = collection.createLinks(baseHref, collectionActions);
        // The href of the first link returned is taken as the collection's path; createLinks must
        // return at least one link.
        Path collectionPath = collectionLinks.get(0).getHref();
        // The describe link is appended after the section's own links, at the collection path plus
        // "describe".
        collectionLinks.add(new Link(Link.Relationship.DESCRIBE.toString(), description.getName(),
                                     new Path(collectionPath, DESCRIBE_SEGMENT), Link.Kind.DESCRIBE));
        writeLinks(generator, collectionLinks);
        writeActions(generator, collectionActions, description.isAnnotationsShowable());
        generator.writeEndObject();

        ResourceDescription.ItemSection item = description.createItemSection();
        generator.writeStartObject(ITEM);
        List<ActionDescription> itemActions =
            configureActionDescriptions(item.createActionDescriptions(entityContentMapping, true));
        List<Link> itemLinks = item.createLinks(baseHref, itemActions, false, fieldsPresent);
        // The item's path is likewise the first link's href; each attachment's content link is
        // built on it, after the item's own links.
        Path itemPath = itemLinks.get(0).getHref();
        // Content links are added to "links" in every metadata mode, even when attributes are
        // hidden.
        for (Attribute attachment : item.getAttributesWithLink()) {
            itemLinks.add(attachment.createContentLink(itemPath));
        }
        writeLinks(generator, itemLinks);
        writeActions(generator, itemActions, description.isAnnotationsShowable());
        Set<String> childrenNames = description.getChildrenNames();
        // Both conditions are needed: with no child names, no empty "children" object is written.
        if (withChildren && !childrenNames.isEmpty()) {
            generator.writeStartObject(CHILDREN);
            for (String childName : childrenNames) {
                // Children always get all subtypes and their own children, so once enabled the
                // whole subtree below is described recursively, without the fields filter.
                writeDescription(generator, description.createChildDescription(childName), null, true, false);
            }
            generator.writeEndObject();
        }
        // The first end closes "item", the second the object opened under the description's name.
        generator.writeEndObject();
        generator.writeEndObject();
    }

    /**
     * Writes "attributes": each with its name and, unless names only, what its describer writes and
     * its description: the annotation text, else its description hint.
     */
    private static void writeAttributes(PayloadGenerator generator, Collection<Attribute> attributes,
                                        boolean annotationsShowable, boolean namesOnly,
                                        Function<Attribute, String> annotationText) throws IOException {
        generator.writeStartArray(ATTRIBUTES);
        for (Attribute attribute : attributes) {
            generator.writeStartObject(null);
            generator.writeStringField(NAME, attribute.getName());
            if (!namesOnly) {
                // The attribute writes its own describe fields straight into the generator's
                // target, between the "name" written above and the "description" written below.
                attribute.serializeDescription(generator.getPayloadType(), generator.getTarget(),
                                               Attribute.DESCRIBE_MODE, annotationsShowable, null);
                String text = annotationText.apply(attribute);
                // The supplied text wins; the attribute's own description is the fallback, and
                // neither being present leaves no "description" key.
                writeStringField(generator, DESCRIPTION, text != null ? text : attribute.getDescription());
            }
            generator.writeEndObject();
        }
        generator.writeEndArray();
    }

    /**
     * The configuration edits the given descriptions in place; the same list is returned so
     * callers can chain it into createLinks and writeActions.
     */
    private List<ActionDescription> configureActionDescriptions(List<ActionDescription> actionDescriptions) {
        for (ActionDescription actionDescription : actionDescriptions) {
            config.configureActionDescription(actionDescription);
        }
        return actionDescriptions;
    }

    private static void writeLinks(PayloadGenerator generator, List<Link> links) throws IOException {
        generator.writeStartArray(LINKS);
        for (Link link : links) {
            link.write(generator);
        }
        generator.writeEndArray();
    }

    /**
     * Writes "actions": each with its name, method and media types; a custom action with its
     * parameters (name, JSON type, mandatory) and the JSON type of its result; with annotations
     * shown, the title and description of its annotation.
     */
    private static void writeActions(PayloadGenerator generator, List<ActionDescription> actions,
                                     boolean annotationsShowable) throws IOException {
        generator.writeStartArray(ACTIONS);
        for (ActionDescription action : actions) {
            generator.writeStartObject(null);
            generator.writeStringField(NAME, action.getName());
            // "method" is read from the properties the configuration set; when it is absent no
            // "method" key is written.
            writeStringField(generator, METHOD, (String) action.getProperties().get(METHOD));
            // Empty request types, response types and parameters leave their keys out instead of
            // writing empty arrays.
            if (!action.getRequestType().isEmpty()) {
                writeStrings(generator, REQUEST_TYPE, action.getRequestType());
            }
            if (!action.getResponseType().isEmpty()) {
                writeStrings(generator, RESPONSE_TYPE, action.getResponseType());
            }
            if (!action.getParameters().isEmpty()) {
                generator.writeStartArray(PARAMETERS);
                for (ParameterDescription parameter : action.getParameters()) {
                    generator.writeStartObject(null);
                    generator.writeStringField(NAME, parameter.getName());
                    generator.writeStringField(TYPE, getJSONType(parameter.getTypeName()));
                    generator.writeBooleanField(MANDATORY, parameter.isMandatory());
                    generator.writeEndObject();
                }
                generator.writeEndArray();
            }
            if (action.getResultType() != null) {
                generator.writeStringField(RESULT_TYPE, getJSONType(action.getResultType()));
            }
            // Title and description come from the operation annotation only when annotations are
            // shown, resolved in the action's own locale.
            OperationAnnotation annotation = annotationsShowable ? action.getAnnotation() : null;
            if (annotation != null) {
                writeStringField(generator, TITLE, annotation.getLabel(action.getLocaleContext()));
                writeStringField(generator, DESCRIPTION, annotation.getDescription(action.getLocaleContext()));
            }
            generator.writeEndObject();
        }
        generator.writeEndArray();
    }

    private static String getJSONType(String javaTypeName) {
        try {
            // An unknown Java type name turns the checked ClassNotFoundException into an unchecked
            // JboException, which in the catalog falls under the per-resource error handling.
            return JsonTypeMap.getJSONType(javaTypeName).toString();
        } catch (ClassNotFoundException e) {
            throw new JboException(e);
        }
    }

    private static void writeStringField(PayloadGenerator generator, String name, String value) throws IOException {
        // A null value leaves the key out rather than writing a JSON null.
        if (value != null) {
            generator.writeStringField(name, value);
        }
    }

    private static void writeStrings(PayloadGenerator generator, String name, Collection<String> values)
        throws IOException {
        // An empty collection still writes an empty array under the name.
        generator.writeStartArray(name);
        for (String value : values) {
            generator.writeString(value);
        }
        generator.writeEndArray();
    }

    /**
     * Writes the description of the catalog: of each requested resource of the version that the
     * filters keep and the caller may perform the action of the security name on. When catalog
     * errors are ignored, a resource whose description fails is left out.
     */
    public static void describeAllResources(ResourceProcessingContext context, PayloadGenerator generator,
                                            Configuration config, String securityName) throws IOException {
        ResourceDescribeHelper helper = new ResourceDescribeHelper(context, config);
        Map<ResourceParameter.Type, ResourceParameter> parameters = context.getResourceParameterMap();
        VersionDef versionDef = context.getVersionDef();
        boolean unlistedShowable = areUnlistedResourcesShowable(parameters);
        Map<String, Collection<String>> propertiesFilter = getResourcePropertiesFilter(parameters);
        // When catalog errors are ignored, each resource is written into a buffer so a failure
        // part-way through can be dropped without breaking the JSON.
        boolean ignoringErrors = RESTUtil.isIgnoreCatalogErrors();
        FunctionalLogger logger = ResourceLoggerManager.getDiagnosticLogger();
        generator.setup();
        generator.writeStartObject(null);
        generator.writeStartObject(RESOURCES);
        for (String resourceName : getRequestedResources(parameters, versionDef)) {
            try {
                // Buffering starts before the tree is built, so the buffer is opened and closed
                // even for a resource the filters drop and that writes nothing.
                if (ignoringErrors) {
                    generator.beginBuffering();
                }
                ResourceTree tree = obtainResourceAndApplyFilters(resourceName, versionDef, parameters, securityName,
                                                                  unlistedShowable, propertiesFilter, logger);
                if (tree != null) {
                    ResourceDescription description = new ResourceDescription(tree.getRootResource());
                    description.setAnnotationsShowable(isAnnotationsShowable(parameters));
                    // Catalog entries are described from the root collection with all subtypes and
                    // no fields filter; children follow includeChildren or verbose metadata.
                    helper.writeDescription(generator, description, null, helper.includingChildren, false);
                }
                // Reached only when the resource was written completely; a throw skips it and goes
                // to the discard in the catch.
                if (ignoringErrors) {
                    generator.endBuffering();
                }
            } catch (RuntimeException e) {
                logger.severe("Error describing resource " + resourceName, e);
                if (!ignoringErrors) {
                    throw e;
                }
                // Without ignoring errors the exception was rethrown above after logging; here the
                // partial output is dropped and the loop goes on with the next name.
                generator.discardBuffer();
            }
        }
        generator.writeEndObject();
        generator.writeEndObject();
    }

    /**
     * Checks the parameters of the description of the catalog: each resource named in resources
     * must be served by the version.
     * @throws InvalidParameterValueException otherwise
     */
    public static void validateAllResources(ResourceProcessingContext context, Configuration config,
                                            String securityName) {
        ResourcesFilterParam resources =
            (ResourcesFilterParam) context.getResourceParameterMap().get(ResourceParameter.Type.RESOURCES_FILTER);
        // Every named resource must be served. For example, resources=A,B against a version
        // serving only A is rejected.
        if (resources != null &&
            !VersionResolver.getResourceNames(context.getVersionDef()).containsAll(resources.getResourcesToShow())) {
            throw new InvalidParameterValueException(resources);
        }
    }

    /**
     * @param conditionPresent whether the request has a condition to check the state against
     * @return the state of the descriptions when a condition is present, else null
     */
    public static String getChangeIndicator(boolean conditionPresent) {
        // The same string is returned for every resource and every request while this class stays
        // loaded.
        return conditionPresent ? DESCRIPTION_STATE : null;
    }

    /**
     * @param securityAction the name of the operation the caller must be allowed on the resource
     * @param showUnlisted whether a resource marked unlisted is kept
     * @param propertiesFilter for resource property names, the values one of which the resource
     *        must have; null for no filter
     * @return the tree of the top-level resource, or null when the version serves no such
     *         resource, the caller may not perform the operation, or a filter leaves it out
     */
    public static ResourceTree obtainResourceAndApplyFilters(String resourceName, VersionDef versionDef,
                                                             Map<ResourceParameter.Type, ResourceParameter> parameters,
                                                             String securityAction, boolean showUnlisted,
                                                             Map<String, Collection<String>> propertiesFilter,
                                                             FunctionalLogger logger) {
        ResourceTree tree;
        try {
            // The tree is built in the locale of the current lifecycle context, not one passed in
            // by the caller.
            tree = new ResourceTree(resourceName, versionDef, ResourceLifecycleContextInfo.getCurrent().getLocale());
        } catch (ResourceNotFoundException e) {
            logger.fine("The resource " + resourceName + " is not served.");
            return null;
        }
        ResourceDescription description = new ResourceDescription(tree.getRootResource());
        // The security check runs before the listing check; either failing drops the resource
        // without logging.
        if (!tree.getRootResource().isOperationAllowed(securityAction) ||
            (description.isUnlisted() && !showUnlisted)) {
            return null;
        }
        // Filters combine with AND across keys and OR within a key's values. For example,
        // {"group": [HR, Finance]} keeps a resource whose group property is HR and drops one whose
        // group is Sales.
        if (propertiesFilter != null) {
            Map<String, String> properties = description.getResourceProperties();
            for (Map.Entry<String, Collection<String>> filter : propertiesFilter.entrySet()) {
                if (!filter.getValue().contains(properties.get(filter.getKey()))) {
                    return null;
                }
            }
        }
        return tree;
    }

    /**
     * @return the value of the include parameter: whether unlisted resources are shown; false
     *         without it
     */
    public static boolean areUnlistedResourcesShowable(Map<ResourceParameter.Type, ResourceParameter> parameters) {
        IncludeResourcesParam include =
            (IncludeResourcesParam) parameters.get(ResourceParameter.Type.INCLUDE_RESOURCES);
        return include != null && include.isShowingUnlistedResources();
    }

    /**
     * @return the groups of the group parameter under "group" and the usages of the usage parameter
     *         under "usage"; null without both
     */
    public static Map<String, Collection<String>>
        getResourcePropertiesFilter(Map<ResourceParameter.Type, ResourceParameter> parameters) {
        GroupFilterParam group = (GroupFilterParam) parameters.get(ResourceParameter.Type.GROUP_FILTER);
        UsageFilterParam usage = (UsageFilterParam) parameters.get(ResourceParameter.Type.USAGE_FILTER);
        // Null, rather than an empty map, is what tells obtainResourceAndApplyFilters to skip
        // property filtering.
        if (group == null && usage == null) {
            return null;
        }
        // Insertion order is kept, so group is checked before usage.
        Map<String, Collection<String>> filter = new LinkedHashMap<String, Collection<String>>();
        if (group != null) {
            filter.put(GROUP, group.getGroupsToShow());
        }
        if (usage != null) {
            filter.put(USAGE, usage.getUsagesToShow());
        }
        return filter;
    }

    /**
     * @return the resources named by the resources parameter, else all those of the version
     */
    public static Collection<String> getRequestedResources(Map<ResourceParameter.Type, ResourceParameter> parameters,
                                                           VersionDef versionDef) {
        ResourcesFilterParam resources = (ResourcesFilterParam) parameters.get(ResourceParameter.Type.RESOURCES_FILTER);
        // Names given in the resources parameter are returned as given; validateAllResources is
        // what rejects names the version does not serve.
        return resources != null ? resources.getResourcesToShow() : VersionResolver.getResourceNames(versionDef);
    }

    private static boolean isAnnotationsShowable(Map<ResourceParameter.Type, ResourceParameter> parameters) {
        AnnotationsParam annotations = (AnnotationsParam) parameters.get(ResourceParameter.Type.SHOW_ANNOTATIONS);
        // False when the showAnnotations parameter is absent.
        return annotations != null && annotations.isAnnotationsShowable();
    }
}
