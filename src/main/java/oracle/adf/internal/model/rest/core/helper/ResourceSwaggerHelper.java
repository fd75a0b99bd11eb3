package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.common.parameter.GroupFilterParam;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterContextException;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterValueException;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.MetadataModeParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionForCatalogOpenAPIParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.common.parameter.ResourcesFilterParam;
import oracle.adf.internal.model.rest.core.common.parameter.UsageFilterParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.FinderDescription;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.ParameterDescription;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.CollectionSection;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.ItemSection;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.TupleForAttrsAndVLs;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.ViewDefBasedDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.LOVUtil.LOVResourceInfo;
import oracle.adf.model.rest.RestServiceBundle;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.common.rest.JsonTypeMap.JSONType;
import oracle.jbo.server.ListBindingAnnotation;
import oracle.jbo.server.OperationAnnotation;
import oracle.jbo.server.OperationAnnotation.OperationParamAnnotation;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.version.VersionDef;

/**
 * Builds the Swagger or OpenAPI description of REST resources. The constructor collects the
 * top-level resource descriptions, either from the request's own resource tree or from the
 * catalog, and checks the request parameters against them.
 */
@Concealed
public final class ResourceSwaggerHelper
{
    //catalog base path
    private final String basePath;
    private final String originalBasePath;
    private final EntityContentMapping entityContentMap;
    private final ResourceDescribeHelper.Configuration config;
    private final VersionDef versionDef;
    private final boolean isResourceTreeAvailable;
    private final boolean shouldUseCollectionForExpandedChild;
    private final boolean showContextInItem;
    private final String securityActionName;
    /**
     * A LinkedHashSet stores each keyword once, in first-seen order, across all resources and
     * children. It is never cleared, so a second tag pass on the same helper starts with the
     * earlier keywords.
     */
    private Set<String> keywordSetForAnnotations = new LinkedHashSet<>();
    /**
     * Not final; it is read in full describe mode, when createPaths gets no resource description.
     */
    private List<ResourceDescription> topLevelResourceDescriptions;
    /**
     * Supplies the resource name for partial-description hrefs.
     */
    private Resource currentResource;
    /**
     * Names of item schemas already written by this helper. Resources that share a schema name
     * reuse one definition instead of emitting duplicates.
     */
    private Set<String> itemSchemaStore = new HashSet<>();
    private final byte descriptionMode;
    //"fields" param, used to filter attributes and children
    private final ListParam fieldsParam;
    /**
     * Null when no partial description was requested. When set, every child collection is written as
     * an external reference.
     */
    private final PartialDescriptionParam partialDescParam;
    private final PartialDescriptionForCatalogOpenAPIParam partialDescParamForCatalogOpenAPI;
    /**
     * Null means full metadata; only a minimal-metadata mode changes the catalog output.
     */
    private final MetadataModeParam metadataMode;
    private final Locale locale;
    private final boolean showCommonObjectsOnly;
    /**
     * Turns a hyphen-joined resource name into a tag path, e.g. "Departments-Employees" becomes
     * "Departments/Employees". This matches the tags that createItemAndChildrenPaths builds for
     * children in a full describe.
     */
    private static final Pattern HYPHEN_PATTERN = Pattern.compile("-");
    private static final String ATTRIBUTE_ATTR = "Attribute";
    private final boolean requestURLFormatV2 = RESTUtil.isRequestUrlFormatV2();
    /**
     * With requestURLFormatV2 the describe segment is taken from Verb.DESCRIBE_OPENAPI; otherwise
     * it is the literal "describe". Every describe URL built below uses this segment.
     */
    private final String describeSuffix = requestURLFormatV2 ? Verb.DESCRIBE_OPENAPI.toString() : "describe";

    public ResourceSwaggerHelper(ResourceProcessingContext context, ResourceDescribeHelper.Configuration config,
                                 String securityAction, byte descriptionMode)
    {
        Map<ResourceParameter.Type, ResourceParameter> parameterMap = context.getResourceParameterMap();

        this.metadataMode = (MetadataModeParam) ResourceParameter.Type.METADATA_MODE.castTo(parameterMap.get(
                                                                                                    ResourceParameter.Type.METADATA_MODE));
        // A metadata-mode parameter is accepted only when it asks for minimal metadata. Any other
        // value is rejected before any other state is set.
        if (this.metadataMode != null && !this.metadataMode.isShowingMinimalMetadata())
        {
            throw new InvalidParameterValueException(this.metadataMode);
        }

        this.basePath = context.getBasePath();
        this.originalBasePath = context.getOriginalBasePath();
        this.entityContentMap = context.getEntityContentMapping();
        this.config = config;
        this.versionDef = context.getVersionDef();
        this.securityActionName = securityAction;
        this.isResourceTreeAvailable = context.isResourceTreeAvailable();

        this.locale = ResourceLifecycleContextInfo.getCurrent().getLocale();

        // This stays empty unless a resource is found, and describeSwaggerAPI then writes nothing
        // after setup.
        this.topLevelResourceDescriptions = Collections.emptyList();
        this.currentResource = null;

        this.fieldsParam = (ListParam) ResourceParameter.Type.FIELDS.castTo(parameterMap.get(ResourceParameter.Type.FIELDS));
        this.partialDescParam = (PartialDescriptionParam) ResourceParameter.Type.PARTIAL_DESCRIPTION.castTo(parameterMap.get(
                                                    ResourceParameter.Type.PARTIAL_DESCRIPTION));
        this.partialDescParamForCatalogOpenAPI = (PartialDescriptionForCatalogOpenAPIParam) ResourceParameter.Type.PARTIAL_DESCRIPTION_FOR_CATALOG_OPENAPI.castTo(parameterMap.get(
                                                    ResourceParameter.Type.PARTIAL_DESCRIPTION_FOR_CATALOG_OPENAPI));

        this.showCommonObjectsOnly = false;
        FrameworkVersion frameworkVersion = context.getFrameworkVersion();
        this.shouldUseCollectionForExpandedChild = useCollectionForExpandedChild(frameworkVersion);
        this.showContextInItem = showContextInItem(frameworkVersion);

        this.descriptionMode = descriptionMode;

        if (this.isResourceTreeAvailable)
        {
            ResourceTree resourceTree = context.getResourceTree();

            Set<String> attributeFilterList = null;
            if (this.fieldsParam != null)
            {
                attributeFilterList = this.fieldsParam.getAttributeFilterList();
            }

            currentResource = resourceTree.getCurrentResource();

            // The 'fields' attribute filter limits which attributes of the current resource are
            // described. With no 'fields' parameter the filter is null.
            ResourceDescription resourceDescription = new ResourceDescription(currentResource,
                                                                              attributeFilterList
            );
            topLevelResourceDescriptions = Collections.singletonList(resourceDescription);
        }
        else
        {
            FunctionalLogger logger = ResourceLoggerManager.getDiagnosticLogger();

            if (this.partialDescParamForCatalogOpenAPI != null)
            {
                // the resources, group and usage filters cannot be combined
                // with a partial description for the catalog OpenAPI
                ResourcesFilterParam resourcesFilterParam = (ResourcesFilterParam) ResourceParameter.Type.RESOURCES_FILTER.castTo(parameterMap.get(
                                                                                        ResourceParameter.Type.RESOURCES_FILTER));
                GroupFilterParam groupParam = (GroupFilterParam) ResourceParameter.Type.GROUP_FILTER.castTo(parameterMap.get(
                                                                                        ResourceParameter.Type.GROUP_FILTER));
                UsageFilterParam usageParam = (UsageFilterParam) ResourceParameter.Type.USAGE_FILTER.castTo(parameterMap.get(
                                                                                        ResourceParameter.Type.USAGE_FILTER));
                // The resources, group and usage filters each pick their own set of resources, so
                // any of them alongside the catalog partial description is a context error.
                if (resourcesFilterParam != null || groupParam != null || usageParam != null)
                {
                    throw new InvalidParameterContextException(this.partialDescParamForCatalogOpenAPI);
                }

                // Only the first path segment, the root resource, is resolved here. The remaining
                // segments are walked in validateSwaggerAPI. get(0) requires the path to hold at
                // least one segment.
                List<String> resourcePath = this.partialDescParamForCatalogOpenAPI.getResourcePath();
                ResourceTree resourceTree = ResourceDescribeHelper.obtainResourceAndApplyFilters(
                                            resourcePath.get(0),
                                            this.versionDef, parameterMap,
                                            securityAction, true, null, logger);
                // A null tree leaves the list empty, which validateSwaggerAPI reports as an
                // invalid partial-description value.
                if (resourceTree != null)
                {
                    ResourceDescription resourceDescription = new ResourceDescription(resourceTree.getRootResource());
                    topLevelResourceDescriptions = Collections.singletonList(resourceDescription);
                }
            }
            else
            {
                boolean areUnlistedResourcesShowable = ResourceDescribeHelper.areUnlistedResourcesShowable(parameterMap);
                Map<String, Collection<String>> propertiesFilter = ResourceDescribeHelper.getResourcePropertiesFilter(parameterMap);
                // process requested resources.
                Collection<String> resColl = ResourceDescribeHelper.getRequestedResources(parameterMap, this.versionDef);

                List<ResourceDescription> resourceDescriptionList = new ArrayList<>();
                for (String resName : resColl)
                {
                    try
                    {
                        ResourceTree resourceTree = ResourceDescribeHelper.obtainResourceAndApplyFilters(resName,
                                                                this.versionDef, parameterMap, securityAction,
                                                                areUnlistedResourcesShowable, propertiesFilter, logger);
                        // A resource for which no tree is returned is left out of the describe.
                        if (resourceTree == null)
                        {
                            continue;
                        }

                        ResourceDescription resourceDescription = new ResourceDescription(resourceTree.getRootResource());
                        resourceDescriptionList.add(resourceDescription);
                    }
                    catch (Throwable t)
                    {
                        // The failure is always logged first, so it is recorded even when it is
                        // then ignored.
                        logger.severe("Error describing resource " + resName, t);
                        // unless catalog errors are ignored, the failing resource aborts the describe
                        final boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
                        if (!isIgnoreCatalogErrors)
                        {
                            // Runtime exceptions are rethrown unchanged. Checked exceptions and
                            // Errors are wrapped in JboException because the constructor declares
                            // no checked exceptions. When catalog errors are ignored, the resource
                            // is dropped and the loop goes on with the next name.
                            if (t instanceof RuntimeException)
                            {
                                throw (RuntimeException) t;
                            }
                            throw new JboException(t);
                        }
                    }
                }
                // Resources appear in the order getRequestedResources returned them, minus the
                // skipped and failed ones.
                topLevelResourceDescriptions = Collections.unmodifiableList(resourceDescriptionList);
            }
        }
    }

    /**
     * setup() runs even when there is nothing to describe. Description mode 3 produces OpenAPI and
     * mode 2 produces Swagger. Any other mode, or an empty resource list, writes nothing beyond
     * setup.
     */
    public void describeSwaggerAPI(PayloadGenerator payloadGenerator) throws IOException
    {
        payloadGenerator.setup();
        if (!this.topLevelResourceDescriptions.isEmpty())
        {
            OpenAPIGenerator gen = null;
            if (this.descriptionMode == SwaggerConstants.OPENAPI3_DESCRIPTION_MODE)
            { // OPENAPI request
                gen = new OpenAPIGenerator(payloadGenerator);
            }
            else if (this.descriptionMode == SwaggerConstants.SWAGGER_DESCRIPTION_MODE)
            { // SWAGGER request
                // SwaggerGenerator is used through the OpenAPIGenerator type, so its output comes
                // from whichever section methods it overrides.
                gen = new SwaggerGenerator(payloadGenerator);
            }
            if (gen != null)
            {
                gen.generate();
            }
        }
    }

    /**
     * compareTo(...) <= 0 means the given version is V3 or later. For example, V2 gives false and
     * V3 gives true. A null version always gives false.
     */
    private static final boolean useCollectionForExpandedChild(FrameworkVersion frameworkVersion)
    {
        // only framework version 3 and above
        return frameworkVersion != null ? FrameworkVersion.V3.compareTo(frameworkVersion) <= 0 : false;
    }

    /**
     * As above, but the threshold is V6. A null version gives false.
     */
    private static final boolean showContextInItem(FrameworkVersion frameworkVersion)
    {
        // Only in 6.0 and above framework version will show
        // @context inside item properties in the swagger schemas section
        return frameworkVersion != null ? FrameworkVersion.V6.compareTo(frameworkVersion) <= 0 : false;
    }

    /* validate all the swagger parameters :
     * 'fields' is only allowed for describe of a specific resource.
     * If no resource description was found and the partial description
     * for the catalog OpenAPI is present, raise InvalidParameterValueException
     */
    public void validateSwaggerAPI()
    {
        // Swagger mode rejects each of these parameters, whether or not a resource tree is
        // available.
        if (this.descriptionMode == SwaggerConstants.SWAGGER_DESCRIPTION_MODE)
        {
            // none of the following parameters is allowed in swagger mode
            if (this.fieldsParam != null)
            {
                throw new InvalidParameterContextException(this.fieldsParam);
            }
            if (this.partialDescParam != null)
            {
                throw new InvalidParameterContextException(this.partialDescParam);
            }
            if (this.metadataMode != null)
            {
                throw new InvalidParameterContextException(this.metadataMode);
            }
            if (this.partialDescParamForCatalogOpenAPI != null)
            {
                throw new InvalidParameterContextException(this.partialDescParamForCatalogOpenAPI);
            }
        }

        // Catalog describe, with no single resource addressed. 'fields' and the partial
        // description apply only to one resource, so they are rejected. Metadata mode alone is
        // allowed, but not together with the catalog partial description.
        if (!this.isResourceTreeAvailable)
        {
            if (this.fieldsParam != null)
            {
                throw new InvalidParameterContextException(this.fieldsParam);
            }
            if (this.partialDescParam != null)
            {
                throw new InvalidParameterContextException(this.partialDescParam);
            }
            if (this.metadataMode != null && this.partialDescParamForCatalogOpenAPI != null)
            {
                throw new InvalidParameterContextException(this.partialDescParamForCatalogOpenAPI);
            }

            if (this.partialDescParamForCatalogOpenAPI != null)
            {
                /* The first segment of the resource path names the root resource;
                     the remaining segments walk down its child hierarchy, creating
                     child descriptions until the complete path is reached.
                   */
                if (this.topLevelResourceDescriptions.isEmpty())
                {
                    throw new InvalidParameterValueException(this.partialDescParamForCatalogOpenAPI);
                }

                // Validation must run after construction, because it reads the root description
                // built in the constructor.
                ResourceDescription resourceDescription = this.topLevelResourceDescriptions.get(0);
                List<String> resourcePath = this.partialDescParamForCatalogOpenAPI.getResourcePath();
                // The first segment is skipped because the constructor already resolved it. For
                // example, the path [orders, lines, taxes] walks 'lines' and then 'taxes' below
                // the root 'orders'.
                List<String> resourcePathInTree = resourcePath.subList(1, resourcePath.size());
                for (String resourcePathSegment: resourcePathInTree)
                {
                    try
                    {
                        // Each step descends one level from the previous description. Any failure,
                        // such as an unknown child name, is reported as an invalid value of the
                        // partial-description parameter, with the cause attached.
                        resourceDescription = resourceDescription.createChildDescription(resourcePathSegment, true);
                    }
                    catch (Exception ex)
                    {
                        throw new InvalidParameterValueException(this.partialDescParamForCatalogOpenAPI.getName(),
                                                                 this.partialDescParamForCatalogOpenAPI.getValue(),
                                                                 ex);
                    }
                }
                // A null child description is treated the same as a failed lookup.
                if (resourceDescription == null)
                {
                    throw new InvalidParameterValueException(this.partialDescParamForCatalogOpenAPI);
                }
            }
        }
        else
        {
            // none of the following parameters is allowed when a resource tree is available
            if (this.metadataMode != null)
            {
                throw new InvalidParameterContextException(this.metadataMode);
            }
            if (this.partialDescParamForCatalogOpenAPI != null)
            {
                throw new InvalidParameterContextException(this.partialDescParamForCatalogOpenAPI);
            }
            // 'fields' and the partial description cannot be present together
            if (this.fieldsParam != null && this.partialDescParam != null)
            {
                throw new InvalidParameterContextException(this.partialDescParam);
            }
        }
    }

    /**
     * Uses the locale captured from the lifecycle context at construction, so every description in
     * one payload uses the same locale.
     */
    private String getLocalisedDescriptionFromBundle(String key)
    {
        return RestServiceBundle.get(key, this.locale);
    }

    private List<String> createResourceDescribePaths(String resourceName)
    {
        // The segment order depends on the request URL format. In the legacy format, "orders"
        // gives [orders, describe]. In the V2 format, the DESCRIBE_OPENAPI verb text comes before
        // the resource name.
        return requestURLFormatV2 ? Arrays.asList(describeSuffix, resourceName) :
                Arrays.asList(resourceName, describeSuffix);
    }

    /**
     * This is the same order as createResourceDescribePaths, joined with "/". For example, legacy
     * "orders" becomes "orders/describe".
     */
    private String createResourceDescribePathString(String resourceName)
    {
        return requestURLFormatV2 ? describeSuffix + "/" + resourceName
                : resourceName + "/" + describeSuffix;
    }

    /**
     * Writes the OpenAPI 3.0 document sections through the payload generator. The sections are
     * protected methods so that the Swagger variant can replace single sections.
     */
    private class OpenAPIGenerator
    {

        OpenAPIGenerator(PayloadGenerator generator)
        {
            this.gen = generator;
            this.mode = "OpenAPI 3.0";
        }

        protected void createInfoSection(String title, String version, String description) throws IOException
        {
            gen.writeStartObject("info");
            gen.writeStringField("version", version);
            gen.writeStringField("title", title);

            if (description != null)
            {
                gen.writeStringField("description", description);
            }

            gen.writeEndObject();
        }

        protected void startSchemasOrDefinitionsSection() throws IOException
        {
            gen.writeStartObject("schemas");
        }


        protected void writePropertiesForContext() throws IOException
        {
            // @context
            gen.writeStartObject("@context");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeStartObject("properties");

            // key
            gen.writeStartObject("key");
            gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
            gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                    "KEY_STRING_DESCRIPTION"));
            gen.writeEndObject();

            // headers
            gen.writeStartObject("headers");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeStartObject("properties");

                    // headers/ETag
                    gen.writeStartObject("ETag");
                    gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                    gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                            "CHANGE_INDICATOR_ITEM_PROPERTY_DESCRIPTION"));
                    gen.writeEndObject();

            gen.writeEndObject();
            gen.writeEndObject();

            gen.writeEndObject();
        }

        /**
         * Closes the @context object left open by writePropertiesForContext. It is called only
         * when showContextInItem is true, matching the opening call.
         */
        protected void writeEndContext() throws IOException
        {
            gen.writeEndObject();
        }

        protected void writeRefObject(String name, String ref) throws IOException
        {
            gen.writeStartObject(name);
            gen.writeStringField("$ref", ref);
            gen.writeEndObject();
        }
        protected void writeRefForLinksItems() throws IOException
        {
            writeRefObject("items", "#/components/schemas/link");
        }

        protected void writeLinksPropertyObject() throws IOException
        {
            gen.writeStartObject("links");
            gen.writeStringField("type", JsonTypeMap.JSONType.ARRAY.toString());
            writeRefForLinksItems();
            gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                    "LINKS_DESCRIPTION"));
            gen.writeStringField("title", "Links");
            gen.writeEndObject();
        }

        protected void writeChangeIndicatorInLinkDefinition() throws IOException
        {
            gen.writeStartObject("properties");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeStartObject("properties");

            gen.writeStartObject("changeIndicator");
            gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
            gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                    "CHANGE_INDICATOR_ITEM_PROPERTY_DESCRIPTION"));
            gen.writeEndObject();

            gen.writeEndObject();
            gen.writeEndObject();
        }
        protected void writeChangeIndicatorInLinkDefinitionIfRequired() throws IOException
        {
            // the change indicator is only written in the link definition
            // when the item does not show the @context
            if (!ResourceSwaggerHelper.this.showContextInItem)
            {
                writeChangeIndicatorInLinkDefinition();
            }
        }

        protected void createCommonSchemasOrDefinitions() throws IOException
        {
            // CollectionProperties
            gen.writeStartObject("CollectionProperties");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeStartObject("properties");

            // CollectionProperties/<property>
            Set<String> requiredProperties = new java.util.LinkedHashSet<>();
            // Every collection property is written with its type and localised description. All of
            // them except totalResults are listed as required.
            for (Map.Entry<String, SwaggerConstants.StringTuple> collectionProp :
                        SwaggerConstants.collectionProperty.entrySet())
            {
                String propertyName = collectionProp.getKey();
                gen.writeStartObject(propertyName);
                gen.writeStringField("type", collectionProp.getValue().getSecond());
                gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                        collectionProp.getValue().getFirst()));
                gen.writeEndObject();

                if (! "totalResults".equals(propertyName))
                {
                    requiredProperties.add(propertyName);
                }
            }

            // 'links' is always required and always written last, after the constant collection
            // properties.
            requiredProperties.add("links");
            writeLinksPropertyObject();

            gen.writeEndObject();

            gen.writeStartArray("required");
            for (String requiredProperty : requiredProperties)
            {
                gen.writeString(requiredProperty);
            }
            gen.writeEndArray();
            gen.writeEndObject();

            // ItemProperties
            gen.writeStartObject("ItemProperties");

                gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());

                gen.writeStartObject("properties");
                     // The @context object comes before 'links', beside it as in the item. The two
                     // showContextInItem checks must stay paired.
                     if (ResourceSwaggerHelper.this.showContextInItem)
                     {
                        // properties/context
                        writePropertiesForContext();
                     }

                    if (ResourceSwaggerHelper.this.showContextInItem)
                    {
                        // properties/context
                        writeEndContext();
                     }

                     // ItemProperties/properties/links
                     writeLinksPropertyObject();

                gen.writeEndObject();

            gen.writeEndObject();

            // link
            gen.writeStartObject("link");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());

            gen.writeStartObject("properties");

                // link/<property>
                gen.writeStartObject("href");
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                        "LINK_HREF_DESCRIPTION"));
                gen.writeStringField("title", "hyperlink reference");
                gen.writeEndObject();

                gen.writeStartObject("rel");
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                        "LINK_REL_DESCRIPTION"));
                gen.writeStringField("title", "relation");

                gen.writeStartArray("enum");
                // The version relationships, describe and openapi are left out of the rel enum.
                // EnumSet iterates in declaration order, so the enum order is stable between
                // requests.
                EnumSet<Link.Relationship> relationships = EnumSet.complementOf(EnumSet.of(
                        Link.Relationship.PREDECESSOR_VERSION,
                        Link.Relationship.SUCCESSOR_VERSION,
                        Link.Relationship.CURRENT_VERSION,
                        Link.Relationship.DESCRIBE,
                        Link.Relationship.OPENAPI
                ));
                for (Link.Relationship rel : relationships)
                {
                    gen.writeString(rel.toString());
                }
                gen.writeEndArray();

                gen.writeEndObject();

                gen.writeStartObject("name");
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                        "LINK_NAME_DESCRIPTION"));
                gen.writeStringField("title", "name");
                gen.writeEndObject();

                gen.writeStartObject("kind");
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(
                        "LINK_KIND_DESCRIPTION"));
                gen.writeStringField("title", "kind");

                gen.writeStartArray("enum");
                // Every Link.Kind value is listed, in declaration order.
                Link.Kind[] kinds = Link.Kind.values();
                for (Link.Kind kind : kinds)
                {
                    gen.writeString(kind.toString());
                }
                gen.writeEndArray();

                gen.writeEndObject();

                // link/changeIndicator
                writeChangeIndicatorInLinkDefinitionIfRequired();

            gen.writeEndObject();

            gen.writeEndObject();

        }

        protected void writeOpenAPIOrSwaggerVersion() throws IOException
        {
            // The version string is fixed for this generator and does not depend on the framework
            // version.
            gen.writeStringField("openapi", "3.0.0");
        }

        protected void createServers(FunctionalLogger logger) throws IOException
        {
            gen.writeStartArray("servers");
            gen.writeStartObject(null);

            // The server URL is the request's base path, not originalBasePath.
            gen.writeStringField("url", basePath);

            gen.writeEndObject();
            gen.writeEndArray();

            if (logger.isFine())
            {
                logger.fine("OpenAPI 3.0 servers section");
            }
        }

        protected void startComponentsSection(FunctionalLogger logger) throws IOException
        {
            logger.beginActivity(Level.FINER, "OpenAPI 3.0 components section");
            gen.writeStartObject("components");
        }

        protected String getRefPrefix()
        {
            return "";
        }

        void generate () throws IOException {
            FunctionalLogger logger = ResourceLoggerManager.getDiagnosticLogger();
            logger.beginActivity(Level.CONFIG, "Processing " + mode);
            gen.writeStartObject(null);            

            boolean isGeneratingNormalOpenAPI = partialDescParam == null && partialDescParamForCatalogOpenAPI == null;
            ResourceDescription resourceDescToUse = null; //set when a partial description is requested
            String resourceName = null; //{RootResource}.{N-1 ResourceName}. ...{NthResource}.{partialDescription} 
            String nameWithoutRoot = ""; //(N-1 ResourceName)-(NthResourceName)-{partialDescription}
            List<String> fullResourcePath = Collections.<String>emptyList();
            String topLevelResourceName = null;
            String topLevelResourceNameForCatalogPartialDesc = null; //used in the operation ref prefix

            // With no top-level descriptions both partial branches are skipped and the variables
            // keep their defaults.
            if (!topLevelResourceDescriptions.isEmpty()){
                if (partialDescParam != null){
                    resourceDescToUse = topLevelResourceDescriptions.get(0);
                    resourceName = resourceDescToUse.getName();
                    topLevelResourceName = resourceName;
                    // This path holds only the child names below the top-level resource, so every
                    // component descends one level from the root description.
                    fullResourcePath = partialDescParam.getResourcePath();
                    for (String pathComponent : fullResourcePath){
                        resourceDescToUse = resourceDescToUse.createChildDescription(pathComponent, true);                    
                    }
                    resourceDescToUse.setAnnotationsShowable(true);
                    String paramValue = partialDescParam.getValue();
                    //e.g. Persons.Stores.{partialDesc} 
                    resourceName = new StringBuilder(resourceName).append('.').append(paramValue).toString(); 
                    //e.g. Persons-Stores-{partialDesc}
                    resourceName = PartialDescriptionParam.RESOURCE_SEPARATOR_PATTERN.matcher(resourceName).replaceAll("-");
                    nameWithoutRoot = paramValue;
                } else if (partialDescParamForCatalogOpenAPI != null){
                    resourceDescToUse = topLevelResourceDescriptions.get(0);
                    resourceName = resourceDescToUse.getName();
                    // Kept for the resources filter in the operation ref prefix built below.
                    topLevelResourceNameForCatalogPartialDesc = resourceName;
                    fullResourcePath = partialDescParamForCatalogOpenAPI.getResourcePath();

                    int resLen = fullResourcePath.size();
                    // The catalog parameter's path starts with the top-level resource itself,
                    // unlike partialDescParam's path. It must hold at least that one entry, since
                    // subList(1, 0) throws IndexOutOfBoundsException.
                    List<String> resourcePath = fullResourcePath.subList(1, resLen); //skip the top-level resource

                    for (String pathComponent : resourcePath){
                        resourceDescToUse = resourceDescToUse.createChildDescription(pathComponent, true);                    
                    }
                    resourceDescToUse.setAnnotationsShowable(true);
                    //the full parameter value is used here
                    //e.g. Persons.Stores.Products.{partialDesc}
                    resourceName = partialDescParamForCatalogOpenAPI.getValue(); 
                    //e.g. Persons-Stores-Products-{partialDesc}
                    resourceName = PartialDescriptionParam.RESOURCE_SEPARATOR_PATTERN.matcher(resourceName).replaceAll("-");
                }
            }

            writeOpenAPIOrSwaggerVersion();

            // With no partial description this relies on topLevelResourceDescriptions being
            // non-empty, or get(0) throws.
            ResourceDescription rootResourceDescription = resourceDescToUse != null ? resourceDescToUse : 
                topLevelResourceDescriptions.get(0);
            // A partial description uses the dash-joined name; otherwise the root resource's own
            // name.
            String rootResourceDescriptionName = resourceName != null ? resourceName : rootResourceDescription.getName();
            String versionDisplayName = versionDef.getDisplayName();
            
            if (logger.isFine()){
                if (isResourceTreeAvailable) {
                    logger.fine("Generating " + mode + " for resource : " + rootResourceDescriptionName);
                } else {
                    logger.fine("Generating catalog " + mode + " for version " + versionDisplayName);
                }
            }

            logger.beginActivity(Level.FINER, mode + " info section");
            if (isResourceTreeAvailable){
                rootResourceDescription.setAnnotationsShowable(true);

                ResourceDescription.ResourceAnnotationsSection rootAnnotations = rootResourceDescription.createResourceAnnotationsSection();
                String description = rootAnnotations != null ? rootAnnotations.getDescription() : null;
                String descriptionPropertyFromVO = rootResourceDescription.getDescriptionPropertyFromVO();
                //if the annotation provides a description, use that, otherwise use the VO-configured description
                createInfoSection(rootResourceDescriptionName, versionDisplayName, description != null ? description : descriptionPropertyFromVO);
            } else {
                // Without a resource tree, the title is the localised version-level title followed
                // by the version name, unless a partial description name was set.
                createInfoSection(resourceName != null ? resourceName : 
                            getLocalisedDescriptionFromBundle("TITLE_FOR_VERSION_LEVEL_SWAGGER") + versionDisplayName, versionDisplayName, null);
            }
            logger.endCurrentActivity();
            

            createServers(logger);

            //minimal metadata skips schemas, global parameters and global responses
            boolean minimalCatalog = metadataMode != null && metadataMode.isShowingMinimalMetadata();

            startComponentsSection(logger);

            String commonObjectRefPrefix = getRefPrefix();
            boolean isPartialDescForOpenAPI = partialDescParamForCatalogOpenAPI != null;
            String operRefPrefix = "";
            // Paths are not written for a catalog partial description, so operations are
            // referenced from the describe document of the top-level resource. That document uses
            // minimal metadata mode and is filtered to that resource, whose name is URL-encoded
            // because it goes into a query value.
            if (isPartialDescForOpenAPI){
                Path operRefPrefixPath = new Path(basePath, Arrays.asList(describeSuffix));
                operRefPrefixPath.addParameter(new PathSegment(
                    new StringBuilder(MetadataModeParam.NAME).append('=').append(MetadataModeParam.MetadataMode.minimal.name()).toString(), true));
                operRefPrefixPath.addParameter(new PathSegment(
                    new StringBuilder(ResourcesFilterParam.NAME).append('=').append(RestURLEncoder.encodeSegment(topLevelResourceNameForCatalogPartialDesc)).toString(), true));
                operRefPrefix = operRefPrefixPath.createHref();
            }
            
            if (!minimalCatalog){
                logger.beginActivity(Level.FINER, mode + " schemas");
                startSchemasOrDefinitionsSection();
                if (logger.isFine()){
                    logger.fine(mode + " Commonly used schemas");
                }

                createCommonSchemasOrDefinitions();

                createSchemasOrDefinitions(resourceDescToUse, resourceName, nameWithoutRoot, commonObjectRefPrefix, operRefPrefix,
                        isGeneratingNormalOpenAPI, logger);


                logger.endCurrentActivity();
                // Pairs with startSchemasOrDefinitionsSection; every start written on gen needs
                // its matching end, in order.
                gen.writeEndObject(); //end schemas/definitions
            }

            writeTagsSchemesHostAndBasePath(logger);


            //global parameters begin
            logger.beginActivity(Level.FINER, mode + " global parameters section");
            // The parameters object is opened and closed even in minimal mode, just left empty, so
            // the components section stays balanced.
            startGlobalParametersSection(isPartialDescForOpenAPI);
            logger.fine(mode + " Commonly used parameters");

            if (!minimalCatalog){
                createGlobalParameters(resourceDescToUse, resourceName, nameWithoutRoot, fullResourcePath, topLevelResourceName, logger);
            }

            gen.writeEndObject();
            logger.endCurrentActivity();
            //global parameters end

            writeGlobalItemRequestBodiesAndHeaders(resourceDescToUse, resourceName, nameWithoutRoot, logger, 
                 isPartialDescForOpenAPI, !minimalCatalog);

            //global responses begin
            if (!minimalCatalog){
                logger.beginActivity(Level.FINER, mode + " global responses section");
                gen.writeStartObject("responses");

                createGlobalResponses(resourceDescToUse, resourceName, nameWithoutRoot, commonObjectRefPrefix, operRefPrefix, logger);    

                gen.writeEndObject();
                logger.endCurrentActivity();
            }
            //global responses end

            //end components and emit global tags
            writeEndComponentsAndTags(isGeneratingNormalOpenAPI, logger);


            //resource paths begin
            logger.beginActivity(Level.FINER, mode + " paths section");
            gen.writeStartObject("paths");

            // The paths object is always written so the document stays well formed, but it stays
            // empty for a catalog partial description.
            if (!isPartialDescForOpenAPI){
                createPaths(commonObjectRefPrefix, resourceDescToUse, resourceName, nameWithoutRoot, logger);
            }

            gen.writeEndObject();
            logger.endCurrentActivity();
            //resource paths end


            //end root object
            gen.writeEndObject();

            // Ends the activity begun at the start of generate; this is only reached when no
            // exception escapes.
            logger.endCurrentActivity();
            ResourceLoggerManager.removeCurrentLogger();
        }

        /**
         * An empty prefix points at this document; otherwise the reference goes into the document
         * the prefix names.
         */
        protected void writeRefToCollectionPropertiesDefinition(String commonObjectRefPrefix) throws IOException {
            writeRefObject(null, new StringBuilder().append(commonObjectRefPrefix).append("#/components/schemas/").
                    append("CollectionProperties").toString());
        }

        /**
         * Names follow "<definition>-item-response", e.g. "Persons-item-response". An empty prefix
         * makes the reference local to this document.
         */
        protected void writeRefToItemResponseDefinition(String definitionName, String partialDescPrefix) throws IOException {
            writeRefObject("items", new StringBuilder().append(partialDescPrefix).append("#/components/schemas/").
                    append(definitionName).append("-item").append("-response").toString());
        }


        /**
         * Writes the collection schema as allOf: a reference to CollectionProperties plus an
         * object whose "items" property is an array of the item response schema.
         */
        protected void createCollectionDefinition(String definitionName, String commonObjectRefPrefix, 
                                                  Map<String, String> properties, boolean isCompactViewByDefault)
                throws IOException {

            gen.writeStartObject(definitionName);
            writeResourceProperties(properties, isCompactViewByDefault);

            gen.writeStartArray("allOf");
            writeRefToCollectionPropertiesDefinition(commonObjectRefPrefix);
            gen.writeStartObject(null);

            gen.writeStartObject("properties");
            gen.writeStartObject("items");
            // Item schemas are always referenced locally, whatever the common object prefix is.
            writeRefToItemResponseDefinition(definitionName, "");
            gen.writeStringField("type", JsonTypeMap.JSONType.ARRAY.toString());
            gen.writeStringField("description", getLocalisedDescriptionFromBundle("ITEMS_IN_COLLECTION_DESCRIPTION"));
            gen.writeStringField("title", "Items");
            gen.writeEndObject();
            gen.writeEndObject();

            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());

            gen.writeEndObject(); //end allOf item
            gen.writeEndArray(); //end allOf
            gen.writeEndObject(); //end definition

        }

        protected void createSchemasOrDefinitions(ResourceDescription resourceDescToUse,
                                                  String resourceName, String nameWithoutRoot,
                                                  String commonObjectRefPrefix, String operRefPrefix,
                                                  boolean isGeneratingNormalOpenAPI, FunctionalLogger logger)
                throws IOException {
            //null when no partial description is requested: describe every top-level resource
            if (resourceDescToUse != null){
                // Compact view is taken from each resource's own service configuration.
                boolean isCompactViewByDefault = resourceDescToUse.getServiceConfiguration().isCompactViewEnabled();
                logger.beginActivity(Level.FINER, mode + " Collection definition for " + resourceName);
                createCollectionDefinition(resourceName, commonObjectRefPrefix, resourceDescToUse.getResourceProperties(), isCompactViewByDefault);
                logger.endCurrentActivity();                

                createItemAndChildrenDefinition(resourceName, nameWithoutRoot, resourceDescToUse, false, 
                        commonObjectRefPrefix, true, operRefPrefix, isGeneratingNormalOpenAPI, logger);

            } else {
                // Read once for the whole loop.
                boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
                for (ResourceDescription resourceDescription : topLevelResourceDescriptions){
                    // With catalog errors ignored, each resource's output is buffered, so a
                    // failure discards only that resource's partial JSON and the rest of the
                    // catalog still comes out balanced. Otherwise IOException and RuntimeException
                    // are rethrown as they are, and any other Throwable is wrapped in
                    // JboException.
                    try {
                        if (isIgnoreCatalogErrors){
                            gen.beginBuffering();
                        }

                        // The parameters are reused per resource; a top-level resource has no path
                        // below the root, hence the empty nameWithoutRoot.
                        resourceName = resourceDescription.getName();
                        nameWithoutRoot = "";
                        resourceDescription.setAnnotationsShowable(true);
                        boolean isCompactViewByDefault = resourceDescription.getServiceConfiguration().isCompactViewEnabled();

                        logger.beginActivity(Level.FINER, mode + " Collection definition for " + resourceName);
                        createCollectionDefinition(resourceName, commonObjectRefPrefix, resourceDescription.getResourceProperties(), isCompactViewByDefault);
                        logger.endCurrentActivity();

                        Set<String> attributeFilterSet = null;
                        if (fieldsParam != null){
                            attributeFilterSet = fieldsParam.getAttributeFilterList();
                        }
                        //if not filtering or filtering and some attribute to describe
                        createItemAndChildrenDefinition(resourceName, nameWithoutRoot, resourceDescription, false, 
                                                        commonObjectRefPrefix, (attributeFilterSet == null || !attributeFilterSet.isEmpty()), 
                                                        operRefPrefix, true, logger);

                        if (isIgnoreCatalogErrors){
                            gen.endBuffering();
                        }
                    } catch (Throwable t){
                        logger.severe("Error describing resource " + resourceDescription.getName(), t);                        
                        if (isIgnoreCatalogErrors){
                            gen.discardBuffer();
                        } else {
                            if (t instanceof IOException){
                                throw (IOException)t;
                            } else if (t instanceof RuntimeException){
                                throw (RuntimeException)t;
                            }
                            throw new JboException(t);
                        }
                    }
                }
            }
        }

        /**
         * Configures the descriptions in place and returns the same list.
         */
        protected List<ActionDescription> configureActionDescriptions(List<ActionDescription> actionDescriptions) {
            //use the logic in the describe helper to apply custom configuration to action descriptions
            for (ActionDescription actionDesc : actionDescriptions){
                config.configureActionDescription(actionDesc);
            }
            return actionDescriptions;
        }

        protected List<ActionDescription> configureActionDescriptionsBeforeItemDefinition(boolean needCustomActions,
                ResourceDescription.ItemSection itemSection) throws IOException {
            return configureActionDescriptions(itemSection.createActionDescriptions(entityContentMap, needCustomActions));
        }



        /**
         * Test to see if the item definition has already been encountered when writing a child resource in a collection.
         */
        private boolean itemSchemaEncountered(String itemSchemaName){
            return  itemSchemaStore.contains(itemSchemaName);
        }

        /**
         * Maps each path parameter to its runtime expression in order, e.g. "id" to
         * "$request.path.id".
         */
        private void writePathParamsForOperationRef(List<String> pathParameters) throws IOException{
            Iterator<String> iter = pathParameters.iterator();
            while (iter.hasNext()){
                String pathParameter = iter.next();
                gen.writeStringField(pathParameter, "$request.path." + pathParameter);
            }
        }

        private void writeLOVLink(Attribute attrWithLOV, boolean forXlink, LocaleContext localeContext) throws IOException {
            LOVUtil.LOVResourceInfo lovInfo = attrWithLOV.getLOVResourceInfo();
            // Without LOV resource info nothing is written for this attribute.
            if (lovInfo != null){
                String lovName = attrWithLOV.getAttrDef().getListBindingDef().getListVOName();
                // Whether a finder parameter marker is used depends on the framework version of
                // the current request.
                boolean useParameterMarkers = ResourceDescription.useParametersInLOVURLDescribe(ResourceLifecycleContextInfo.getCurrent().getFrameworkVersion());
                gen.writeStartObject(lovName);
                String displayVersion = lovInfo.getTopLevelDisplayVersion();
                // Under the V2 request URL format the version segment also carries the framework
                // version after a colon.
                if (requestURLFormatV2){
                    displayVersion = displayVersion + ':' + ResourceLifecycleContextInfo.getCurrent().getFrameworkVersion().toString();
                }

                String topLevelResourceName = lovInfo.getRootResourceName();
                String externalResourceBasePath = lovInfo.getExternalResourceBasePath();

                // An external LOV resource uses its own base path with no version segment. A local
                // one uses the original base path plus the display version.
                StringBuilder swaggerUrl = externalResourceBasePath == null ?
                    new StringBuilder(originalBasePath).append("/").append(displayVersion).append("/").append(createResourceDescribePathString(topLevelResourceName)): 
                        new StringBuilder(externalResourceBasePath).append("/").append(createResourceDescribePathString(topLevelResourceName));
                String finderURL = null;
                List<String> currentPathSegmentsList = new ArrayList<String>(); //not including verb
                String resourceName = null;

                // With parameter markers, the link targets only the top-level resource with its
                // root finder filter. Otherwise it walks the full child path of the LOV resource.
                if (useParameterMarkers){
                    currentPathSegmentsList.add(topLevelResourceName);
                    resourceName = topLevelResourceName;
                    finderURL = lovInfo.getRootResourceFinderFilter();
                    if (finderURL != null){
                        // Assumes the root finder filter starts with "finder=", e.g. "finder=F1"
                        // becomes "F1".
                        finderURL = finderURL.substring("finder=".length()); //strip leading finder= (we don't include the ? either)
                    }
                } else {
                    String previousResource = null;
                    LOVUtil.LOVResourceInfo.DescribeLOVResourcePathItem lastPathItem = null;
                    List<String> resourceHierarchy = new LinkedList<String>();

                    //e.g. ParentA/{id}/child/ChildB/{id}/child/ChildC
                    for (LOVUtil.LOVResourceInfo.DescribeLOVResourcePathItem pathItem : lovInfo.getLOVResourcePath()){
                        String currentResource = pathItem.getResourceName();
                        resourceHierarchy.add(currentResource);

                        // The first resource opens the path. Each later one is reached through an
                        // {id} placeholder and the "child" segment, e.g. [A, B] gives [A, {id},
                        // child, B].
                        if (previousResource == null){
                            currentPathSegmentsList.add(currentResource);
                        } else {
                            currentPathSegmentsList.add("{id}");
                            currentPathSegmentsList.add("child");
                            currentPathSegmentsList.add(currentResource);
                        }
                        previousResource = currentResource;
                        lastPathItem = pathItem;
                    }

                    // The LOV resource path must hold at least one item here, or lastPathItem is
                    // still null.
                    resourceName = lastPathItem.getResourceName();
                    if (lastPathItem.getFinderName() != null){
                        //strip leading ?finder=
                        finderURL = lastPathItem.createLOVResourceFilterValue().substring("?finder=".length());
                    }
                }
                List<String> staticLOVPathSegments = ResourceDescription.createSwaggerPathSegments(currentPathSegmentsList);
                String staticLOVLinkHref = new Path("",  staticLOVPathSegments).createHref();
                staticLOVLinkHref = SwaggerConstants.escapeSlashes(staticLOVLinkHref); //final URL should be /Desired/path/to/something/get

                // The escaped href is a single key under #/paths/, so the reference lands on the
                // GET operation of that path in the LOV resource's describe document.
                gen.writeStringField("operationRef", swaggerUrl.toString() + "#/paths/" + staticLOVLinkHref + "/get");

                gen.writeStartObject("x-lov");
                //attribute on which the LOV is defined
                gen.writeStringField("definedOn", (forXlink ? "$this#/" : "$request.body#/")+ attrWithLOV.getName());

                ListBindingDef lb = attrWithLOV.getListBindingDef();
                String[] listAttrNames = lb.getListAttrNames();
                if (listAttrNames != null && listAttrNames.length > 0){
                    gen.writeStringField("valueField", listAttrNames[0]);
                }

                //writes the derivedFieldsMapping
                String[] resourceDerivedAttrNames = lb.getDerivedAttrNames();
                if (resourceDerivedAttrNames != null && resourceDerivedAttrNames.length > 0){
                    // The first list attribute is the value field, so derived attributes pair by
                    // position with the list attributes after it. For example, list [Id, Name,
                    // Code] and derived [DeptName, DeptCode] give "Res.Name" to DeptName and
                    // "Res.Code" to DeptCode. listAttrNames must therefore hold at least one more
                    // entry than the derived names, or the loop below runs past the copied array.
                    String[] lovDerivedAttrNames = Arrays.copyOfRange(listAttrNames, 1, listAttrNames.length);
                    gen.writeStartObject("derivedFieldsMapping");
                    for (int i = 0; i < resourceDerivedAttrNames.length; i++){
                        gen.writeStringField(resourceName + '.' + lovDerivedAttrNames[i], resourceDerivedAttrNames[i]);                        
                    }
                    gen.writeEndObject();
                }

                //write displayFields
                String[] displayProperties = lb.getListDisplayAttrNames();
                if (displayProperties != null && displayProperties.length > 0){
                    gen.writeStartArray("displayFields");
                    for (String displayProperty : displayProperties){
                        gen.writeString(displayProperty);
                    }
                    gen.writeEndArray();
                }
                gen.writeEndObject(); //end /x-lov

                // The parameters object is written only when a finder applies.
                if (finderURL != null){
                    gen.writeStartObject("parameters");
                    gen.writeStringField(ResourceParameter.Type.FINDER.getName(), finderURL);
                    gen.writeEndObject();
                }

                ListBindingAnnotation lovAn = attrWithLOV.getListBindingAnnotation();
                if (lovAn != null){
                    // The description is localised for the given locale and left out when absent.
                    String description = lovAn.getDescription(localeContext);
                    if (description != null){
                        gen.writeStringField("description", description);
                    }
                }

                gen.writeEndObject();
            }
        }

        private void writeNonLOVLink(ResourceDescription.ItemSection itemSection, Link link, String operRefPrefix) throws IOException {
            
            String linkName = link.getName();
            String rel = link.getRel();
            
            boolean existsCanonicalResourceRef = false;
            String internalCanonicalResourceName = null;
            
            // A canonical link whose item has a canonical resource reference but no internal name
            // is dropped here, before writeStartObject, so no empty link object is emitted.
            if (Link.CANONICAL_REL.equals(rel)) {
              
              existsCanonicalResourceRef = itemSection.existsCanonicalResourceReference();
              internalCanonicalResourceName = itemSection.getInternalCanonicalResourceName();
              
              if (existsCanonicalResourceRef && internalCanonicalResourceName == null)
                return; // ignore the canonical resource link
            }
            
            // Opened under the link's name and closed after any parameters are written.
            gen.writeStartObject(linkName);

            // The href is rebuilt from Swagger-form path segments with an empty base. Its slashes
            // are escaped so the whole path fits as a single key after "#/paths/".
            List<String> pathSegments = ResourceDescription.createSwaggerPathSegments(link.getHref().getPathSegments()); 
            String linkHref = new Path("", pathSegments).createHref();
            linkHref = SwaggerConstants.escapeSlashes(linkHref);
            
            // Action links always reference the post operation. All other written links reference
            // get.
            if (Link.ACTION_REL.equals(rel)) { // Write only post operation ref for action links
                gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + linkHref + "/post");
            }
            // links without a canonical resource reference
            else if (!existsCanonicalResourceRef) {
                
                // For a parent link inside a partially described item, the parent's schema only
                // exists in the parent's partial description. This branch replaces the given
                // operRefPrefix with the current resource's describe URL, narrowed to that parent.
                if (partialDescParam != null && Link.PARENT_REL.equals(rel)) {
                    // if the parent link is in the context of a partially described item, then the operation ref prefix includes
                    // the partial description param of the parent
                    Path operRefPrefixPath = new Path(basePath, createResourceDescribePaths(currentResource.getName()));
                    List<String> resourcePath = partialDescParam.getResourcePath();
                    int size = resourcePath.size();
                    StringBuilder parentPartialDescParamValueBuilder = new StringBuilder();
                    // The parent's path is every element but the last, joined with '.'. For
                    // example, [Emps, Depts, Locs] gives "Emps.Depts". With one element or none
                    // the value is empty, no parameter is added, and the plain describe URL of the
                    // current resource is used.
                    if (size > 1) {
                        for (int i = 0; i < size-1; i++) {
                            if (parentPartialDescParamValueBuilder.length() > 0)
                                parentPartialDescParamValueBuilder.append('.');
                            parentPartialDescParamValueBuilder.append(resourcePath.get(i));
                        }
                    }
                    String paramValue = parentPartialDescParamValueBuilder.toString();
                    if (!paramValue.isEmpty())
                        operRefPrefixPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionParam.NAME).
                                                                                                                       append('=').
                                                                                                                       append(RestURLEncoder.encodeSegment(paramValue)).
                                                                                                                       toString(), 
                                                                                                                       true));
                  operRefPrefix = operRefPrefixPath.createHref();
                }
                
                gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + linkHref + "/get");
            }
            // canonical resource link: the operation ref points to the describe of the canonical resource
            else if (internalCanonicalResourceName != null) {
              
              String canonicalSwaggerDescribePrefix = "";
              
              // With no prefix, the canonical resource's own describe URL is used. Otherwise the
              // root describe is used, with minimal metadata mode and a resources filter naming
              // only the canonical resource.
              if (operRefPrefix.isEmpty()) {
                // no prefix given; the describe URI of the canonical resource is constructed
                canonicalSwaggerDescribePrefix = new Path(basePath, createResourceDescribePaths(internalCanonicalResourceName)).createHref();
              } else {
              
                Path operRefPrefixPath = new Path(basePath, Arrays.asList(describeSuffix));
                operRefPrefixPath.addParameter(new PathSegment(new StringBuilder(MetadataModeParam.NAME).
                                                               append('=').
                                                               append(MetadataModeParam.MetadataMode.minimal.name()).toString(), 
                                                               true));
                
                operRefPrefixPath.addParameter(new PathSegment(new StringBuilder(ResourcesFilterParam.NAME).
                                                               append('=').
                                                               append(RestURLEncoder.encodeSegment(internalCanonicalResourceName)).toString(), 
                                                               true));
  
                canonicalSwaggerDescribePrefix = operRefPrefixPath.createHref();
              }
              
              gen.writeStringField("operationRef", canonicalSwaggerDescribePrefix + "#/paths/" + linkHref + "/get");
            }
          
            // Only links whose Swagger path carries path parameters get a "parameters" object. It
            // is written inside the link object, before that object is closed.
            List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
            if (!pathParameters.isEmpty()) {
                gen.writeStartObject("parameters");
                writePathParamsForOperationRef(pathParameters);
                gen.writeEndObject();
            }
            
            gen.writeEndObject();
        }
        
        // x-links of the base item response definition
        private void writeXlinksForBaseItemResponseDefinition(ResourceDescription resourceDesc, 
                                                              List<ActionDescription> itemActionDescriptions,
                                                              boolean isRowContextLOV,
                                                              String operRefPrefix) throws IOException {
            ResourceDescription.ItemSection itemSection = 
            resourceDesc.createItemSection();
            
            // Links are created with an empty base href. The last two flags depend on whether this
            // is a row-context LOV and whether a fields parameter is present.
            List<Link> relevantLinks = itemSection.createLinks("", itemActionDescriptions, !isRowContextLOV, fieldsParam != null);
            Map<String, Attribute> listVONamesMap = itemSection.getListVONamesMap();
            
            if (!relevantLinks.isEmpty()) {
                
                // Nothing is written when there are no relevant links, not even an empty anonymous
                // object.
                gen.writeStartObject(null);
                gen.writeStartObject("x-links");
                
                for (Link link : relevantLinks) {
                    
                    String linkName = link.getName();
                    if (Link.LOV_REL.equals(link.getRel())) {
                        // The LOV link is found by link name in the item's list VO name map and
                        // written via writeLOVLink instead of as an operation ref.
                        Attribute attrWithLOV = listVONamesMap.get(linkName);
                        writeLOVLink(attrWithLOV, true /* means link under x-links */, resourceDesc.getLocaleContext());
                        continue;
                    }
                    writeNonLOVLink(itemSection, link, operRefPrefix);
                }
                gen.writeEndObject();
                gen.writeEndObject();
            }
        }
        
        /*
         * Write $ref objects for item properties and item definition object.
         * @param itemSchemaName
         * @param commonObjectRefPrefix
         */
        protected void writeRefsToItemPropertiesAndItemSchema(String itemSchemaName, String commonObjectRefPrefix) throws IOException{
            // <ItemProperties> definition
            writeRefObject(null, commonObjectRefPrefix + "#/components/schemas/" + "ItemProperties");
            // <Resource>-item definition
            writeRefObject(null, "#/components/schemas/" + itemSchemaName + "-item");
        }
        
        /**
         * Writes the discriminator object for a polymorphic definition. Each mapping entry goes
         * from a discriminator value to its subtype schema name.
         */
        private void createPolymorphicDefinition(String definitionName, String discColumnName, Map<String, ResourceDescription.ViewDefBasedDescription> discrMappings, boolean isDiscrValueString, String schemaSuffix) throws IOException {
            
            // Swagger discriminator object
            gen.writeStartObject("discriminator");
            
            // property name in discriminator object
            gen.writeStringField("propertyName", discColumnName);

            // mapping for discriminator values
            if (discrMappings.size() > 0) {
                // The mapping object is written only when there is at least one discriminator
                // value. propertyName is always written.
                gen.writeStartObject("mapping");
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : discrMappings.entrySet()) {
                    String discrValue = entry.getKey();
                    // The mapping key keeps the raw discriminator value; only the schema name uses
                    // the Swagger-allowed form. The last flag differs between string and
                    // non-string discriminator values.
                    String discrValueString = isDiscrValueString ? ResourceDescription.getSwaggerAllowedName(discrValue, true, true) :
                                                                                 ResourceDescription.getSwaggerAllowedName(discrValue, true, false);

                    // The schema name is the escaped definition name, "_", the allowed value and
                    // the suffix. For example, "Emp", "A" and "-item" give "Emp_A-item" when
                    // neither name needs changing.
                    String schemaName = ResourceDescription.escapeDelimiterInName(definitionName) + "_" + discrValueString + schemaSuffix;
                    gen.writeStringField(discrValue, schemaName);
                }

                gen.writeEndObject();
            }

            gen.writeEndObject();
        }

        protected void writeRefToChildCollectionDefinition(String childSchemaName, String partialDescPrefix) throws IOException {
            // The prefix selects the document. An empty prefix makes the ref point into this
            // document's components.
            writeRefObject(null, partialDescPrefix + "#/components/schemas/" + childSchemaName);
        }
        
        protected void writeCardinality(Map<String, Cardinality> cardinalityMap, String childName) throws IOException {
                    
            Cardinality cardinality = cardinalityMap.get(childName);
                     
            if (cardinality != null) {
                      
              Cardinality.Value destinationValue = cardinality.getDestinationValue();
              // Only a destination cardinality of ONE is written; other values produce no
              // x-cardinality field.
              if (destinationValue == Cardinality.Value.ONE) { // avoid writing many
                gen.writeStringField("x-cardinality", destinationValue.toString());
              }
            }
        }
        
        /**
         * With no children this closes an array and an object the caller left open; with children
         * it writes a balanced anonymous object and leaves the caller's array and object open.
         * Callers must close them in that case.
         */
        protected void writeChildrenInBaseItemResponseDefinition(Set<String> childrenNames, 
                                                        String definitionName, 
                                                        String nameWithoutRoot, 
                                                        Map<String, Cardinality> cardinalityMap, 
                                                        ResourceDescription resourceDesc) throws IOException {
            
            if (!childrenNames.isEmpty()) {
                            
                gen.writeStartObject(null);
                gen.writeStartObject("properties");
                
                Map<String, Set<String>> accessorFilterMap = null;
                if (fieldsParam != null)
                    accessorFilterMap = fieldsParam.getAccessorFilterMap();
                
                for (String childName : childrenNames) {
                    
                    // When a fields parameter is present, accessors without a cardinality that are
                    // LOVs are skipped, so only real children are listed.
                    if (fieldsParam != null) { // case of fields query param being present
                        Cardinality cardinality = cardinalityMap.get(childName);
                        if (cardinality == null && resourceDesc.isLOV(childName)) // consider only actual children; so ignore LOV accessors
                            continue;
                    }
                    
                    gen.writeFieldName(childName);
                    
                    String childSchemaName = definitionName + "-" + childName;
                    String partialDescValue = "";
                        
                    // The dotted path of the child, for example nameWithoutRoot "Depts" and child
                    // "Emps" gives "Depts.Emps". With an empty nameWithoutRoot it is just "Emps".
                    StringBuilder partialDescValueBuilder = new StringBuilder(nameWithoutRoot);
                    if (!nameWithoutRoot.isEmpty())
                        partialDescValueBuilder.append('.');
                    partialDescValueBuilder.append(childName);
                        
                    // The child is described in this same document when no fields filter limits it
                    // (or the filter names its dotted path) and no partial description is in
                    // effect. Then the ref stays local ("" prefix), except for catalog OpenAPI.
                    // Otherwise the ref points to the current resource's describe, narrowed by the
                    // partial description parameter to the child's dotted path.
                    if ((accessorFilterMap == null || accessorFilterMap.containsKey(partialDescValueBuilder.toString())) && partialDescParam == null) { // child is described here;
                    // only catalog OpenAPI refers to a partial description of the child
                        if (partialDescParamForCatalogOpenAPI != null) {
                             
                             // Catalog OpenAPI refers to the root describe, with the catalog
                             // parameter's value extended by ".childName", for example "Depts"
                             // becomes "Depts.Emps".
                             Path partialDescForCatalogPath = new Path(basePath, Arrays.asList(describeSuffix));
                             String partialDescForCatalogParamValueForChild = new StringBuilder(partialDescParamForCatalogOpenAPI.getValue()).
                                                                 append('.').
                                                                 append(childName).toString();
                             partialDescForCatalogPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionForCatalogOpenAPIParam.NAME).append('=').append(RestURLEncoder.encodeSegment(partialDescForCatalogParamValueForChild)).toString(), true));
                             partialDescValue = partialDescForCatalogPath.createHref();
                        }
                    }
                    else { // all other cases refer to the partial description of the child
                        Path partialDescPath = new Path(basePath, createResourceDescribePaths(currentResource.getName()));
                        partialDescPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionParam.NAME).append('=').append(RestURLEncoder.encodeSegment(partialDescValueBuilder.toString())).toString(), true));
                        partialDescValue = partialDescPath.createHref();
                    }
                    
                    // The collection form references the child's collection schema directly. The
                    // other form writes an inline array with description, cardinality and a ref to
                    // the child's item schema.
                    if (shouldUseCollectionForExpandedChild) {
                      writeRefToChildCollectionDefinition(childSchemaName, partialDescValue);
                    } else {
                      gen.writeStartObject(null);
                      gen.writeStringField("type", JsonTypeMap.JSONType.ARRAY.toString());
                      
                      String descriptionText = resourceDesc.getDescriptionText(childName);
                      if (descriptionText != null)
                          gen.writeStringField("description", descriptionText);
                      
                      writeCardinality(cardinalityMap, childName);
                      
                      writeRefToItemResponseDefinition(childSchemaName, partialDescValue);
                      gen.writeEndObject();
                    }
                }
                
                gen.writeEndObject();
                gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
                gen.writeEndObject();
            }
            else {
                gen.writeEndArray();
                gen.writeEndObject();
            }
        }
        
        protected void writeRefToItemRequestDefinition(String schemaName, String method, String partialDescValue) throws IOException {
            // A null prefix is treated as empty, which yields a same-document ref. The method is
            // appended between "-item" and "-request" with no separator added.
            writeRefObject("items", (partialDescValue == null ? "" : partialDescValue) + "#/components/schemas/" + schemaName + "-item" + method + "-request");
        }
        
        protected void writeChildrenInBaseItemRequestDefinition(Set<String> childrenNames, 
                                                String definitionName, 
                                                String nameWithoutRoot, 
                                                Map<String, Cardinality> cardinalityMap, 
                                                ResourceDescription resourceDesc,
                                                String method) throws IOException {
            
            // Unlike the response variant, this always writes the anonymous object with
            // "properties" and type object, even when there are no children. Its start and end
            // calls are balanced.
            gen.writeStartObject(null);
            gen.writeStartObject("properties");
            
            Map<String, Set<String>> accessorFilterMap = null;
            if (fieldsParam != null)
                accessorFilterMap = fieldsParam.getAccessorFilterMap();
                    
            for (String childName : childrenNames) {
                        
                if (fieldsParam != null) { // case of fields query param being present
                    Cardinality cardinality = cardinalityMap.get(childName);
                    if (cardinality == null && resourceDesc.isLOV(childName)) // consider only actual children; so ignore LOV accessors
                        continue;
                }
                
                gen.writeFieldName(childName);
                        
                String childSchemaName = definitionName + "-" + childName;
                // Starts as null, unlike the response variant's "", and is passed through as null
                // when the child is described locally. Both give a local ref.
                String partialDescValue = null;
                    
                StringBuilder partialDescValueBuilder = new StringBuilder(nameWithoutRoot);
                if (!nameWithoutRoot.isEmpty())
                    partialDescValueBuilder.append('.');
                partialDescValueBuilder.append(childName);
                    
                if ((accessorFilterMap == null || accessorFilterMap.containsKey(partialDescValueBuilder.toString())) && partialDescParam == null) { // child is described here;
                // only catalog OpenAPI refers to a partial description of the child
                    if (partialDescParamForCatalogOpenAPI != null) {
                            
                            Path partialDescForCatalogPath = new Path(basePath, Arrays.asList(describeSuffix));
                            String partialDescForCatalogParamValueForChild = new StringBuilder(partialDescParamForCatalogOpenAPI.getValue()).
                                                                 append('.').
                                                                 append(childName).toString();
                            partialDescForCatalogPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionForCatalogOpenAPIParam.NAME).
                                                                                                   append('=').
                                                                                                   append(RestURLEncoder.encodeSegment(partialDescForCatalogParamValueForChild)).
                                                                                                   toString(), 
                                                                                                   true));
                            partialDescValue = partialDescForCatalogPath.createHref();
                    }
                }
                else { // all other cases refer to the partial description of the child
                        Path partialDescPath = new Path(basePath, createResourceDescribePaths(currentResource.getName()));
                        partialDescPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionParam.NAME).
                                                                                     append('=').
                                                                                     append(RestURLEncoder.encodeSegment(partialDescValueBuilder.toString())).
                                                                                     toString(), true));
                       partialDescValue = partialDescPath.createHref();
                }
                
                gen.writeStartObject(null);
                gen.writeStringField("type", JsonTypeMap.JSONType.ARRAY.toString());
                
                String descriptionText = resourceDesc.getDescriptionText(childName);
                if (descriptionText != null)
                    gen.writeStringField("description", descriptionText);
                      
                writeCardinality(cardinalityMap, childName);
                      
                writeRefToItemRequestDefinition(childSchemaName, method, partialDescValue);
                gen.writeEndObject();
            }
            
            gen.writeEndObject();
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeEndObject();
        }

        /**
         * Writes the request schema for one item under definitionName + "-item" + method +
         * "-request". When polymorphic data is shown, it then writes one request schema per
         * discriminator value. The method carries its own leading dash, so for "-patch" the
         * reference "X-patch-item" matches the names written by writeResourceItemSchemas.
         */
        private void writeItemRequestSchema(ResourceDescription resourceDesc,
                                            String definitionName,
                                            String nameWithoutRoot,
                                            Set<String> childrenNames,
                                            String method,
                                            String schemaNameForRef,
                                            Map<String, ResourceDescription.ViewDefBasedDescription> discrMappings,
                                            Map<String, Cardinality> cardinalityMap,
                                            Set<String> subTypesHavingChildren,
                                            boolean showPolymorphicData,
                                            boolean isDiscrValueString) throws IOException {
            // The field name is written first, and each branch below must write exactly one value
            // for it: either a bare reference or an allOf object.
            gen.writeFieldName(definitionName + "-item" + method + "-request");
            String refPrefix = "#/components/schemas/";
            if (childrenNames.isEmpty()) {
                // Without children, a polymorphic resource combines the plain item schema with the
                // discriminator data in an allOf. Otherwise the request schema is just a reference
                // to the item schema.
                if (showPolymorphicData && discrMappings != null && discrMappings.size() > 0) {
                    String discrColumnName = resourceDesc.getDiscrColumnName();
                    gen.writeStartObject(null);
                    gen.writeStartArray("allOf");
                    // create the ...-item definition
                    writeRefObject(null, refPrefix + schemaNameForRef + method + "-item");
                    // create the polymorphic data if it is a polymorphic VO
                    gen.writeStartObject(null);
                    createPolymorphicDefinition(definitionName, discrColumnName, discrMappings, isDiscrValueString,
                        "-item" + method + "-request");
                    gen.writeEndObject();

                    gen.writeEndArray();
                    gen.writeEndObject();
                } else {
                    writeRefObject(null, refPrefix + schemaNameForRef + method + "-item");
                }
            } else { // This VO has children
                // With children, the allOf stays open into the branches below. The polymorphic
                // case closes it after referencing a separate "-forChildren" schema. The plain
                // case leaves it open so the children are written straight into the array.
                gen.writeStartObject(null);
                gen.writeStartArray("allOf");
                // create the ...-item definition
                writeRefObject(null, refPrefix + schemaNameForRef + method + "-item");
                // if polymorphic then create the -item-...-forChildren definition
                if (showPolymorphicData) {
                    if (discrMappings != null) {
                        String discrColumnName = resourceDesc.getDiscrColumnName();
                        gen.writeStartObject(null);
                        // create the polymorphic data
                        createPolymorphicDefinition(definitionName, discrColumnName, discrMappings,
                            isDiscrValueString, "-item" + method + "-request");
                        gen.writeEndObject();
                    }

                    // create the -item-...-forChildren definition
                    writeRefObject(null, refPrefix + definitionName + "-item" + method + "-request" + "-forChildren");
                    // The array and object are closed here, before the children are written,
                    // because the children go into the separate "-forChildren" schema named next.
                    // Writing them first would place them inside this allOf.
                    gen.writeEndArray();
                    gen.writeEndObject();

                    // create the ...-item-...-request (for children) definition
                    gen.writeFieldName(definitionName + "-item" + method + "-request" + "-forChildren");
                }
                // For a polymorphic resource this writes the value of the "-forChildren" field
                // just named. Otherwise it writes into the allOf array that is still open.
                writeChildrenInBaseItemRequestDefinition(childrenNames, definitionName, nameWithoutRoot,
                    cardinalityMap, resourceDesc, method);
                // Only the non-polymorphic path still has the allOf from above open at this point.
                if (!showPolymorphicData) {
                    gen.writeEndArray();
                    gen.writeEndObject();
                }
            }
            // When polymorphic data is shown, discrMappings must be non-null here, since it is
            // iterated without a check.
            if (showPolymorphicData) {
                // create the -item-...-request definitions for sub-types
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : discrMappings.entrySet()) {
                    String discrValue = entry.getKey();
                    ResourceDescription.ViewDefBasedDescription subTypeDesc = entry.getValue();
                    String discrValueString = isDiscrValueString ?
                        ResourceDescription.getSwaggerAllowedName(discrValue, true, true) :
                        ResourceDescription.getSwaggerAllowedName(discrValue, true, false);
                    // Sub-type names join the escaped definition name and the sanitized
                    // discriminator value with "_", shaped as
                    // <definition>_<value>-item-post-request for method "-post".
                    String subTypeItemRequestSchemaName =
                        ResourceDescription.escapeDelimiterInName(definitionName) + "_" + discrValueString + "-item" +
                        method + "-request";
                    ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(false, true);
                    Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
                    String superTypeDiscrValue = subTypeDesc.getSuperTypeDiscrValue();
                    String superTypeDiscrValueString =
                        superTypeDiscrValue != null ? (isDiscrValueString ?
                                                       ResourceDescription.getSwaggerAllowedName(superTypeDiscrValue, true, true) :
                                                       ResourceDescription.getSwaggerAllowedName(superTypeDiscrValue, true, false)) :
                        null;
                    // A sub-type inherits children through its super type's "-forChildren" schema.
                    // With no super-type discriminator, the base resource acts as the super type,
                    // so its own children decide.
                    boolean superTypeHasChildren =
                        superTypeDiscrValue != null ? subTypesHavingChildren.contains(superTypeDiscrValue) :
                        !childrenNames.isEmpty(); // If there is no super type, then
                    // need to check the base type, for children

                    // create definition for the current sub-type
                    gen.writeFieldName(subTypeItemRequestSchemaName);
                    // Only sub-types with children get an allOf that pairs the item schema with
                    // their "-forChildren" schema. The rest get a bare reference.
                    if (subTypesHavingChildren.contains(discrValue)) {
                        gen.writeStartObject(null);
                        gen.writeStartArray("allOf");
                    }
                    writeRefObject(null, refPrefix + subTypeDesc.getSchemaName() + method + "-item");
                    if (subTypesHavingChildren.contains(discrValue)) {
                        writeRefObject(null,
                            refPrefix + ResourceDescription.escapeDelimiterInName(definitionName) + "_" +
                            discrValueString + "-item" + method + "-request" + "-forChildren");

                        gen.writeEndArray();
                        gen.writeEndObject();
                    }

                    // create definition for the current sub-type, having children.
                    if (subTypesHavingChildren.contains(discrValue)) {
                        gen.writeFieldName(ResourceDescription.escapeDelimiterInName(definitionName) + "_" +
                                           discrValueString + "-item" + method + "-request" + "-forChildren");
                        // If the super type has children and this sub-type adds view links, the
                        // "-forChildren" schema is an allOf of the super type's "-forChildren"
                        // schema and an object of its own links. With no links of its own it is
                        // just the reference. Without super-type children it is just the object.
                        if (superTypeHasChildren) {
                            if (viewLinkMap.size() > 0) {
                                gen.writeStartObject(null);
                                gen.writeStartArray("allOf");
                            }
                            // An absent super-type discriminator drops the "_" suffix, so the
                            // reference points at the base resource's "-forChildren" schema.
                            writeRefObject(null, refPrefix + ResourceDescription.escapeDelimiterInName(definitionName) +
                                           (superTypeDiscrValueString != null ?
                                            "_" + superTypeDiscrValueString :
                                            "")
                                           + "-item" + method + "-request" + "-forChildren");
                        }
                        if (viewLinkMap.size() > 0) {
                            gen.writeStartObject(null);

                            gen.writeStartObject("properties");
                            // create the view link definition for the current item
                            for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> vLEntry : viewLinkMap.entrySet()) {
                                String vlName = vLEntry.getKey();
                                gen.writeFieldName(vlName);
                                gen.writeStartObject(null);
                                // type
                                gen.writeStringField("type", JsonTypeMap.JSONType.ARRAY.toString());
                                // x-cardinality
                                ResourceDescription.ViewDefBasedDescription vlEnd = vLEntry.getValue(); // destination
                                int cardinality = vlEnd.getDestinationCardinalityAsInt();
                                // x-cardinality is emitted only when the destination cardinality
                                // is 1. Any other cardinality leaves the plain array type.
                                if (cardinality == 1) {
                                    gen.writeStringField("x-cardinality", Integer.toString(cardinality));
                                }
                                // items
                                gen.writeFieldName("items");
                                writeRefObject(null,
                                    refPrefix + definitionName + "-" + vlName + "-item" + method + "-request");
                                gen.writeEndObject();
                            }
                            gen.writeEndObject();

                            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
                            gen.writeEndObject();
                        }
                        // Closes the allOf that is opened only when the super type has children
                        // and this sub-type has view links of its own.
                        if (superTypeHasChildren) { // view link definition and view link
                            // children, if any; and super type schema, if any
                            if (viewLinkMap.size() > 0) {
                                gen.writeEndArray();
                                gen.writeEndObject();
                            }
                        }
                    }
                }
            }
        }


        /**
         * An "x-hints" object is written only when group, subgroup or usage is set, or the compact
         * flag is true. "isCompactViewByDefault" is only ever written as true.
         */
        protected void writeResourceProperties(Map<String, String> properties,
                                               boolean isCompactViewByDefault) throws IOException {
            // x-hints
            String group = properties.get("group");
            String subgroup = properties.get("subgroup");
            String usage = properties.get("usage");
            if (group != null || subgroup != null || usage != null || isCompactViewByDefault) {
                gen.writeStartObject("x-hints");
                if (group != null) {
                    gen.writeStringField("group", group);
                }
                if (subgroup != null) {
                    gen.writeStringField("subgroup", subgroup);
                }
                if (usage != null) {
                    gen.writeStringField("usage", usage);
                }
                if (isCompactViewByDefault) {
                    gen.writeBooleanField("isCompactViewByDefault", true);
                }
                gen.writeEndObject();
            }
        }

        /**
         * Removes LABEL and LABEL_PLURAL from the map it is given, so each caller passes a fresh
         * copy whenever the same properties are written again. The remaining entries become
         * x-hints, except keys starting with "oj-". Those go into a sibling "x-oj" object with the
         * prefix stripped, so "oj-width" is written as "width". Values are written as strings, and
         * a null value stays null.
         */
        protected void writeProperties(Map<String, Object> properties) throws IOException {
            // title
            String label = (String)properties.remove("LABEL");
            if (label != null) {
                gen.writeStringField("title", label);
            }
            // x-hints
            String pluralLabel = (String)properties.remove("LABEL_PLURAL");
            // x-oj is written only inside this block, which is enough because any "oj-" entry
            // makes the map non-empty.
            if (pluralLabel != null || !properties.isEmpty()) {
                gen.writeStartObject("x-hints");
                if (pluralLabel != null) {
                    gen.writeStringField("titlePlural", pluralLabel);
                }
                // x-oj
                Map<String, Object> ojProps = new LinkedHashMap<>();
                if (!properties.isEmpty()) {
                    for (Map.Entry<String, Object> entry : properties.entrySet()) {
                        String propertyName = entry.getKey();
                        Object propertyValue = entry.getValue();
                        if (propertyName.startsWith("oj-")) {
                            ojProps.put(propertyName, propertyValue);
                        } else {
                            gen.writeObjectField(propertyName, propertyValue == null ? null : propertyValue.toString());
                        }
                    }
                }
                gen.writeEndObject();

                if (!ojProps.isEmpty()) {
                    gen.writeStartObject("x-oj");
                    for (Map.Entry<String, Object> entry : ojProps.entrySet()) {
                        String propertyName = entry.getKey().substring("oj-".length());
                        Object propertyValue = entry.getValue();
                        gen.writeObjectField(propertyName, propertyValue == null ? null : propertyValue.toString());
                    }
                    gen.writeEndObject();
                }
            }
        }

        /**
         * Each map in attributes is consumed: the "Attribute" entry is removed so that only the
         * remaining flags reach serializeDescription. "type": "object" is written even when the
         * list is empty.
         */
        private void writeAttributes(ResourceDescription resourceDesc,
                                     List<Map<String, Object>> attributes,
                                     ResourceDescription.ViewDefBasedDescription viewDefDesc) throws IOException {
            boolean forSubType = viewDefDesc != null;
            boolean annotationsShowable = resourceDesc.isAnnotationsShowable();
            if (!attributes.isEmpty()) {
                gen.writeStartObject("properties");
                for (Map<String, Object> map : attributes) {
                    Attribute attribute = (Attribute)map.remove(ATTRIBUTE_ATTR);
                    String attrName = attribute.getName();
                    gen.writeStartObject(attrName);
                    attribute.serializeDescription(gen.getPayloadType(), gen.getTarget(), SwaggerConstants.OPENAPI3_DESCRIPTION_MODE, annotationsShowable,
                        map);
                    // Sub-types take the description from their own view definition. A null text
                    // falls back to the attribute's own description, and if neither exists no
                    // description is written.
                    String descriptionText =
                        forSubType ? viewDefDesc.getAttributeDescription(attrName, annotationsShowable) :
                        resourceDesc.getDescriptionText(attrName);
                    if (descriptionText != null) {
                        gen.writeStringField("description", descriptionText);
                    } else {
                        String description = attribute.getDescription();
                        if (description != null) {
                            gen.writeStringField("description", description);
                        }
                    }
                    gen.writeEndObject();
                }
                gen.writeEndObject();
            }
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
        }

        /**
         * Splits attributes by their allowChanges flag into read-only, create-only and updatable
         * groups, and writes a fields schema for each non-empty group. Then it writes the "-item"
         * schema combining them, and optionally POST and PATCH schemas. POST excludes read-only
         * fields, and PATCH excludes both read-only and create-only fields. Sub-types also
         * reference the matching schema of superTypeSchemaName.
         */
        private void writeResourceItemSchemas(ResourceDescription resourceDesc,
                                              Collection<Attribute> attributes,
                                              ResourceDescription.ViewDefBasedDescription viewDefDesc,
                                              String itemSchemaName,
                                              Map<String, Object> properties,
                                              String refPrefix,
                                              boolean considerRefItemSchema,
                                              boolean writePostAndPatchItemSchemas,
                                              String superTypeSchemaName,
                                              boolean forSubType) throws IOException {
            List<Map<String, Object>> readOnlyAttributes = new ArrayList<>();
            List<Map<String, Object>> createOnlyAttributes = new ArrayList<>();
            List<Map<String, Object>> updatableAttributes = new ArrayList<>();
            if (!attributes.isEmpty()) {
                for (Attribute attribute : attributes) {
                    Map<String, Object> derivedAttrMandatoryAndUpdatableFlags = attribute.getUpdatableAndMandatoryProps();
                    Byte allowChangesFlag = attribute.getAllowChangesFlag(derivedAttrMandatoryAndUpdatableFlags);
                    // Capacity 4 with load factor 1.0 holds four entries before the map would
                    // resize.
                    Map<String, Object> attrMap = new HashMap<>(4, 1.0F);
                    attrMap.putAll(derivedAttrMandatoryAndUpdatableFlags);
                    attrMap.put(ATTRIBUTE_ATTR, attribute);
                    attrMap.put("allowChanges", allowChangesFlag);
                    // Flag 1 is create-only and 2 is always updatable. Any other value is treated
                    // as read-only.
                    if (allowChangesFlag.byteValue() == 1) { // create only
                        createOnlyAttributes.add(attrMap);
                    } else if (allowChangesFlag.byteValue() == 2) { // always updatable
                        updatableAttributes.add(attrMap);
                    } else {
                        readOnlyAttributes.add(attrMap);
                    }
                }
            }

            // write the obj def for read-only attributes (i.e. uneditable both in post and patch payloads)
            if (!readOnlyAttributes.isEmpty()) {
                gen.writeStartObject(itemSchemaName + "-readOnlyFields");
                writeAttributes(resourceDesc, readOnlyAttributes, viewDefDesc);
                gen.writeEndObject();
            }
            // write the obj def for create only attributes (i.e. uneditable only in patch payloads)
            if (!createOnlyAttributes.isEmpty()) {
                gen.writeStartObject(itemSchemaName + "-createOnlyFields");
                writeAttributes(resourceDesc, createOnlyAttributes, viewDefDesc);
                gen.writeEndObject();
            }
            // write the obj def for updatable attributes (i.e. editable both in post and patch payloads)
            if (!updatableAttributes.isEmpty()) {
                gen.writeStartObject(itemSchemaName + "-updatableFields");
                writeAttributes(resourceDesc, updatableAttributes, viewDefDesc);
                gen.writeEndObject();
            }
            // write the obj def for single item, implying attributes that are readOnly + createOnly + updatable
            gen.writeStartObject(itemSchemaName + "-item");
            writeProperties(new LinkedHashMap<>(properties));
            // Without attributes, and when not a sub-type, the item schema carries only its title
            // and hints, with no allOf.
            if (!attributes.isEmpty() || forSubType) {
                gen.writeStartArray("allOf");
                if (forSubType) {
                    writeRefObject(null,
                        refPrefix + superTypeSchemaName + "-item");
                }
                if (!readOnlyAttributes.isEmpty()) {
                    writeRefObject(null, refPrefix + itemSchemaName + "-readOnlyFields");
                }
                if (!createOnlyAttributes.isEmpty()) {
                    writeRefObject(null, refPrefix + itemSchemaName + "-createOnlyFields");
                }
                if (!updatableAttributes.isEmpty()) {
                    writeRefObject(null, refPrefix + itemSchemaName + "-updatableFields");
                }
                gen.writeEndArray();
            }
            gen.writeEndObject();

            if (writePostAndPatchItemSchemas) {
                // Generate POST item schema.
                // 2 variants. 1 - If no readOnlyAttributes then ref item schema.
                // 2 - If readOnlyAttributes then walk over attributes and create a separate item schema.
                String postItemSchemaName =
                    itemSchemaName + "-post" + "-item";
                // considerRefItemSchema lets a schema collapse to a bare reference. Sub-types are
                // always called with false, so they always get explicit POST and PATCH schemas
                // that chain to their super type's.
                if (considerRefItemSchema && readOnlyAttributes.isEmpty()) {
                    // variant 1
                    writeRefObject(postItemSchemaName, refPrefix + itemSchemaName + "-item");
                } else {
                    // variant 2
                    gen.writeStartObject(postItemSchemaName);
                    writeProperties(new LinkedHashMap<>(properties));
                    if (!createOnlyAttributes.isEmpty() || !updatableAttributes.isEmpty() || forSubType) {
                        gen.writeStartArray("allOf");
                        if (forSubType) {
                            writeRefObject(null, refPrefix + superTypeSchemaName + "-post" + "-item");
                        }
                        if (!createOnlyAttributes.isEmpty()) {
                            writeRefObject(null, refPrefix + itemSchemaName + "-createOnlyFields");
                        }
                        if (!updatableAttributes.isEmpty()) {
                            writeRefObject(null, refPrefix + itemSchemaName + "-updatableFields");
                        }
                        gen.writeEndArray();
                    }
                    gen.writeEndObject();
                }

                // Generate PATCH item schema.
                // 3 variants.
                // 1 - If no createOnlyAttributes and no readOnlyAttributes then ref item schema.
                // 2 - If no createOnlyAttributes then ref POST item schema.
                // 3 - else walk over attributes and create a separate item schema.
                String patchItemSchemaName =
                    itemSchemaName + "-patch" + "-item";
                // With no create-only fields, POST's allowed fields (create-only plus updatable)
                // equal PATCH's (updatable only), so the read-only case can reuse the POST schema.
                if (considerRefItemSchema && createOnlyAttributes.isEmpty()) {
                    // variant 1
                    if (readOnlyAttributes.isEmpty()) {
                        writeRefObject(patchItemSchemaName, refPrefix + itemSchemaName + "-item");
                    } else {
                        // variant 2
                        writeRefObject(patchItemSchemaName, refPrefix + postItemSchemaName);
                    }
                } else {
                    // variant 3
                    gen.writeStartObject(patchItemSchemaName);
                    writeProperties(new LinkedHashMap<>(properties));
                    if (!updatableAttributes.isEmpty() || forSubType) {
                        gen.writeStartArray("allOf");
                        if (forSubType) {
                            writeRefObject(null,
                                refPrefix + superTypeSchemaName + "-patch" + "-item");
                        }
                        if (!updatableAttributes.isEmpty()) {
                            writeRefObject(null, refPrefix + itemSchemaName + "-updatableFields");
                        }
                        gen.writeEndArray();
                    }
                    gen.writeEndObject();
                }

            }
        }

        /**
         * Writes item schemas for every polymorphic sub-type. Unless this is an LOV, it then
         * writes the child schemas reachable from the sub-types' view links. LOV resources get no
         * POST or PATCH schemas.
         */
        private void writeExtendedItemSchemasAndChildren(String definitionName,
                                                         ResourceDescription resourceDesc,
                                                         boolean isLOV,
                                                         Map<String, ResourceDescription.ViewDefBasedDescription> discrMappings,
                                                         String baseItemSchemaName,
                                                         Set<String> childrenNames,
                                                         String refPrefix,
                                                         String commonObjectRefPrefix,
                                                         String operRefPrefix) throws IOException {
            // Generate the item schemas for the polymorphic variants in
            // the current resource.
            for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : discrMappings.entrySet()) {
                ResourceDescription.ViewDefBasedDescription subTypeDesc = entry.getValue();
                ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(true, false);
                List<Attribute> attrs = tuple.getAttributes();
                String subTypeSchemaName = subTypeDesc.getSchemaName();
                String superTypeDiscrValue = subTypeDesc.getSuperTypeDiscrValue();
                String superTypeSchemaName = null;
                if (superTypeDiscrValue != null) {
                    ResourceDescription.ViewDefBasedDescription superTypeViewDefDesc = discrMappings.get(superTypeDiscrValue);
                    superTypeSchemaName = superTypeViewDefDesc != null ? superTypeViewDefDesc.getSchemaName() : null;
                }
                Map<String, Object> subTypeProperties =
                    resourceDesc.getProperties(subTypeDesc.getViewDefFullName(), Collections.emptySet());
                // A super-type value that is missing from discrMappings, or absent altogether,
                // falls back to the base item schema. Every sub-type chain therefore ends at the
                // base resource.
                superTypeSchemaName =
                    superTypeSchemaName != null ? superTypeSchemaName : baseItemSchemaName; // super type name
                writeResourceItemSchemas(resourceDesc, attrs, subTypeDesc, subTypeSchemaName, subTypeProperties,
                    refPrefix, false, !isLOV, superTypeSchemaName, true);
            }

            if (!isLOV) {
                LocaleContext localeCtx = resourceDesc.getLocaleContext();
                // Seeded with the base resource's children, so sub-type links the base already
                // covers are skipped. The copy leaves childrenNames untouched. The set is shared
                // across sub-types, so a link common to several of them is generated once.
                Set<String> childrenEncountered = new HashSet<>(childrenNames);

                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : discrMappings.entrySet()) {
                    ResourceDescription.ViewDefBasedDescription subTypeDesc = entry.getValue();
                    ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(false, true);
                    Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
                    createChildrenSchemas(definitionName, resourceDesc, localeCtx, viewLinkMap, childrenEncountered,
                        resourceDesc.getItemPath(""), refPrefix, commonObjectRefPrefix, operRefPrefix);
                }

            }
        }

        /**
         * Writes a collection definition and item definitions for each view link, then recurses
         * into the child's own links. Child names append "-" and the link name, so "Emps" with
         * link "Dept" yields "Emps-Dept", and its child "Loc" yields "Emps-Dept-Loc".
         */
        private void createChildrenSchemas(String definitionName,
                                           ResourceDescription resourceDesc,
                                           LocaleContext localeCtx,
                                           Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap,
                                           Set<String> childrenEncountered,
                                           Path parentItemPath,
                                           String refPrefix,
                                           String commonObjectRefPrefix,
                                           String operRefPrefix) throws IOException {
            if (viewLinkMap != null && !viewLinkMap.isEmpty()) {
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> vlEntry : viewLinkMap.entrySet()) {
                    String viewLinkName = vlEntry.getKey();
                    // A null set turns off de-duplication, which the recursive call relies on.
                    // Nested definition names already carry their parent's prefix.
                    if (childrenEncountered != null) {
                        if (childrenEncountered.contains(viewLinkName)) {
                            continue;
                        }
                        // The name is marked as seen before canGenerateDescription is checked, so
                        // a link whose destination cannot be described is also skipped on later
                        // encounters.
                        childrenEncountered.add(viewLinkName);
                    }
                    ResourceDescription.ViewDefBasedDescription destEnd = vlEntry.getValue();
                    String childDefinitionName = definitionName + "-" + viewLinkName;
                    if (destEnd.canGenerateDescription()) {
                        createCollectionDefinition(childDefinitionName, commonObjectRefPrefix,
                            resourceDesc.getResourceProperties(), false);
                        ResourceDescription.TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(true, true);
                        List<Attribute> childAttributes = tuple.getAttributes();
                        Map<String, ResourceDescription.ViewDefBasedDescription> childViewLinkMap = tuple.getViewLinkMap();
                        // The child item path is the parent item path plus Link.CHILD_REL, the
                        // link name and "{id}".
                        Path childCollectionPath =
                            new Path(parentItemPath, Arrays.asList(new String[] { Link.CHILD_REL, viewLinkName }));
                        Path childItemPath = new Path(childCollectionPath, "{id}");
                        createViewLinkChildItemDefinitions(resourceDesc, childDefinitionName, destEnd, childAttributes,
                            childViewLinkMap, destEnd.getProperties(Collections.<String>emptySet()),
                            destEnd.getViewDefBasedSchemaName(), childItemPath, refPrefix, commonObjectRefPrefix,
                            operRefPrefix);
                        // Recursion stops at a child with no view links, because the null-or-empty
                        // check at the top then writes nothing.
                        createChildrenSchemas(childDefinitionName, resourceDesc, localeCtx, childViewLinkMap, null,
                            childItemPath, refPrefix, commonObjectRefPrefix, operRefPrefix);
                    }
                }
            }
        }

        /**
         * This writes "<DefName>-item-response" as an allOf of ItemProperties, the item schema, an
         * optional properties object for view-link children and an optional x-links object. It
         * then writes the post and patch request schemas, and finally the item schema unless that
         * name was already written.
         */
        private void createViewLinkChildItemDefinitions(ResourceDescription resourceDesc,
                                            String definitionName, ViewDefBasedDescription viewDefDesc, List<Attribute> attributes,
                                            Map<String, ViewDefBasedDescription> viewLinkMap,
                                            Map<String, Object> properties,
                                            String viewDefBasedSchemaName, Path itemPath,
                                            String refPrefix, String commonObjectRefPrefix,
                                            String operRefPrefix)
                throws IOException {
            gen.writeStartObject(definitionName + "-item" + "-response");
            gen.writeStartArray("allOf");
            // A null or empty schema name falls back to definitionName for every ref and schema
            // written below.
            boolean viewDefSchemaNameNotEmpty =
                (viewDefBasedSchemaName != null && !viewDefBasedSchemaName.isEmpty());
            writeRefObject(null, commonObjectRefPrefix + refPrefix + "ItemProperties");
            writeRefObject(null, refPrefix +
                           (viewDefSchemaNameNotEmpty ? viewDefBasedSchemaName :
                            definitionName) + "-item");
            if (!viewLinkMap.isEmpty()) {
                gen.writeStartObject(null);
                gen.writeStartObject("properties");
                for (Map.Entry<String, ViewDefBasedDescription> entry : viewLinkMap.entrySet()) {
                    String childName = entry.getKey();
                    ViewDefBasedDescription destEnd = entry.getValue();
                    gen.writeFieldName(childName);
                    // With the flag set, the child property refs the child's collection schema
                    // "<DefName>-<child>". Otherwise it is an inline array whose items ref
                    // "<DefName>-<child>-item-response".
                    if (shouldUseCollectionForExpandedChild) {
                        writeRefObject(null, refPrefix + definitionName + "-" + childName);
                    } else {
                        gen.writeStartObject(null);
                        gen.writeStringField("type", JSONType.ARRAY.toString());
                        int cardinality = destEnd.getDestinationCardinalityAsInt();
                        // x-cardinality is emitted only for a destination cardinality of 1. Every
                        // other cardinality is left as a plain array.
                        if (cardinality == 1) {
                            gen.writeStringField("x-cardinality", Integer.toString(cardinality));
                        }
                        gen.writeFieldName("items");
                        writeRefObject(null,
                                       refPrefix + definitionName + "-" + childName + "-item" + "-response");
                        gen.writeEndObject();
                    }
                }
                gen.writeEndObject();
                gen.writeStringField("type", JSONType.OBJECT.toString());
                gen.writeEndObject();
            }
            List<Attribute> attrsWithLOV = new ArrayList<Attribute>();
            for (Attribute attr : attributes) {
                if (attr.hasLov()) {
                    LOVResourceInfo lovInfo = attr.getLOVResourceInfo();
                    if (lovInfo != null) {
                        attrsWithLOV.add(attr);
                    }
                }
            }
            // The x-links wrapper is opened only when there is at least one LOV attribute or view
            // link. The closing check further down must use the same condition, or the generator's
            // object nesting becomes unbalanced.
            if (!attrsWithLOV.isEmpty() || (viewLinkMap != null && viewLinkMap.size() > 0)) {
                gen.writeStartObject(null);
                gen.writeStartObject("x-links");
            }
            if (viewLinkMap != null && viewLinkMap.size() > 0) {
                for (String linkName : viewLinkMap.keySet()) {
                    gen.writeStartObject(linkName);
                    // create path segments for the viewlink including the path params
                    Path viewLinkPath =
                        new Path(itemPath, Arrays.asList(Link.CHILD_REL, linkName));
                    List<String> pathSegments =
                        ResourceDescription.createSwaggerPathSegments(viewLinkPath.getPathSegments());
                    String linkHref = new Path("", pathSegments).createHref();
                    // The href is escaped so the whole path forms a single token inside the
                    // "#/paths/<href>/get" operationRef pointer.
                    linkHref = SwaggerConstants.escapeSlashes(linkHref);
                    gen.writeStringField("operationRef",
                                         operRefPrefix + "#/paths/" + linkHref + "/get");
                    List<String> pathParameters =
                        ResourceDescription.getPathParameters(pathSegments);
                    if (!pathParameters.isEmpty()) {
                        gen.writeStartObject("parameters");
                        writePathParamsForOperationRef(pathParameters);
                        gen.writeEndObject();
                    }
                    gen.writeEndObject();
                }
            }
            if (!attrsWithLOV.isEmpty()) {
                for (Attribute attrWithLOV : attrsWithLOV) {
                    writeLOVLink(attrWithLOV, true, resourceDesc.getLocaleContext());
                }
            }
            // This mirrors the condition that opened the x-links wrapper. It closes both the
            // "x-links" object and its anonymous holder.
            if (!attrsWithLOV.isEmpty() || (viewLinkMap != null && viewLinkMap.size() > 0)) {
                gen.writeEndObject();
                gen.writeEndObject();
            }
            gen.writeEndArray();
            gen.writeEndObject();
            writeViewLinkChildItemRequestSchema(definitionName, viewLinkMap, "-post",
                                    viewDefSchemaNameNotEmpty ? viewDefBasedSchemaName : definitionName,
                                    refPrefix);
            writeViewLinkChildItemRequestSchema(definitionName, viewLinkMap, "-patch",
                                    viewDefSchemaNameNotEmpty ? viewDefBasedSchemaName : definitionName,
                                    refPrefix);
            // The shared item schema is written only once per view-definition-based name. Null or
            // empty names are never added to the store (see below), so in that case the schema
            // named after definitionName is written on every call.
            if (itemSchemaStore.contains(viewDefBasedSchemaName)) {
                return;
            }
            String itemSchemaName =
                viewDefSchemaNameNotEmpty ? viewDefBasedSchemaName : definitionName;
            writeResourceItemSchemas(resourceDesc, attributes, viewDefDesc, itemSchemaName,
                                     properties, refPrefix, true, true, null, false);
            // Only non-empty names are cached, so an unnamed schema is never treated as already
            // written.
            if (viewDefSchemaNameNotEmpty) {
                itemSchemaStore.add(viewDefBasedSchemaName);
            }
        }

        /**
         * This writes "<DefName>-item<method>-request". For example, def "Emps", method "-post"
         * and schema "EmpVO" give a ref to "EmpVO-post-item". With view links, it becomes an allOf
         * of that ref plus an object holding one array property per child. The child array items
         * ref "<DefName>-<child>-item<method>-request". These request arrays are always inline,
         * whatever shouldUseCollectionForExpandedChild says.
         */
        private void writeViewLinkChildItemRequestSchema(String definitionName,
                                             Map<String, ViewDefBasedDescription> viewLinkMap,
                                             String method, String viewDefBasedSchemaName,
                                             String refPrefix)
                throws IOException {
            gen.writeFieldName(definitionName + "-item" + method + "-request");
            if (viewLinkMap.isEmpty()) {
                writeRefObject(null,
                               refPrefix + viewDefBasedSchemaName + method + "-item");
            } else {
                gen.writeStartObject(null);
                gen.writeStartArray("allOf");
                writeRefObject(null,
                               refPrefix + viewDefBasedSchemaName + method + "-item");
                gen.writeStartObject(null);
                gen.writeStartObject("properties");
                for (Map.Entry<String, ViewDefBasedDescription> entry : viewLinkMap.entrySet()) {
                    String childName = entry.getKey();
                    ViewDefBasedDescription destEnd = entry.getValue();
                    gen.writeStartObject(childName);
                    gen.writeStringField("type", JSONType.ARRAY.toString());
                    int cardinality = destEnd.getDestinationCardinalityAsInt();
                    if (cardinality == 1) {
                        gen.writeStringField("x-cardinality", Integer.toString(cardinality));
                    }
                    gen.writeFieldName("items");
                    writeRefObject(null, refPrefix + definitionName + "-" + childName + "-item" +
                                   method + "-request");
                    gen.writeEndObject();
                }
                gen.writeEndObject();
                gen.writeStringField("type", JSONType.OBJECT.toString());
                gen.writeEndObject();
                gen.writeEndArray();
                gen.writeEndObject();
            }
        }

        protected void createItemDefinitions(String definitionName, String nameWithoutRoot,
                                             ResourceDescription resourceDesc,
                                             Set<String> childrenNames, boolean isLov,
                                             Map<String, Cardinality> cardinalityMap,
                                             List<ActionDescription> itemActionDescriptions,
                                             String commonObjectRefPrefix,
                                             boolean loadSubtypeSchemas, String operRefPrefix)
                throws IOException {
            //       Write the <DefName>-item-response definition
            gen.writeStartObject(definitionName + "-item" + "-response");
            gen.writeStartArray("allOf");

            // The empty default keeps the request-schema calls below supplied with a non-null map
            // when the resource is not polymorphic.
            Map<String, ViewDefBasedDescription> discrMappings = Collections.emptyMap();
            boolean isDiscrValueString = false;
            boolean itemSchemaEncountered = false;
            String itemSchemaName = resourceDesc.getSwaggerItemSchemaName();
            boolean isRowContextLOV = resourceDesc.isRowContextLOVEnabled();
            String refPrefix = "#/components/schemas/";

            // This is captured before anything is written, because the store gains itemSchemaName
            // further down. The early return below must see the state from before this call.
            itemSchemaEncountered = itemSchemaEncountered(itemSchemaName);
            writeRefsToItemPropertiesAndItemSchema(itemSchemaName, commonObjectRefPrefix);
            writeXlinksForBaseItemResponseDefinition(resourceDesc, itemActionDescriptions,
                                                     isRowContextLOV, operRefPrefix);

            // Subtype schemas are written only when the resource is polymorphic and the caller
            // asked for subtype schemas.
            boolean showPolymorphicData =
                resourceDesc.isResourcePolymorphic() && loadSubtypeSchemas;
            if (showPolymorphicData) {
                discrMappings = resourceDesc.getDiscriminatorMappings();
                String discrColumnName = resourceDesc.getDiscrColumnName();
                isDiscrValueString = resourceDesc.isDiscrValueString();
                //               Write the internal polymorphic context object
                gen.writeStartObject(null);
                createPolymorphicDefinition(definitionName, discrColumnName, discrMappings,
                                            isDiscrValueString, "-item-response");
                gen.writeEndObject();
            }

            // When the resource is polymorphic and has children, the base allOf is closed here
            // after a ref to "<DefName>-item-response-forChildren". Only the field name of that
            // definition is written, and writeChildrenInBaseItemResponseDefinition supplies its
            // value.
            if (!childrenNames.isEmpty() && showPolymorphicData) {
                //                    Write the allOf Ref to  <DefName>-forChildren schema for the polymorphic definition
                writeRefObject(null, refPrefix + definitionName + "-item" + "-response" +
                               "-forChildren");
                gen.writeEndArray();
                gen.writeEndObject();
                gen.writeFieldName(definitionName + "-item" + "-response" + "-forChildren");
            }


            //    Write the children of the Base type into <DefName>-forChildren.properties
            writeChildrenInBaseItemResponseDefinition(childrenNames, definitionName, nameWithoutRoot,
                                                      cardinalityMap, resourceDesc);
            // In the non-polymorphic case the children are written inside the still-open base
            // allOf, so it is closed only after them.
            if (!childrenNames.isEmpty() && !showPolymorphicData) {
                gen.writeEndArray();
                gen.writeEndObject();
            }

            //     Write definitions for each Subtype if allowed
            Set<String> subTypesHavingChildren = new LinkedHashSet<String>();
            if (showPolymorphicData) {
                for (Map.Entry<String, ViewDefBasedDescription> entry : discrMappings.entrySet()) {
                    String discrValue = entry.getKey();
                    ViewDefBasedDescription subTypeDescription = entry.getValue();
                    String discrValueString =
                        isDiscrValueString ? ResourceDescription.getSwaggerAllowedName(discrValue,
                                                                                       true,
                                                                                       true) :
                        ResourceDescription.getSwaggerAllowedName(discrValue, true, false);
                    // For example, definitionName "Emps" and discriminator "M" give
                    // "Emps_M-item-response", after escaping the delimiter in the definition name.
                    String subTypeItemResponseSchemaName =
                        ResourceDescription.escapeDelimiterInName(definitionName) + "_" +
                        discrValueString + "-item" + "-response";
                    gen.writeStartObject(subTypeItemResponseSchemaName);
                    gen.writeStartArray("allOf");
                    writeRefObject(null, commonObjectRefPrefix + refPrefix + "ItemProperties");
                    //                       Write the ref to the <ViewName>-item definition in subtype Definition
                    writeRefObject(null,
                                   refPrefix + subTypeDescription.getSchemaName() + "-item");
                    TupleForAttrsAndVLs tuple =
                        subTypeDescription.resolveAttrsAndViewLinks(true, true);
                    List<Attribute> attrs = tuple.getAttributes();
                    Map<String, ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
                    String superTypeDiscrValue = subTypeDescription.getSuperTypeDiscrValue();
                    String superDiscrValueString =
                        superTypeDiscrValue != null ? (isDiscrValueString ?
                                                       ResourceDescription.getSwaggerAllowedName(superTypeDiscrValue,
                                                                                                 true,
                                                                                                 true) :
                                                       ResourceDescription.getSwaggerAllowedName(superTypeDiscrValue,
                                                                                                 true,
                                                                                                 false)) :
                        null;
                    boolean superTypeHasChildren = false;
                    if (superTypeDiscrValue != null) {
                        // Check whether the supertype has children
                        superTypeHasChildren =
                                subTypesHavingChildren.contains(superTypeDiscrValue);
                        if (superTypeHasChildren || viewLinkMap.size() > 0) {
                            subTypesHavingChildren.add(discrValue);
                        }

                    } else {
                        // Supertype is the base type (Resource Model item)
                        // Add the subtype as having children if the base type or the subtype has children
                        if (!childrenNames.isEmpty() || viewLinkMap.size() > 0) {
                            // This is true only when the base resource itself has children, so a
                            // subtype with only its own view links does not ref the base
                            // forChildren schema.
                            superTypeHasChildren = !childrenNames.isEmpty();
                            subTypesHavingChildren.add(discrValue);
                        }
                    }

                    if (subTypesHavingChildren.contains(discrValue)) {
                        //                    Write the allOf Ref to  <SubTypeDefName>-forChildren schema for the subtype definition
                        writeRefObject(null, refPrefix +
                                       ResourceDescription.escapeDelimiterInName(definitionName) +
                                       "_" + discrValueString + "-item" + "-response" +
                                       "-forChildren");
                    }
                    // LOV items get no x-links and, below, no request schemas.
                    if (!isLov) {
                        //                  Write the x-links per subtype
                        List<Attribute> attrsWithLOV = new ArrayList<Attribute>();
                        for (Attribute attr : attrs) {
                            if (attr.hasLov()) {
                                LOVResourceInfo lovInfo = attr.getLOVResourceInfo();
                                if (lovInfo != null) {
                                    attrsWithLOV.add(attr);
                                }
                            }
                        }
                        if (!attrsWithLOV.isEmpty() ||
                            (viewLinkMap != null && viewLinkMap.size() > 0)) {
                            gen.writeStartObject(null);
                            gen.writeStartObject("x-links");
                        }
                        if (viewLinkMap != null && viewLinkMap.size() > 0) {
                            for (String linkName : viewLinkMap.keySet()) {
                                gen.writeStartObject(linkName);
                                // create path segments for the viewlink including the path params
                                Path viewLinkPath =
                                    new Path(resourceDesc.getItemPath(""), Arrays.asList(Link.CHILD_REL,
                                                                                         linkName));
                                List<String> pathSegments =
                                    ResourceDescription.createSwaggerPathSegments(viewLinkPath.getPathSegments());
                                String linkHref = new Path("", pathSegments).createHref();
                                linkHref = SwaggerConstants.escapeSlashes(linkHref);
                                gen.writeStringField("operationRef",
                                                     operRefPrefix + "#/paths/" + linkHref +
                                                     "/get");
                                List<String> pathParameters =
                                    ResourceDescription.getPathParameters(pathSegments);
                                if (!pathParameters.isEmpty()) {
                                    gen.writeStartObject("parameters");
                                    writePathParamsForOperationRef(pathParameters);
                                    gen.writeEndObject();
                                }
                                gen.writeEndObject();
                            }
                        }
                        if (!attrsWithLOV.isEmpty()) {
                            for (Attribute attrWithLOV : attrsWithLOV) {
                                writeLOVLink(attrWithLOV, true,
                                             resourceDesc.getLocaleContext());
                            }
                        }
                        if (!attrsWithLOV.isEmpty() ||
                            (viewLinkMap != null && viewLinkMap.size() > 0)) {
                            gen.writeEndObject();
                            gen.writeEndObject();
                        }
                    }
                    gen.writeEndArray();
                    gen.writeEndObject();
                    //           Write the <Resource Name>_<SubTypeDiscr>-item-response-forChildren.properties to hold children of a subtype
                    //           We assume that every subtype that has a supertype, either has children of its own OR is the supertype of
                    //           another subtype that has children of its own. This way we avoid writing
                    //           <Resource Name>_<SubTypeDiscr>-item-response-forChildren definition when neither it nor its subtypes
                    //           have children
                    if (subTypesHavingChildren.contains(discrValue)) {
                        gen.writeFieldName(ResourceDescription.escapeDelimiterInName(definitionName) +
                                           "_" + discrValueString + "-item" + "-response" +
                                           "-forChildren");
                        // The allOf wrapper is needed only when the subtype both inherits children
                        // and has its own. With just one of the two, the forChildren value is a
                        // single ref or a single properties object. The closing check below must
                        // use the same condition.
                        if (superTypeHasChildren && viewLinkMap.size() > 0) {
                            gen.writeStartObject(null);
                            gen.writeStartArray("allOf");
                        }
                        // With the base type as supertype, superDiscrValueString is null and no
                        // "_" suffix is added. For example, definitionName "Emps" refs
                        // "Emps-item-response-forChildren"; with supertype discriminator "M" it
                        // refs "Emps_M-item-response-forChildren".
                        if (superTypeHasChildren) {
                            //                           Write the allOf ref to <SuperTypeDefName>-forChildren definition
                            writeRefObject(null, refPrefix +
                                           ResourceDescription.escapeDelimiterInName(definitionName) +
                                           (superDiscrValueString != null ? "_" +
                                            superDiscrValueString : "") + "-item" + "-response" +
                                           "-forChildren");
                        }
                        //                       Write the subtype children
                        if (viewLinkMap.size() > 0) {
                            gen.writeStartObject(null);
                            gen.writeStartObject("properties");
                            for (Map.Entry<String, ViewDefBasedDescription> vLEntry : viewLinkMap.entrySet()) {
                                String vlName = vLEntry.getKey();
                                gen.writeFieldName(vlName);
                                if (shouldUseCollectionForExpandedChild) {
                                    writeRefObject(null, refPrefix + definitionName + "-" + vlName);
                                } else {
                                    gen.writeStartObject(null);
                                    gen.writeStringField("type", JSONType.ARRAY.toString());
                                    ViewDefBasedDescription vlEnd = vLEntry.getValue();
                                    int cardinality = vlEnd.getDestinationCardinalityAsInt();
                                    if (cardinality == 1) {
                                        gen.writeStringField("x-cardinality",
                                                             Integer.toString(cardinality));
                                    }
                                    gen.writeFieldName("items");
                                    writeRefObject(null,
                                                   refPrefix + definitionName + "-" + vlName +
                                                   "-item" + "-response");
                                    gen.writeEndObject();
                                }
                            }
                            gen.writeEndObject();
                            gen.writeStringField("type", JSONType.OBJECT.toString());
                            gen.writeEndObject();
                        }
                        if (superTypeHasChildren && viewLinkMap.size() > 0) {
                            gen.writeEndArray();
                            gen.writeEndObject();
                        }

                    }
                }

            }
            // Request schemas are written for both post and patch, and only for non-LOV items.
            if (!isLov) {
                //               Write the item post and patch request schemas
                writeItemRequestSchema(resourceDesc, definitionName, nameWithoutRoot, childrenNames,
                                       "-post", itemSchemaName, discrMappings, cardinalityMap,
                                       subTypesHavingChildren, showPolymorphicData,
                                       isDiscrValueString);
                writeItemRequestSchema(resourceDesc, definitionName, nameWithoutRoot, childrenNames,
                                       "-patch", itemSchemaName, discrMappings, cardinalityMap,
                                       subTypesHavingChildren, showPolymorphicData,
                                       isDiscrValueString);
            }

            //Nothing to do for schemas that are already written
            if (itemSchemaEncountered) {
                return;
            }
            Map<String, Object> properties =
                resourceDesc.getProperties(null, Collections.<String>emptySet());
            Collection<Attribute> attributes = resourceDesc.getAttributes();
            writeResourceItemSchemas(resourceDesc, attributes, null, itemSchemaName, properties,
                                     refPrefix, true,
                                     !isLov, null, false);


            //  Cache the schemaName
            if (itemSchemaName != null && !itemSchemaName.isEmpty()) {
                itemSchemaStore.add(itemSchemaName);
            }
            if (showPolymorphicData) {
                writeExtendedItemSchemasAndChildren(definitionName, resourceDesc, isLov,
                                                    discrMappings, itemSchemaName, childrenNames,
                                                    refPrefix, commonObjectRefPrefix, operRefPrefix);
            }
        }

        /**
         * This writes a collection definition and then item and child definitions for each non-LOV
         * child, honouring any accessor filter from the fields parameter.
         */
        protected void processChildrenDefinitions(Set<String> childrenNames,
                                                  ResourceDescription parentDesc,
                                                  String definitionName, String nameWithoutRoot,
                                                  Set<String> nonLovChildrenNames,
                                                  String commonObjectRefPrefix,
                                                  String operRefPrefix,
                                                  FunctionalLogger logger) throws IOException {

            // If there are no child definitions, we are done
            if (childrenNames.isEmpty()) {
                return;
            }

            Map<String, Set<String>> accessorFilterMap = null;
            if (fieldsParam != null) {
                accessorFilterMap = fieldsParam.getAccessorFilterMap();
            }

            // Write the definitions of each child
            for (String childName : childrenNames) {

                // Any child not listed as non-LOV is treated as an LOV and gets no definitions
                // here.
                boolean isChildLOV = !nonLovChildrenNames.contains(childName);

                // Only processing non-LOV definitions
                if (isChildLOV) {
                    continue;
                }

                boolean skipChildDefinitions = false;
                String childNameWithoutRoot = null;
                // This builds the dotted accessor path used as the filter key. For example, "Emps"
                // plus "Dept" gives "Emps.Dept", and a top-level child is just "Dept".
                if (!nameWithoutRoot.isEmpty()) {
                    childNameWithoutRoot =
                            new StringBuilder(nameWithoutRoot).append(".").append(childName).toString();
                } else {
                    childNameWithoutRoot = childName;
                }
                Set<String> attributeFilterSet = null;
                // When a fields parameter is present, a child missing from its accessor map is
                // skipped completely. Without the parameter, every child is written with no
                // attribute filter.
                if (accessorFilterMap != null) {
                    if (accessorFilterMap.containsKey(childNameWithoutRoot)) {
                        attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
                    } else {
                        skipChildDefinitions = true;
                    }
                }
                ResourceDescription childDesc = null;
                // If no definitions should be written for this child, skip it
                if (skipChildDefinitions) {
                    continue;
                }
                childDesc = parentDesc.createChildDescription(childName, true, attributeFilterSet);
                // A child whose description cannot be created is skipped.
                if (childDesc == null) {
                    continue;
                }
                childDesc.setAnnotationsShowable(true);
                String childDefinitionName = definitionName + "-" + childDesc.getName();
                // The logging activity covers only the collection definition. It is ended before
                // the item and children definitions are written.
                logger.beginActivity(Level.FINER, mode + " Collection definition for " +
                                     childDefinitionName);
                createCollectionDefinition(childDefinitionName, commonObjectRefPrefix,
                                           childDesc.getResourceProperties(), false);
                logger.endCurrentActivity();
                // The boolean is false only when the fields parameter named this child with an
                // empty attribute set.
                createItemAndChildrenDefinition(childDefinitionName, childNameWithoutRoot,
                                                childDesc, isChildLOV,
                                                commonObjectRefPrefix,
                                                (attributeFilterSet == null ||
                                                 !attributeFilterSet.isEmpty()), operRefPrefix,
                                                true, logger);
            }
        }

        /**
         * Writes a tag object, with the LBO categories of the annotations if there are any.
         */
        protected void createTag(String name, String description, ResourceDescription.ResourceAnnotationsSection annots) throws IOException {
            // A nameless object is written as one element of the "tags" array opened by
            // startTagsSection.
            gen.writeStartObject(null);
            gen.writeStringField("name", name);
            if (description != null) {
                gen.writeStringField("description", description);
            }
            if (annots != null) {
                final Map<String, List<String>> categoryMap = annots.getCategoryMap();
                if (!categoryMap.isEmpty()) {
                    List<String> lboCategoryValues = categoryMap.get(ViewAnnotations.Category.LBO.getName());
                    if (lboCategoryValues != null && !lboCategoryValues.isEmpty()) {
                        // Only the LBO category is written; other categories in the map are
                        // ignored.
                        gen.writeStartObject("x-adf-categories");
                        gen.writeStartArray(ViewAnnotations.Category.LBO.getName());
                        for (String categoryValue : lboCategoryValues) {
                            gen.writeString(categoryValue);
                        }
                        gen.writeEndArray();
                        //end x-adf-categories object
                        gen.writeEndObject();
                    }
                }
            }
            gen.writeEndObject();
        }

        protected void createKeywordTag(final String keyword) throws IOException {
            gen.writeStartObject(null);
            gen.writeStringField("name", keyword);
            gen.writeStringField("description", "keyword " + keyword);
            gen.writeEndObject();
        }

        /**
         * Writes a tag for every top-level resource and its children, then one tag per keyword found.
         */
        protected void createTagsSection(FunctionalLogger logger) throws IOException {
            final boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
            for (ResourceDescription resourceDescription : topLevelResourceDescriptions) {
                try {
                    if (isIgnoreCatalogErrors) {
                        // With catalog errors ignored, this resource's output is buffered so that
                        // a failure can drop it completely. The document stays well formed and the
                        // remaining resources are still written.
                        gen.beginBuffering();
                    }
                    final String tagName = resourceDescription.getName();
                    ResourceDescription.ResourceAnnotationsSection annotations = resourceDescription.createResourceAnnotationsSection();
                    String description = (annotations != null) ? annotations.getDescription() : null;
                    // The view object's description property is used when the annotations give no
                    // description.
                    description = (description != null) ? description : resourceDescription.getDescriptionPropertyFromVO();
                    // record the keywords for this resource - we'll make them into tags later
                    if (annotations != null) {
                        keywordSetForAnnotations.addAll(annotations.getKeyWordList());
                    }
                    createTag(tagName, description, annotations);
                    // The resource's own tag is written before its children's tags.
                    createChildrenTags(annotations, resourceDescription, tagName);
                    if (isIgnoreCatalogErrors) {
                        gen.endBuffering();
                    }
                } catch (Throwable t) {
                    //The exception indicates that configuration of ResourceDescription has failed
                    logger.severe("Error describing resource " + resourceDescription.getName(), t);
                    if (isIgnoreCatalogErrors) {
                        gen.discardBuffer();
                    } else {
                        // IOException and RuntimeException are rethrown unchanged. Any other
                        // Throwable, including an Error, is wrapped in a JboException.
                        if (t instanceof IOException) {
                            throw (IOException)t;
                        } else if (t instanceof RuntimeException) {
                            throw (RuntimeException)t;
                        } else {
                            throw new JboException(t);
                        }
                    }
                }
            }
            // Add all the keywords that we found
            for (String keyword : keywordSetForAnnotations) {
                // The keyword tags come after all resource tags, once every resource has added its
                // keywords.
                createKeywordTag(keyword);
            }
        }

        /**
         * Writes a tag for each non-LOV child, using the descriptions retrieved from the
         * doc-annotation section
         */
        protected void processChildrenForTags(Set<String> childrenNames, ResourceDescription parentDesc,
                                              Map<String, String> childrenDescriptions, Set<String> lovChildrenNames, String parentCanonicalName) throws IOException {
            for (String childName : childrenNames) {
                // List-of-values children get no tag, and neither does anything below them.
                if (lovChildrenNames.contains(childName)) {
                    continue;
                }
                //canonical name based on parent name and the child name
                ResourceDescription childDesc = parentDesc.createChildDescription(childName);
                // This is set before the child's annotations section is created below.
                childDesc.setAnnotationsShowable(true);

                // Canonical names nest by path: parent "Emps" and child "Addresses" give
                // "Emps/Addresses", and a grandchild "Lines" gives "Emps/Addresses/Lines".
                final String childCanonicalName = parentCanonicalName + '/' + childName;

                // test if the child has a description. Use the VO attribute if no description was
                // found
                String childDescription = childrenDescriptions.get(childName);
                childDescription = (childDescription != null) ? childDescription : childDesc.getDescriptionPropertyFromVO();
                ResourceDescription.ResourceAnnotationsSection childAnnots = childDesc.createResourceAnnotationsSection();
                if (childAnnots != null) {
                    keywordSetForAnnotations.addAll(childAnnots.getKeyWordList());
                }
                createTag(childCanonicalName, childDescription, childAnnots);
                // The recursion goes through createChildrenTags, so tags are written depth-first,
                // with each parent before its children.
                createChildrenTags(childAnnots, childDesc, childCanonicalName);
            }
        }

        /**
         * Create tags for all children
         */
        protected void createChildrenTags(ResourceDescription.ResourceAnnotationsSection parentAnnots, ResourceDescription parentDesc, String parentCanonicalName) throws IOException {
            // Descriptions for the children, if any.
            Map<String, String> childrenDescriptions = (parentAnnots != null) ? parentAnnots.getChildDescriptions() : Collections.<String,String>emptyMap();

            // List of child collections
            Set<String> childrenNames = parentDesc.getChildrenNames();
            ResourceDescription.ItemSection itemSection = parentDesc.createItemSection();
            Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
            processChildrenForTags(childrenNames, parentDesc, childrenDescriptions, lovChildrenNames, parentCanonicalName);
        }

        protected void writeGlobalParameterFields(String name, String description, String in, String schemaType, String format, Collection<String> enumValues) throws IOException {
            gen.writeStringField("name", name);
            gen.writeStringField("description", description);
            gen.writeStringField("in", in);
            gen.writeStartObject("schema");
            gen.writeStringField("type", schemaType);
            // The enum array is written only for a non-null, non-empty collection.
            if (enumValues != null && !enumValues.isEmpty()) {
                gen.writeStartArray("enum");
                for (String enumValue : enumValues) {
                    gen.writeString(enumValue);
                }
                gen.writeEndArray();
            }
            gen.writeEndObject(); //end schema object
        }

        protected void startGlobalParametersSection(boolean isPartialDescForCatalogOpenAPI) throws IOException  {
            gen.writeStartObject("parameters");
            // no global parameters are written for a partial description of the catalog
            if (isPartialDescForCatalogOpenAPI) {
                return;
            }
            // add all the global parameters.
            for (Map.Entry<String, SwaggerConstants.StringTuple> entry : SwaggerConstants.queryParameter.entrySet()) {
                final String name = entry.getKey();
                // Do NOT write out the FINDER parameter - we write out a finder-specific one for each combination.
                if (ResourceParameter.Type.FINDER.getName().equals(name)) {
                    continue;
                }
                gen.writeStartObject(name);
                writeGlobalParameterFields(name, getLocalisedDescriptionFromBundle(entry.getValue().getFirst()),
                                       "query", entry.getValue().getSecond(), null, Collections.<String>emptySet());
                gen.writeEndObject();
            }
            String frameworkVersionHeaderName = RequestHeader.Type.RESTFrameworkVersion.getName();
            gen.writeStartObject(frameworkVersionHeaderName);
            final Set<FrameworkVersion> versions = FrameworkVersion.getAllSupportedVersions();
            // the supported versions are listed as string enum values
            List<String> versionList = new ArrayList<String>();
            for (FrameworkVersion version: versions) {
                versionList.add(version.toString());
            }
            writeGlobalParameterFields(frameworkVersionHeaderName, getLocalisedDescriptionFromBundle("RESTFRAMEWORKVERSION_HEADER_DESCRIPTION"),
                                       "header", JsonTypeMap.JSONType.STRING.toString(), null, versionList);
            gen.writeEndObject();

            String headerName = RequestHeader.Type.UpsertMode.getName();
            gen.writeStartObject(headerName);
            writeGlobalParameterFields(headerName, getLocalisedDescriptionFromBundle("UPSERT_MODE_HEADER_DESCRIPTION"),
                                       "header", JsonTypeMap.JSONType.STRING.toString(), null, Arrays.asList("true", "false"));
            gen.writeEndObject();

            headerName = RequestHeader.Type.EffectiveOf.getName();
            gen.writeStartObject(headerName);
            writeGlobalParameterFields(headerName, getLocalisedDescriptionFromBundle("EFFECTIVEOF_HEADER_DESCRIPTION"),
                                       "header", JsonTypeMap.JSONType.STRING.toString(), null, Collections.<String>emptySet());
            gen.writeEndObject();

            headerName = "Metadata-Context";
            gen.writeStartObject(headerName);
            writeGlobalParameterFields(headerName, getLocalisedDescriptionFromBundle("METADATA_CONTEXT_HEADER_DESCRIPTION"),
                                       "header", JsonTypeMap.JSONType.STRING.toString(), null, Collections.<String>emptySet());
            gen.writeEndObject();
        }

        /**
         * Empty here, so the call in createGlobalParameters does nothing unless it is overridden.
         */
        protected void writeGlobalItemRequestParameter(FunctionalLogger logger, String name, ResourceDescription resourceDescription) throws IOException {}

        protected void writeTypeForGlobalFinderParameter() throws IOException {
            gen.writeStartObject("schema");
            // This is the same SwaggerConstants entry whose first element is the bundle key for
            // the finder description.
            gen.writeStringField("type", SwaggerConstants.queryParameter.get(ResourceParameter.Type.FINDER.getName()).getSecond());
            gen.writeEndObject();
        }

        /**
         * Creates a global finder parameter for the collection, listing its finders and their variables
         */
        protected void createGlobalFinderParameter(String descName, ResourceDescription resourceDescription) throws IOException {
            List<FinderDescription> finderDescriptions = resourceDescription.createCollectionSection().getFinderDescriptions();

            // A collection with a null or empty finder list gets no finder parameter at all.
            if ((finderDescriptions == null) || finderDescriptions.isEmpty()) {
                return;
            }
            // The key is the resource name plus "-finder", e.g. "Emps-finder", so each collection
            // has its own finder parameter.
            gen.writeStartObject(descName + "-finder");
            gen.writeStringField("name", ResourceParameter.Type.FINDER.getName());
            gen.writeStringField("in", "query");
            writeTypeForGlobalFinderParameter();
            // the description is followed by the finders available to this collection
            StringBuilder finderParamDescription = new StringBuilder(getLocalisedDescriptionFromBundle(SwaggerConstants.queryParameter.get(ResourceParameter.Type.FINDER.getName()).getFirst()));
            finderParamDescription.append("<ul>");
            // Enumerate the custom finder values supported by the collection
            gen.writeStartArray("x-adf-finder-formats");
            for (FinderDescription finderDescription: finderDescriptions) {
                gen.writeStartObject(null);
                final String finderName = finderDescription.getName();
                finderParamDescription.append("<li>").append(finderName).append(' ');
                gen.writeStringField("name", finderName);
                final String finderTitle = finderDescription.getTitle();
                if (finderTitle != null) {
                    gen.writeStringField("title", finderDescription.getTitle());
                }
                final String finderDescText = finderDescription.getDescriptionText();
                if (finderDescText != null) {
                    finderParamDescription.append(':').append(finderDescText);
                }
                finderParamDescription.append(" <br>");
                gen.writeStartObject("properties");
                finderParamDescription.append("Finder Variables: ").append("<ul>");
                for (Attribute attr: finderDescription.getAttributes()) {
                    final String attrName = attr.getName();
                    finderParamDescription.append("<li>").append(attrName).append(' ');
                    // The field name is written first, then a nameless object as its value.
                    gen.writeFieldName(attrName);
                    gen.writeStartObject(null);  //start attr object
                    //write out attribute details like type and format
                    attr.serializeDescription(gen.getPayloadType(), gen.getTarget(), descriptionMode,
                         resourceDescription.isAnnotationsShowable(), null);
                    // The lookup uses the attribute's annotation name, not its REST name.
                    final String descText = finderDescription.getDescriptionTextForAttr(attr.getAnnotationName());
                    if (descText != null) {
                        finderParamDescription.append(':').append(descText);
                    }
                    finderParamDescription.append(" </li>");
                    gen.writeEndObject();    //end attr object
                }
                finderParamDescription.append("</ul></li>");
                gen.writeEndObject(); //end properties object
                gen.writeEndObject();
            }
            finderParamDescription.append("</ul>");
            gen.writeEndArray();
            gen.writeStringField("description", finderParamDescription.toString());
            gen.writeEndObject();
        }

        /**
         * Creates a path parameter with type string; for a polymorphic resource the path parameters
         * of the subtypes' children are created too.
         */
        protected void createGlobalPathParameter(ResourceDescription resourceDescription, String descName,
                                                 boolean considerPolymorphic, Set<String> childrenNames) throws IOException {
            // Create path-formatted name from the rest-name raw String
            final String idString = Path.createIdentifierString(descName);
            // Strip the enclosing characters to get the plain name
            final String pathParamName = idString.substring(1, idString.length() - 1);
            // Drops the first and last character of the identifier to get the plain name. The
            // identifier must be at least two characters long, or substring throws.
            gen.writeStartObject(pathParamName);
            writeGlobalParameterFields(pathParamName, getLocalisedDescriptionFromBundle("PATH_PARAMETER_DESCRIPTION"), "path", JsonTypeMap.JSONType.STRING.toString(), null, Collections.<String>emptySet());
            // OpenAPI requires a path parameter to be marked as required.
            gen.writeBooleanField("required", true);
            gen.writeEndObject();   //end the entire parameter
            // Child path parameters are written only for a polymorphic resource, when
            // considerPolymorphic is set. Nested calls pass false and null, so subtype expansion
            // happens at most once per top-level call.
            boolean haveChildPathParams = resourceDescription != null && considerPolymorphic &&
            resourceDescription.isResourcePolymorphic();
            if (haveChildPathParams) {
                Map<String, ResourceDescription.ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
                // children already handled, shared by all subtypes so that each child parameter is written once
                Set<String> childrenEncountered = new HashSet<String>(childrenNames);
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> discrMapEntry : discrMapping.entrySet()) {
                    ResourceDescription.ViewDefBasedDescription subTypeDesc = discrMapEntry.getValue();
                    ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(false, true);
                    Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
                    createChildrenPathParameters(descName, resourceDescription, viewLinkMap, childrenEncountered);
                }
            }
        }

        /**
         * Traverse recursively and create all the children described by the view-links parameters
         * @param currentPathParameterName The current parameter prefix
         * @param resourceDescription The description of the current resource
         * @param viewLinksMap Lookup map for the directional view links in the current resource
         * @param childrenEncountered the names of the children already handled, or null to skip this check
         */
        private void createChildrenPathParameters(String currentPathParameterName, ResourceDescription resourceDescription,
                Map<String, ResourceDescription.ViewDefBasedDescription> viewLinksMap, Set<String> childrenEncountered) throws IOException {
            if ((viewLinksMap == null) || viewLinksMap.isEmpty()) {
                return;
            }
            
            for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : viewLinksMap.entrySet()) {
                final String vlName = entry.getKey();
                // Deeper levels pass null, so the duplicate check applies only to the first level
                // under the polymorphic resource.
                if (childrenEncountered != null) {
                    // skip children whose parameter has already been handled
                    if (childrenEncountered.contains(vlName)) {
                        continue;
                    }
                    // The name is recorded before the canGenerateDescription check. A link whose
                    // destination cannot be described is therefore also skipped for every later
                    // subtype.
                    childrenEncountered.add(vlName);
                }
                final ResourceDescription.ViewDefBasedDescription destEnd = entry.getValue();
                // the child parameter name is the current parameter name followed by the view link name
                String childParamName = currentPathParameterName + "_" + ResourceDescription.escapeDelimiterInName(vlName);
                if (destEnd.canGenerateDescription()) {
                    final ResourceDescription.TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(false, true);
                    final Map<String, ResourceDescription.ViewDefBasedDescription> newViewLinksMap = tuple.getViewLinkMap();
                    // Passing false here stops polymorphic expansion for the child. Its own links
                    // are walked by the recursive call below instead.
                    createGlobalPathParameter(resourceDescription, childParamName, false, Collections.<String>emptySet());
                    // recurse into the view links of the child
                    createChildrenPathParameters(childParamName, resourceDescription, newViewLinksMap, null);
                }
            }
        }

        /**
         * Creates the global path-parameters and the finder parameters.
         * @param descToWrite the description to create global params for, or null to traverse all top-level resources
         * @param resourceName The name of the resource
         * @param nameWithoutRoot The resource-name without the top-level collection name
         * @param resourcePathSequence the target-path up to and including the current resource
         * @param rootResourceName the name of the top-level resource, from which the path parameter
         *         name for the resource is built up.
         * @throws IOException
         */
        protected void createGlobalParameters(final ResourceDescription descToWrite, String resourceName, String nameWithoutRoot,
                List<String> resourcePathSequence, String rootResourceName, FunctionalLogger logger) throws IOException {
            // With a given description the resource tree is not traversed; in partial-description mode
            // the path parameters of the whole hierarchy up to the top-level collection are written too
            if (descToWrite != null) {
                // In partial-description mode, each ancestor prefix gets its own path parameter
                // before the next fragment is appended. With root "Emps" and path
                // ["Addresses","Lines"], "Emps" and "Emps_Addresses" are written here, and
                // "Emps_Addresses_Lines" is written at the end of this branch.
                final boolean isPartialDescription = partialDescParam != null;
                StringBuilder canonicalResourceName = (rootResourceName != null) ? new StringBuilder(ResourceDescription.escapeDelimiterInName(rootResourceName)) :
                                                             new StringBuilder();
                for (String pathFragment : resourcePathSequence) {
                    if (isPartialDescription) {
                        createGlobalPathParameter(null, canonicalResourceName.toString(), false, Collections.<String>emptySet());
                    }
                    // The separator is added only after a non-empty prefix. With a null root and
                    // path ["Addresses","Lines"], the name becomes "Addresses_Lines".
                    if (canonicalResourceName.length() > 0) {
                        canonicalResourceName.append("_");    //separator
                    }
                    canonicalResourceName.append(ResourceDescription.escapeDelimiterInName(pathFragment));
                }
                // The copies below leave the set returned by getChildrenNames unchanged by
                // removeAll.
                Set<String> childrenNames = new LinkedHashSet<String>(descToWrite.getChildrenNames());
                // Exclude LOV children from the normal set
                Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
                ResourceDescription.ItemSection itemSection = descToWrite.createItemSection();
                Set<String> lovList = itemSection.getListVONamesMap().keySet();
                nonLovChildrenNames.removeAll(lovList);
                logger.beginActivity(Level.FINER, mode + " Global finder parameter for " + resourceName);
                createGlobalFinderParameter(resourceName, descToWrite);
                logger.endCurrentActivity();
                logger.beginActivity(Level.FINER, mode + " Global path parameter for " + resourceName);
                // The set passed here holds the children that are not list VOs.
                // createGlobalPathParameter uses it as the names to skip.
                createGlobalPathParameter(descToWrite, canonicalResourceName.toString(),
                                          true, nonLovChildrenNames);
                logger.endCurrentActivity();
                // Do not need to call the recursion for children
            } else {
                final boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
                for (ResourceDescription resourceDescription : topLevelResourceDescriptions) {
                    try {
                        if (isIgnoreCatalogErrors) {
                            gen.beginBuffering();
                        }
                        resourceName = resourceDescription.getName();
                        String pathParamName = ResourceDescription.escapeDelimiterInName(resourceName);
                        // Both parameters are overwritten for each top-level resource, so the
                        // values passed in are ignored on this path.
                        nameWithoutRoot = "";
                        Set<String> childrenNames = new LinkedHashSet<String>(resourceDescription.getChildrenNames());
                        // Exclude LOV children from the normal set
                        Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
                        ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
                        Set<String> lovList = itemSection.getListVONamesMap().keySet();
                        nonLovChildrenNames.removeAll(lovList);
                        //Global finder parameter for a given descriptor
                        logger.beginActivity(Level.FINER, mode + " Global finder parameter for " + resourceName);
                        createGlobalFinderParameter(resourceName, resourceDescription);
                        logger.endCurrentActivity();
                        writeGlobalItemRequestParameter(logger, resourceName, resourceDescription);
                        Set<String> attrNameFilter = null;
                        if (fieldsParam != null) {
                            attrNameFilter = fieldsParam.getAttributeFilterList();
                        }
                        logger.beginActivity(Level.FINER, mode + " Global path parameter for " + resourceName);
                        // The reference flag is true when there is no fields parameter or its
                        // filter list is non-empty. An empty filter list turns off the polymorphic
                        // child path parameters.
                        createGlobalPathParameter(resourceDescription, pathParamName,
                                                  ((attrNameFilter == null) || !attrNameFilter.isEmpty()), nonLovChildrenNames);
                        logger.endCurrentActivity();
                        // This call receives the full children set and the list-VO names, not the
                        // reduced set built above.
                        createChildrenGlobalParameters(resourceName, pathParamName, nameWithoutRoot,
                                                       resourceDescription, childrenNames, lovList, logger);
                        if (isIgnoreCatalogErrors) {
                            gen.endBuffering();
                        }
                    } catch (Throwable t) {
                        //The exception indicates that configuration of ResourceDescription has failed
                        logger.severe("Error describing resource " + resourceDescription.getName(), t);
                        if (isIgnoreCatalogErrors) {
                            // The failing resource's parameters are discarded, and the loop goes
                            // on with the next top-level resource.
                            gen.discardBuffer();
                        } else {
                            if (t instanceof IOException) {
                                throw (IOException)t;
                            } else if (t instanceof RuntimeException) {
                                throw (RuntimeException)t;
                            } else {
                                throw new JboException(t);
                            }
                        }
                    }
                }
            }
        }

        protected void startTagsSection() throws IOException {
            gen.writeStartArray("tags");
        }

        /**
         * Empty here, so calling it writes nothing unless it is overridden.
         */
        protected void writeTagsSchemesHostAndBasePath(FunctionalLogger logger) throws IOException {}

        /**
         * Writes the item definitions of the resource and, for a normal OpenAPI, those of its children.
         */
        protected void createItemAndChildrenDefinition(String definitionName, String canonicalName, ResourceDescription resourceDescription,
                                                       boolean isOnlyLov, String commonObjectRefPrefix,
                                                       boolean forceEntitySubtypeSchemas, final String operRefPrefix,
                                                       boolean isGeneratingNormalOpenAPI, FunctionalLogger logger) throws IOException {
            final Set<String> childrenNames = resourceDescription.getChildrenNames();
            ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
            // pre-resolve cardinality map and filter out children that are View Links to LOVs
            Map<String, Cardinality> cardinalityMap = itemSection.getCardinalityMap();
            // The copy keeps childrenNames as returned, because processChildrenDefinitions below
            // still needs the unfiltered set.
            Set<String> filteredChildrenNames = new LinkedHashSet<String>(childrenNames);
            filteredChildrenNames.removeAll(itemSection.getListVONamesMap().keySet());
            logger.beginActivity(Level.FINER, mode + " Item definitions for " + definitionName);
            // Actions are configured first because the item definitions take them as input.
            List<ActionDescription> actionsForItem = configureActionDescriptionsBeforeItemDefinition(forceEntitySubtypeSchemas, itemSection);
            createItemDefinitions(definitionName, canonicalName, resourceDescription, filteredChildrenNames, isOnlyLov, cardinalityMap,
                                  actionsForItem, commonObjectRefPrefix, forceEntitySubtypeSchemas, operRefPrefix);
            logger.endCurrentActivity();
            // Child definitions are written only when generating a normal OpenAPI; otherwise only
            // this item is described.
            if (isGeneratingNormalOpenAPI) {
                processChildrenDefinitions(childrenNames, resourceDescription, definitionName, canonicalName,
                                    filteredChildrenNames, commonObjectRefPrefix, operRefPrefix, logger);
            }
        }

    protected void processGlobalParametersForChild(ResourceDescription parentDesc,
      String parentName,
      String childNameWithoutRoot,
      String childName,
      String parentPathParamName,
      FunctionalLogger logger,
      boolean isLOVChild,
      boolean allowParamDefinition,
      boolean allowSubTypeParamDefinition) throws IOException
    {
      ResourceDescription childDesc = parentDesc.createChildDescription(childName);
      // make the whole annotations chain showable
      childDesc.setAnnotationsShowable(true);
      // Component names join levels with "-", for example "Dept" and "Emp" give "Dept-Emp". Path
      // parameter names join with "_" and use the escaped child name.
      String childParamName = parentName + "-" + childName;
      String childPathParamName = parentPathParamName + "_" + ResourceDescription.escapeDelimiterInName(childName);
      if (allowParamDefinition)
      {
        logger.beginActivity(Level.FINER, mode + " Global finder parameter for " + childParamName);
        createGlobalFinderParameter(childParamName, childDesc);
        logger.endCurrentActivity();
      }
      // Empty sets make createChildrenGlobalParameters return at once, which ends the recursion
      // for this branch.
      Set<String> childrenNames = Collections.emptySet();
      Set<String> lovChildrenNames = Collections.emptySet();
      if (!isLOVChild) // Child resource
      {
        writeGlobalItemRequestParameter(logger, childParamName, childDesc);
        // For createChildrenGlobalParameters
        childrenNames = new LinkedHashSet<>(childDesc.getChildrenNames());
        Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
        ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
        // This is a live key view of the item section's map. Only the copy, nonLovChildrenNames,
        // is modified.
        lovChildrenNames = itemSection.getListVONamesMap().keySet();
        nonLovChildrenNames.removeAll(lovChildrenNames);

        if (allowParamDefinition)
        {
          logger.beginActivity(Level.FINER, mode + " Global path parameter for " + childParamName);
          createGlobalPathParameter(childDesc, childPathParamName, allowSubTypeParamDefinition, nonLovChildrenNames);
          logger.endCurrentActivity();
        }
      }
      createChildrenGlobalParameters(childParamName, childPathParamName, childNameWithoutRoot, childDesc,
        childrenNames, lovChildrenNames, logger);
    }

    protected void createChildrenGlobalParameters(String parentName,
      String parentPathParamName,
      String nameWithoutRoot,
      ResourceDescription parentDesc,
      Set<String> parentChildrenNames,
      Set<String> parentLovChildrenNames,
      FunctionalLogger logger) throws IOException
    {
      // An empty set writes nothing and is also what ends the recursion.
      if (parentChildrenNames.isEmpty())
        return;

      // A null map means no fields filter, so every non-LOV child gets all definitions.
      Map<String, Set<String>> accessorFilterMap = null;
      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (String childName : parentChildrenNames)
      {
        // LOV accessors get no global parameters of their own, so every child passed on below is a
        // regular child.
        boolean isLOVChild = parentLovChildrenNames.contains(childName);
        // if childName is an LOV accessor, we don't need to create the list of
        // global parameters for that resource
        if (isLOVChild)
          continue;
        String childNameWithoutRoot = childName;
        // Builds the dotted path used as the key in the fields filter, for example "Emp" under
        // "Dept" gives "Dept.Emp". Top-level children have no prefix.
        if (!nameWithoutRoot.isEmpty())
        {
          childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
        }

        boolean allowParamDefinition;
        boolean allowSubTypeParamDefinition;
        Set<String> attributeFilterSet = null;
        if (accessorFilterMap == null)
        {
          allowParamDefinition = true;
          allowSubTypeParamDefinition = true;
        }
        else
        {
          // With a fields filter present, a child gets parameter definitions only if its dotted
          // path is a key of the accessor filter map. Its descendants are still visited either
          // way.
          allowParamDefinition = accessorFilterMap.containsKey(childNameWithoutRoot);
          attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
          // Subtype parameters are suppressed only when the accessor is listed in the fields
          // filter with an empty attribute set. A missing set or a non-empty set allows them.
          allowSubTypeParamDefinition = attributeFilterSet == null || !attributeFilterSet.isEmpty();
        }

        processGlobalParametersForChild(parentDesc, parentName, childNameWithoutRoot, childName,
          parentPathParamName, logger, isLOVChild, allowParamDefinition, allowSubTypeParamDefinition);
      }
    }

    private void createGlobalItemRequestBody(String name, ResourceDescription resourceDescription,
      Set<String> childrenNames,
      String postRequestDescription,
      String patchRequestDescription,
      boolean loadSubTypeRequestBodies) throws IOException
    {
      // This is the fallback text for POST and PATCH bodies that have no request-parameter
      // annotation.
      String desc = getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION");
      if (postRequestDescription == null)
      {
        postRequestDescription = desc;
      }
      if (patchRequestDescription == null)
      {
        patchRequestDescription = desc;
      }

      createGlobalItemRequestBody(name, "-post", postRequestDescription);
      createGlobalItemRequestBody(name, "-patch", patchRequestDescription);

      // Subtype request bodies are written only for a polymorphic resource when the caller allows
      // them.
      boolean showPolymorphicData = resourceDescription.isResourcePolymorphic() && loadSubTypeRequestBodies;

      if (showPolymorphicData)
      {
        Map<String, ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
        // Seeded with the regular non-LOV children so a subtype view link that duplicates one of
        // them is skipped. The set is shared across all subtypes, so a view link common to several
        // subtypes is written once.
        Set<String> childrenEncountered = new HashSet<>(childrenNames);
        for (Map.Entry<String, ViewDefBasedDescription> entry : discrMapping.entrySet())
        {
          ViewDefBasedDescription subTypeDesc = entry.getValue();

          TupleForAttrsAndVLs tuple =
            subTypeDesc.resolveAttrsAndViewLinks(false, true);
          Map<String, ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
          createChildrenGlobalItemRequestBody(name, resourceDescription, viewLinkMap, childrenEncountered, desc);
        }
      }
    }

    private void createChildrenGlobalItemRequestBody(String name, ResourceDescription resourceDesc,
      Map<String, ViewDefBasedDescription> viewLinkMap,
      Set<String> childrenEncountered,
      String desc) throws IOException
    {
      if (viewLinkMap == null || viewLinkMap.isEmpty())
      {
        return;
      }

      for (Map.Entry<String, ViewDefBasedDescription> vlEntry : viewLinkMap.entrySet())
      {
        String viewLinkName = vlEntry.getKey();
        if (childrenEncountered != null)
        {
          if (childrenEncountered.contains(viewLinkName))
          {
            continue;
          }
          // The name is recorded before the canGenerateDescription check. A view link skipped here
          // is therefore also skipped for every later subtype.
          childrenEncountered.add(viewLinkName);
        }
        ViewDefBasedDescription destEnd = vlEntry.getValue();
        // For example, "Dept" and view link "Emp" give "Dept-Emp". Nested levels keep appending,
        // as in "Dept-Emp-Addr".
        String childRequestBodyName = name + "-" + viewLinkName;
        if (!destEnd.canGenerateDescription())
        {
          continue;
        }
        TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(false, true);
        Map<String, ViewDefBasedDescription> childViewLinkMap =
          tuple.getViewLinkMap();
        createGlobalItemRequestBody(childRequestBodyName, "-post", desc);
        createGlobalItemRequestBody(childRequestBodyName, "-patch", desc);
        // Passes null, so below the first level view link names are not checked for duplicates.
        createChildrenGlobalItemRequestBody(childRequestBodyName, resourceDesc, childViewLinkMap, null, desc);
      }
    }

    /**
     * For example, name "Dept" and method "-post" write the body "Dept-item-post-request", which
     * refers to the schema of the same name. The two names must stay in step.
     */
    private void createGlobalItemRequestBody(String name, String method, String desc) throws IOException
    {
      gen.writeStartObject(name + "-item" + method + "-request");

      gen.writeStringField("description", desc);

      gen.writeStartObject("content");
      gen.writeStartObject(new MediaType("application", PayloadType.JSON.toString()).toString());
      writeRefObject("schema", "#/components/schemas/" + name + "-item" + method + "-request");
      gen.writeEndObject();
      gen.writeEndObject();

      gen.writeEndObject();
    }

    /**
     * An UPSERT annotation is preferred over a CREATE one. If several actions share a type, the
     * last one in the list wins. Returns null when nothing applies, and the caller then uses the
     * bundle description.
     */
    private String getPostRequestDescription(ResourceDescription resourceDescription)
    {
      // Retrieve the bodyParam annotation for post method.
      ActionDescription upsertActionDescription = null;
      ActionDescription createActionDescription = null;

      CollectionSection collectionSection = resourceDescription.createCollectionSection();
      List<ActionDescription> collectionActionDescriptions = configureActionDescriptions(
        collectionSection.createActionDescriptions(entityContentMap, false));
      if (!collectionActionDescriptions.isEmpty())
      {
        for (ActionDescription collectionActionDescription : collectionActionDescriptions)
        {
          if (collectionActionDescription.getType() == ActionType.CREATE)
          {
            createActionDescription = collectionActionDescription;
          }
          else if (collectionActionDescription.getType() == ActionType.UPSERT)
          {
            upsertActionDescription = collectionActionDescription;
          }
        }
      }

      OperationAnnotation opAn = null;
      if (upsertActionDescription != null)
      {
        opAn = upsertActionDescription.getAnnotation();
      }
      if (opAn == null && createActionDescription != null)
      {
        opAn = createActionDescription.getAnnotation();
      }

      if (opAn != null)
      {
        OperationParamAnnotation postRequestParamAnnotation = opAn.getStandardOperationRequestParameterAnnotation();
        if (postRequestParamAnnotation != null)
        {
          return postRequestParamAnnotation.getDescription(resourceDescription.getLocaleContext());
        }
      }
      return null;
    }

    private String getPatchRequestDescription(ResourceDescription resourceDescription)
    {
      // Retrieve the bodyParam annotation for patch method.
      ItemSection itemSection = resourceDescription.createItemSection();
      List<ActionDescription> itemActionDescriptions = configureActionDescriptions(
        itemSection.createActionDescriptions(entityContentMap, false));
      if (!itemActionDescriptions.isEmpty())
      {
        ActionDescription patchActionDescription = null;
        for (ActionDescription itemActionDescription : itemActionDescriptions)
        {
          // Unlike the POST lookup, the first UPDATE action wins.
          if (itemActionDescription.getType() == ActionType.UPDATE)
          {
            patchActionDescription = itemActionDescription;
            break;
          }
        }
        if (patchActionDescription != null)
        {
          OperationAnnotation opAn = patchActionDescription.getAnnotation();
          if (opAn != null)
          {
            OperationParamAnnotation patchRequestParamAnnotation = opAn.getStandardOperationRequestParameterAnnotation();
            if (patchRequestParamAnnotation != null)
            {
              return patchRequestParamAnnotation.getDescription(resourceDescription.getLocaleContext());
            }
          }
        }
      }

      return null;
    }

    private void createGlobalItemRequestBodies(ResourceDescription resourceDescToUse, String resourceName, String nameWithoutRoot,
      FunctionalLogger logger) throws IOException
    {
      if (resourceDescToUse != null) // Request bodies only for the given resource
      {
        Set<String> childrenNames = new LinkedHashSet<>(resourceDescToUse.getChildrenNames());
        Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
        ResourceDescription.ItemSection itemSection = resourceDescToUse.createItemSection();
        Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
        nonLovChildrenNames.removeAll(lovChildrenNames);

        logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + resourceName);
        // For a single given resource only its own bodies are written, with no children. Subtype
        // bodies are always loaded here, whatever the fields filter says.
        createGlobalItemRequestBody(resourceName, resourceDescToUse, nonLovChildrenNames,
          getPostRequestDescription(resourceDescToUse), getPatchRequestDescription(resourceDescToUse), true);
        logger.endCurrentActivity();
      }
      else // Describe all top-level resources and recurse into their children.
      {
        boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
        for (ResourceDescription resourceDescription : topLevelResourceDescriptions)
        {
          try
          {
            // Each resource is buffered separately so a failure discards only that resource's
            // partial output. Without this, a half-written object would remain in the document.
            if (isIgnoreCatalogErrors)
            {
              // begin buffered, to allow discard in case of exception
              gen.beginBuffering();
            }
            // True when a partial description was requested.
            boolean isPartialDescription = (partialDescParam != null);
            // Both parameters are overwritten for every top-level resource, so the values the
            // caller passed are not used in this branch.
            resourceName = resourceDescription.getName();
            nameWithoutRoot = "";
            Set<String> childrenNames = new LinkedHashSet<>(resourceDescription.getChildrenNames());
            Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
            ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
            Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
            nonLovChildrenNames.removeAll(lovChildrenNames);
            Set<String> attributeFilterSet = null;
            if (fieldsParam != null)
            {
              attributeFilterSet = fieldsParam.getAttributeFilterList();
            }

            logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + resourceName);
            createGlobalItemRequestBody(resourceName, resourceDescription, nonLovChildrenNames,
              getPostRequestDescription(resourceDescription), getPatchRequestDescription(resourceDescription),
              attributeFilterSet == null || !attributeFilterSet.isEmpty());
            logger.endCurrentActivity();

            createChildrenGlobalItemRequestBodies(resourceName, nameWithoutRoot, resourceDescription, logger,
              childrenNames, lovChildrenNames);
            if (isIgnoreCatalogErrors)
            {
              gen.endBuffering();
            }
          }
          catch (Throwable t)
          {
            logger.severe("Error describing resource " + resourceDescription.getName(), t);
            if (isIgnoreCatalogErrors)
            {
              gen.discardBuffer();
            }
            else
            {
              if (t instanceof IOException)
              {
                throw (IOException) t;
              }
              else if (t instanceof RuntimeException)
              {
                throw (RuntimeException) t;
              }
              throw new JboException(t);
            }
          }
        }
      }
    }

    private void createChildrenGlobalItemRequestBodies(String parentName,
      String nameWithoutRoot,
      ResourceDescription parentDesc,
      FunctionalLogger logger,
      Set<String> parentChildrenNames,
      Set<String> parentLovChildrenNames) throws IOException
    {
      if (parentChildrenNames.isEmpty())
        return;

      Map<String, Set<String>> accessorFilterMap = null;
      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (String childName : parentChildrenNames)
      {
        ResourceDescription childDesc = parentDesc.createChildDescription(childName);
        // make the whole annotations chain showable
        childDesc.setAnnotationsShowable(true);
        String childParamName = parentName + "-" + childName;
        Set<String> childrenNames = Collections.emptySet();
        Set<String> lovChildrenNames = Collections.emptySet();
        // Stays null for an LOV child. That is harmless because the recursive call then gets an
        // empty children set and returns before it reads nameWithoutRoot.
        String childNameWithoutRoot = null;
        if (!parentLovChildrenNames.contains(childName)) // Child resource
        {
          // For the recursive call below
          childrenNames = new LinkedHashSet<>(childDesc.getChildrenNames());
          Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
          ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
          lovChildrenNames = itemSection.getListVONamesMap().keySet();
          nonLovChildrenNames.removeAll(lovChildrenNames);

          if (!nameWithoutRoot.isEmpty())
          {
            childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
          }
          else
          {
            childNameWithoutRoot = childName;
          }

          // A child left out by the fields filter gets no request body. The recursion below still
          // runs, so descendants named in the filter are still described.
          if (accessorFilterMap == null || accessorFilterMap.containsKey(childNameWithoutRoot))
          {
            Set<String> attributeFilterSet = null;
            if (accessorFilterMap != null)
            {
              attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
            }

            logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + childParamName);
            createGlobalItemRequestBody(childParamName, childDesc, nonLovChildrenNames,
              getPostRequestDescription(childDesc), getPatchRequestDescription(childDesc),
              attributeFilterSet == null || !attributeFilterSet.isEmpty());
            logger.endCurrentActivity();
          }
        }

        createChildrenGlobalItemRequestBodies(childParamName, childNameWithoutRoot,
          childDesc, logger, childrenNames, lovChildrenNames);
      }
    }

    protected void writeHeadersForResponse() throws IOException
    {
      // Headers for response.
      for (Map.Entry<String, String> entry : SwaggerConstants.responseHeaderDescription.entrySet())
      {
        String header = entry.getKey();
        gen.writeStartObject(header);

        gen.writeStringField("description",
          getLocalisedDescriptionFromBundle(entry.getValue()));
        gen.writeStartObject("schema");
        gen.writeStringField("type", JSONType.STRING.toString());

        // Only the framework version header gets an enum, which lists every supported version.
        if (RequestHeader.Type.RESTFrameworkVersion.getName().equals(header))
        {
          gen.writeStartArray("enum");
          Set<FrameworkVersion> supportedVersions = FrameworkVersion.getAllSupportedVersions();
          for (FrameworkVersion supportedVersion : supportedVersions)
          {
            gen.writeString(supportedVersion.toString());
          }
          gen.writeEndArray();
        }

        gen.writeEndObject();

        gen.writeEndObject();
      }
    }

    private void createGlobalHeadersSection() throws IOException
    {
      gen.writeStartObject("headers");

      // Headers
      writeHeadersForResponse();

      gen.writeEndObject(); // End "headers".
    }

    protected void writeGlobalItemRequestBodiesAndHeaders(ResourceDescription resourceDescToUse,
      String resourceName,
      String nameWithoutRoot,
      FunctionalLogger logger,
      boolean isPartialDescForOpenAPI,
      boolean allowComponentsSection) throws IOException
    {
      // Request bodies are skipped when only common objects are shown or when the components
      // section is disallowed. The headers are still written unless this is a partial description.
      if (!showCommonObjectsOnly && allowComponentsSection)
      {
        logger.beginActivity(Level.FINER, "OpenAPI 3.0 global requestBodies section");
        gen.writeStartObject("requestBodies");
        createGlobalItemRequestBodies(resourceDescToUse, resourceName, nameWithoutRoot, logger);
        gen.writeEndObject(); // End "requestBodies".
        logger.endCurrentActivity();
      }
      // Partial descriptions stop here, so they carry no global headers section.
      if (isPartialDescForOpenAPI) // No need to create sections below for partial descriptions
      {
        return;
      }
      createGlobalHeadersSection();
      logger.fine("OpenAPI 3.0 global headers section");
    }

    protected List<ActionDescription> configureCollectionActionDescriptions(boolean loadCustomActions,
      ResourceDescription resourceDescription) throws IOException
    {
      CollectionSection collectionSection = resourceDescription.createCollectionSection();
      return configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, loadCustomActions));
    }

    private void writeRefsToHeaders(String commonObjectRefPrefix, String operRefPrefix) throws IOException
    {
      for (Map.Entry<String, String> entry : SwaggerConstants.responseHeaderDescription.entrySet())
      {
        String header = entry.getKey();
        // Empty prefixes give a local reference such as "#/components/headers/X". The names match
        // writeHeadersForResponse because both iterate the same header map.
        writeRefObject(header, commonObjectRefPrefix + operRefPrefix + "#/components/headers/" + header);
      }
    }

    protected void createGlobalItemResponse(String name,
      ResourceDescription resourceDescription,
      List<ActionDescription> itemActionDescriptions,
      Set<String> childrenNames,
      String commonObjectRefPrefix,
      boolean loadSubTypeResponses,
      String operRefPrefix) throws IOException
    {

      // This object is closed before any subtype child responses are written, so those become
      // sibling response entries rather than nested ones.
      gen.writeStartObject(new StringBuilder().append(name).append("-item").append("-response").toString());
      gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
      gen.writeStartObject("content");
      gen.writeStartObject(new MediaType("application", PayloadType.JSON.toString()).toString());
      writeRefObject("schema",
        new StringBuilder().append("#/components/schemas/").append(name).append("-item").append("-response")
        .toString());
      gen.writeEndObject();
      gen.writeEndObject();

      gen.writeStartObject("headers");
      writeRefsToHeaders(commonObjectRefPrefix, operRefPrefix);
      gen.writeEndObject();

      ItemSection itemSection = resourceDescription.createItemSection();
      // The last argument is true only when a fields filter is present.
      List<Link> relevantLinks = itemSection.createLinks("", itemActionDescriptions,
        !resourceDescription.isRowContextLOVEnabled(), fieldsParam != null);

      Map<String, Attribute> listVONamesMap = itemSection.getListVONamesMap();
      if (!relevantLinks.isEmpty())
      {
        gen.writeStartObject("links");
        for (Link link : relevantLinks)
        {
          String linkName = link.getName();
          if (Link.LOV_REL.equals(link.getRel()))
          {
            // Looks up the LOV attribute by the link name. This relies on LOV link names matching
            // the keys of listVONamesMap.
            Attribute attrWithLOV = listVONamesMap.get(linkName);
            writeLOVLink(attrWithLOV, false, resourceDescription.getLocaleContext());
          }
          else
          {
            writeNonLOVLink(itemSection, link, operRefPrefix);
          }
        }
        gen.writeEndObject();
      }
      gen.writeEndObject();

      boolean showPolymorphicData = resourceDescription.isResourcePolymorphic() && loadSubTypeResponses;

      // Define responses for all polymorphic resources
      if (showPolymorphicData)
      {
        Map<String, ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
        // Same de-duplication as for request bodies: regular children and view links already seen
        // across subtypes are skipped.
        Set<String> childrenEncountered = new HashSet<>(childrenNames);
        for (Map.Entry<String, ViewDefBasedDescription> entry : discrMapping.entrySet())
        {
          ViewDefBasedDescription subTypeDesc = entry.getValue();

          TupleForAttrsAndVLs tuple =
            subTypeDesc.resolveAttrsAndViewLinks(false, true);
          Map<String, ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
          // Child responses for subtypes are built from the item path of the parent resource.
          createChildrenGlobalResponses(name, resourceDescription, viewLinkMap,
            childrenEncountered, resourceDescription.getItemPath(""),
            commonObjectRefPrefix, operRefPrefix);
        }
      }
    }

        /**
         * Creates global responses for children that have viewlinks and that we can describe,
         * recursively - i.e. for children of children...
         *
         * @param name the name of the object description for which we are recursing,
         * it also represents the name of the global response to be created here
         * @param resourceDesc the description of the object for which we are recursing
         * @param viewLinkMap map of view link names and associated view object descriptions
         * for which global responses are to be created. <code>null</code> value causes skipping
         * creation of global responses for children
         * @param childrenEncountered tracks the children for which global responses were written
         * on the parent level. If this is null, no such tracking is done.
         *
         * @throws IOException thrown by called methods
         */        
        private void createChildrenGlobalResponses(String name,
                                                   ResourceDescription resourceDesc,
                                                   Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap,
                                                   Set<String> childrenEncountered,
                                                   Path itemPath,
                                                   String commonObjectRefPrefix,
                                                   String operRefPrefix) throws IOException {
            if (viewLinkMap != null && !viewLinkMap.isEmpty()) {
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> vlEntry: viewLinkMap.entrySet()) {
                    String viewLinkName = vlEntry.getKey();
                    // Duplicate suppression happens only at the level where the caller passes a
                    // set. The name is added before its responses are written, so a later entry
                    // with the same name is skipped. The recursive call passes null, so
                    // descendants are never filtered this way.
                    if (childrenEncountered != null) {
                        if (childrenEncountered.contains(viewLinkName)) {
                            continue;
                        }
                        childrenEncountered.add(viewLinkName);
                    }
                    ResourceDescription.ViewDefBasedDescription destEnd = vlEntry.getValue();
                    // Response names accumulate along the chain. For example, "Emps" with view
                    // link "Dept" gives "Emps-Dept", and one level deeper "Emps-Dept-Loc".
                    String childResponseName =  name + "-" + viewLinkName;
                    // A child whose description cannot be generated is skipped together with all
                    // of its descendants.
                    if (destEnd.canGenerateDescription()) {
                        ResourceDescription.TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(true, true);
                        List<Attribute> childAttributes = tuple.getAttributes();
                        Map<String, ResourceDescription.ViewDefBasedDescription> childViewLinkMap = tuple.getViewLinkMap();
                        // Child collection path = item path + child relation + view link name. The
                        // child item path adds a "{id}" template segment, which later becomes a
                        // path parameter.
                        Path childCollectionPath = new Path(itemPath, Arrays.asList(Link.CHILD_REL, viewLinkName));
                        Path childItemPath = new Path(childCollectionPath, "{id}");
                        // The parent's locale context is used for every descendant, because the
                        // recursion below passes the same resourceDesc down unchanged.
                        createGlobalResponses(childResponseName, childAttributes, childViewLinkMap, childItemPath, childCollectionPath, commonObjectRefPrefix, resourceDesc.getLocaleContext(), operRefPrefix);
                        //we do not pass childrenEncountered as this is used for global responses of the
                        //current object only, and not for children
                        createChildrenGlobalResponses(childResponseName, resourceDesc, childViewLinkMap, null, childItemPath, commonObjectRefPrefix, operRefPrefix);
                    }
                }
            }
        }
        
        /**
         * Writes two response components: "<name>-item-response", with self, child and LOV links,
         * and "<name>-collection-response", with a self link only. Every writeStartObject must be
         * matched by a writeEndObject in the same order, or the surrounding document is left
         * unbalanced.
         */
        private void createGlobalResponses(String name,
                                           List<Attribute> attributes,
                                           Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap,
                                           Path itemPath,
                                           Path collectionPath,
                                           String commonObjectRefPrefix,
                                           LocaleContext localeContext,
                                           String operRefPrefix) throws IOException {
            gen.writeStartObject(name + "-item" + "-response");
            gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
            gen.writeStartObject("content");
            gen.writeStartObject(
                new MediaType("application", PayloadType.JSON.toString()).toString()
            );
            // The item response refers to the schema "<name>-item-response", while the collection
            // response refers to "<name>". These refs must match the schema component names
            // exactly.
            writeRefObject("schema", "#/components/schemas/" + name + "-item" + "-response");
            gen.writeEndObject();
            gen.writeEndObject();
            //headers
            gen.writeStartObject("headers");
            writeRefsToHeaders(commonObjectRefPrefix, operRefPrefix);
            gen.writeEndObject();
            
            // LOV attributes are collected before the links object is opened. An attribute that
            // reports an LOV but has no LOV resource info gets no link.
            List<Attribute> attrsWithLOV = new ArrayList<Attribute>();
            for (Attribute attr: attributes) {
                if (attr.hasLov()) {
                    LOVUtil.LOVResourceInfo lovInfo = attr.getLOVResourceInfo();
                    if (lovInfo != null) {
                        attrsWithLOV.add(attr);
                    }
                }
            }
            
            //links
            gen.writeStartObject("links");
            {
                gen.writeStartObject(Link.SELF_REL);
                {
                    List<String> itemSelfLinkPathSegments = ResourceDescription.createSwaggerPathSegments(itemPath.getPathSegments());
                    String itemSelfLinkHref = new Path("", itemSelfLinkPathSegments).createHref();
                    //escape "/" in the href
                    itemSelfLinkHref = SwaggerConstants.escapeSlashes(itemSelfLinkHref);
                    // Slashes inside the path key are escaped so the pointer after "#/paths/"
                    // reads the whole path as one key and does not descend into nested keys.
                    gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + itemSelfLinkHref + "/get");
                    List<String> itemSelfPathParameters = ResourceDescription.getPathParameters(itemSelfLinkPathSegments);
                    // A parameters object is only written when the path has template parameters.
                    // An empty one is never emitted.
                    if (!itemSelfPathParameters.isEmpty()) {
                        gen.writeStartObject("parameters");
                        writePathParamsForOperationRef(itemSelfPathParameters);
                        gen.writeEndObject(); //parameters
                    }
                }
                gen.writeEndObject(); //self
                // One link per view link name, each pointing to the GET of that child's collection
                // under this item.
                if (viewLinkMap != null && viewLinkMap.size() > 0) {
                    for (String linkName: viewLinkMap.keySet()) {
                        gen.writeStartObject(linkName);
                        {
                            Path viewLinkPath = new Path(itemPath, Arrays.asList(Link.CHILD_REL, linkName));
                            List<String> pathSegments = ResourceDescription.createSwaggerPathSegments(viewLinkPath.getPathSegments());
                            String linkHref = new Path("", pathSegments).createHref();
                            //escape "/" in the href
                            linkHref = SwaggerConstants.escapeSlashes(linkHref);
                            gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + linkHref + "/get");
                            List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
                            if (!pathParameters.isEmpty()) {
                                gen.writeStartObject("parameters");
                                writePathParamsForOperationRef(pathParameters);
                                gen.writeEndObject(); //parameters
                            }
                        }
                        gen.writeEndObject();
                    }
                }
                if (!attrsWithLOV.isEmpty()) {
                    for (Attribute attrWithLOV: attrsWithLOV) {
                        writeLOVLink(attrWithLOV, false, localeContext);
                    }
                }
            }
            gen.writeEndObject(); //links
            gen.writeEndObject(); //end response

            //GENERATE COLLECTION RESPONSE
            gen.writeStartObject(name + "-collection-response");
            gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
            gen.writeStartObject("content");
            gen.writeStartObject(
                new MediaType("application", PayloadType.JSON.toString()).toString()
            );
            writeRefObject("schema", "#/components/schemas/" + name);
            gen.writeEndObject();
            gen.writeEndObject();
            //headers
            gen.writeStartObject("headers");
            writeRefsToHeaders(commonObjectRefPrefix, operRefPrefix);
            gen.writeEndObject();
            //links -- only self for collection
            gen.writeStartObject("links");
            gen.writeStartObject(Link.SELF_REL);
            {
                List<String> collectionSelfLinkPathSegments = ResourceDescription.createSwaggerPathSegments(collectionPath.getPathSegments());
                String collectionSelfLinkHref = new Path("", collectionSelfLinkPathSegments).createHref();
                //escape "/" in the href
                collectionSelfLinkHref = SwaggerConstants.escapeSlashes(collectionSelfLinkHref);
                gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + collectionSelfLinkHref + "/get");
                List<String> collectionSelfPathParameters = ResourceDescription.getPathParameters(collectionSelfLinkPathSegments);
                if (!collectionSelfPathParameters.isEmpty()) {
                    gen.writeStartObject("parameters");
                    writePathParamsForOperationRef(collectionSelfPathParameters);
                    gen.writeEndObject(); //parameters
                }
            }
            gen.writeEndObject(); //self
            gen.writeEndObject(); //links
            
            gen.writeEndObject(); //end response
        }
        
        /**
         * Starts with the localised default description. It is replaced by the return annotation
         * description of the first GET_COLLECTION action. The loop stops at that first match even
         * when it has no annotation or description, so later GET_COLLECTION actions are never
         * consulted.
         */
        protected String getCollectionResponseDescription(List<ActionDescription> collectionActionDescriptions) {
            String description = getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION");
            if (!collectionActionDescriptions.isEmpty()) {
                for(ActionDescription collectionActionDescription: collectionActionDescriptions) {
                    if (collectionActionDescription.getType() == ActionType.GET_COLLECTION) {
                        OperationAnnotation opAn = collectionActionDescription.getAnnotation();
                        if (opAn != null) {
                            OperationAnnotation.OperationParamAnnotation returnAnnotation = opAn.getReturnAnnotation();
                            if (returnAnnotation != null) {
                                String s = returnAnnotation.getDescription(collectionActionDescription.getLocaleContext());
                                if (s != null) {
                                    description = s;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            return description;
        }
        
        /**
         * Unlike the item/collection pair above, links come from the collection section. The links
         * object is omitted entirely when there are none.
         */
        protected void createGlobalCollectionResponse(String name,
                                                      ResourceDescription resourceDescription,
                                                      List<ActionDescription> collectionActionDescriptions,
                                                      String commonObjectRefPrefix,
                                                      String operRefPrefix) throws IOException {
            //GENERATE COLLECTION RESPONSE
            gen.writeStartObject(name + "-collection-response");
            //the description should describe the return value of the get operation if any
            String description = getCollectionResponseDescription(collectionActionDescriptions);
            gen.writeStringField("description", description);
            gen.writeStartObject("content");
            gen.writeStartObject(
                new MediaType("application", PayloadType.JSON.toString()).toString()
            );        
            writeRefObject("schema", "#/components/schemas/" + name);
            gen.writeEndObject();
            gen.writeEndObject();
            //headers
            gen.writeStartObject("headers");
            writeRefsToHeaders(commonObjectRefPrefix, operRefPrefix);
            gen.writeEndObject();
            //links
            ResourceDescription.CollectionSection collectionSection = resourceDescription.createCollectionSection();
            List<Link> relevantLinks = collectionSection.createLinks("", collectionActionDescriptions);
            if (!relevantLinks.isEmpty()) {
                gen.writeStartObject("links");
                {
                    for (Link link: relevantLinks) {
                        String linkName = link.getName();
                        gen.writeStartObject(linkName);
                        List<String> pathSegments = ResourceDescription.createSwaggerPathSegments(link.getHref().getPathSegments());
                        String linkHref = new Path("", pathSegments).createHref();
                        //escape "/" in the href
                        linkHref = SwaggerConstants.escapeSlashes(linkHref);
                        // Action links refer to the POST operation of their path; all other links
                        // refer to GET.
                        if (Link.ACTION_REL.equals(link.getRel())) {
                            gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + linkHref + "/post");
                        } else {
                            gen.writeStringField("operationRef", operRefPrefix + "#/paths/" + linkHref + "/get");
                        }
                        List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
                        if (!pathParameters.isEmpty()) {
                            gen.writeStartObject("parameters");
                            writePathParamsForOperationRef(pathParameters);
                            gen.writeEndObject(); //parameters
                        }
                        gen.writeEndObject();
                    }
                }
                gen.writeEndObject(); //links
            }
            gen.writeEndObject(); //end response
        }

        /**
         * With a description given, only that resource is described, custom actions are always
         * loaded and children are not visited. With null, every top-level resource is described,
         * fields filtering is applied and children are visited recursively.
         */
        protected void createGlobalResponses(ResourceDescription resourceDescToUse,
                                             String resourceName,
                                             String nameWithoutRoot,                                                     
                                             String commonObjectRefPrefix,
                                             String operRefPrefix,
                                             FunctionalLogger logger) throws IOException {
            if (resourceDescToUse != null) {
                // The children names are copied into insertion-ordered sets so removeAll acts only
                // on the copies. LOV children are dropped from the item response, but the full set
                // is kept for the child recursion, which skips LOV children itself.
                Set<String> childrenNames = new LinkedHashSet<String>(resourceDescToUse.getChildrenNames());
                Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
                ResourceDescription.ItemSection itemSection = resourceDescToUse.createItemSection();
                Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
                nonLovChildrenNames.removeAll(lovChildrenNames);
                List<ActionDescription> itemActionDescriptions = configureActionDescriptionsBeforeItemDefinition(true, itemSection);
                logger.beginActivity(Level.FINER, mode + " Global item response for " + resourceName);
                createGlobalItemResponse(resourceName, resourceDescToUse, itemActionDescriptions, nonLovChildrenNames, commonObjectRefPrefix, true, operRefPrefix);
                logger.endCurrentActivity();
                List<ActionDescription> collectionActionDescriptions = configureCollectionActionDescriptions(true, resourceDescToUse);
                logger.beginActivity(Level.FINER, mode + " Global collection response for " + resourceName);
                createGlobalCollectionResponse(resourceName, resourceDescToUse, collectionActionDescriptions, commonObjectRefPrefix, operRefPrefix);
                logger.endCurrentActivity();
            } else {
                //iterate over the named resources
                boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
                for (ResourceDescription resourceDescription: ResourceSwaggerHelper.this.topLevelResourceDescriptions) {                
                    try {
                        // When catalog errors are ignored, each top-level resource is written into
                        // a buffer. A resource that fails can then be discarded as a whole instead
                        // of leaving half-written objects in the output. The buffer is only ended
                        // on success.
                        if (isIgnoreCatalogErrors) gen.beginBuffering();

                        // Each top-level resource starts at the root, so the dotted child path
                        // restarts from an empty string.
                        resourceName = resourceDescription.getName();
                        nameWithoutRoot = "";
                        
                        Set<String> childrenNames = new LinkedHashSet<String>(resourceDescription.getChildrenNames());
                        Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
                        ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
                        Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
                        nonLovChildrenNames.removeAll(lovChildrenNames);
                        
                        // Null when there is no fields param, which loads custom actions. An empty
                        // filter list turns custom actions off.
                        Set<String> attributeFilterList = null;
                        if (ResourceSwaggerHelper.this.fieldsParam != null) {
                            attributeFilterList = ResourceSwaggerHelper.this.fieldsParam.getAttributeFilterList();
                        }
                        //custom actions are loaded when
                        boolean loadCustomActions = attributeFilterList == null
                            //there is no filtering at all
                            || !attributeFilterList.isEmpty();
                            //or the filter list is not empty
                        List<ActionDescription> itemActionDescriptions = configureActionDescriptionsBeforeItemDefinition(loadCustomActions, itemSection);
                        logger.beginActivity(Level.FINER, mode + " Global item response for " + resourceName);
                        createGlobalItemResponse(resourceName, resourceDescription, itemActionDescriptions, nonLovChildrenNames, commonObjectRefPrefix, loadCustomActions, operRefPrefix);
                        logger.endCurrentActivity();
                        List<ActionDescription> collectionActionDescriptions = configureCollectionActionDescriptions(loadCustomActions, resourceDescription);
                        logger.beginActivity(Level.FINER, mode + " Global collection response for " + resourceName);
                        createGlobalCollectionResponse(resourceName, resourceDescription, collectionActionDescriptions, commonObjectRefPrefix, operRefPrefix);
                        logger.endCurrentActivity();
                                                
                        // Descends into this resource's non-LOV children within the same buffered
                        // section, so a failure there discards the whole resource.
                        createChildrenGlobalResponses(resourceName, nameWithoutRoot, resourceDescription,  logger, childrenNames, lovChildrenNames, commonObjectRefPrefix, operRefPrefix);
    
                        if (isIgnoreCatalogErrors) gen.endBuffering();
                    } catch (Throwable t) {
                        logger.severe("Error describing resource " + resourceDescription.getName(), t);        
                        if (isIgnoreCatalogErrors) {
                            gen.discardBuffer();            
                        } else {
                            if (t instanceof IOException) {
                                throw (IOException)t;
                            } else if (t instanceof RuntimeException) {
                                throw (RuntimeException)t;
                            } else {
                                throw new JboException(t);
                            }
                        }
                    }
                }    
            }
        }
                                                    
        /**
         * A child with no description is skipped together with its descendants. When
         * allowResponseDefinition is false, no responses are written for this child, but its own
         * children are still visited. A grandchild named in fields can therefore get responses
         * even when its parent is not listed.
         */
        protected void processChildForGlobalResponse(String parentName,
                                                      String childName, 
                                                      FunctionalLogger logger,
                                                      String childNameWithoutRoot,
                                                      ResourceDescription parentDesc, 
                                                      Set<String> attributeFilterSet,
                                                      boolean allowResponseDefinition,
                                                      String commonObjectRefPrefix,
                                                      String operRefPrefix) throws IOException {
            ResourceDescription childDesc = parentDesc.createChildDescription(childName, false, attributeFilterSet);
            if (childDesc == null)
                //no description for this child
                return;
            
            childDesc.setAnnotationsShowable(true);
            
            // For example, parent "Emps" and child "Dept" give "Emps-Dept". This name is also the
            // parent name for the next level.
            String childResponseName = parentName + "-" + childName;
            
            Set<String> childrenNames = new LinkedHashSet<String>(childDesc.getChildrenNames());
            Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
            ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
            Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
            nonLovChildrenNames.removeAll(lovChildrenNames);
            if (allowResponseDefinition) {
                logger.beginActivity(Level.FINER, mode + " Global item response for " + childResponseName);
                boolean loadCustomActions = attributeFilterSet == null
                    //there is no filtering at all
                    || !attributeFilterSet.isEmpty();
                    //or the filter set is not empty
                List<ActionDescription> itemActionDescriptions = configureActionDescriptionsBeforeItemDefinition(loadCustomActions, itemSection);
                createGlobalItemResponse(childResponseName, childDesc, itemActionDescriptions, nonLovChildrenNames, commonObjectRefPrefix, loadCustomActions, operRefPrefix);
                logger.endCurrentActivity();
                List<ActionDescription> collectionActionDescriptions = configureCollectionActionDescriptions(loadCustomActions, childDesc);
                logger.beginActivity(Level.FINER, mode + " Global collection response for " + childResponseName);
                createGlobalCollectionResponse(childResponseName, childDesc, collectionActionDescriptions, commonObjectRefPrefix, operRefPrefix);
                logger.endCurrentActivity();
            }
            createChildrenGlobalResponses(childResponseName, childNameWithoutRoot, childDesc, logger, childrenNames, lovChildrenNames, commonObjectRefPrefix, operRefPrefix);
        }

        /**
         * Does nothing when there are no children or when a partial description param is present,
         * matching the rule on partialDescParam.
         */
        protected void createChildrenGlobalResponses(String parentName,
                                                      String nameWithoutRoot,
                                                      ResourceDescription parentDesc,
                                                      FunctionalLogger logger,
                                                      Set<String> parentChildrenNames,
                                                      Set<String> parentLovChildrenNames,
                                                      String commonObjectRefPrefix,
                                                      String operRefPrefix) throws IOException {
            if (!parentChildrenNames.isEmpty() && ResourceSwaggerHelper.this.partialDescParam == null) {
                Map<String, Set<String>> accessorFilterMap = null;
                if (ResourceSwaggerHelper.this.fieldsParam != null) {
                    accessorFilterMap = ResourceSwaggerHelper.this.fieldsParam.getAccessorFilterMap();
                }

                for (String childName : parentChildrenNames) {
                    boolean isLOVChild = parentLovChildrenNames.contains(childName);
                    if (isLOVChild)
                        //LOVs are ignored
                        continue;
                    // The dotted path from the top-level resource is the key into the accessor
                    // filter map. For example, "" + "Dept" gives "Dept", and "Dept" + "Loc" gives
                    // "Dept.Loc".
                    String childNameWithoutRoot = null;
                    if (!nameWithoutRoot.isEmpty()) {
                        childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
                    } else {
                        childNameWithoutRoot = childName;
                    }
                    // Stays null when there is no fields param or the child is not listed in it.
                    // The child is then described without an attribute filter.
                    Set<String> attributeFilterSet = null;
                    if (accessorFilterMap != null) {
                        attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
                    }
                    processChildForGlobalResponse(parentName,
                                                  childName,                                                   
                                                  logger,
                                                  childNameWithoutRoot,
                                                  parentDesc,
                                                  attributeFilterSet,
                                                  //this is based on whether or not the containment association is listed in
                                                  //the fields param or not.
                                                  //If there is no fields param at all, then all children associations are
                                                  //taken into account. 
                                                  accessorFilterMap == null || accessorFilterMap.containsKey(childNameWithoutRoot),
                                                  commonObjectRefPrefix,
                                                  operRefPrefix);
                }
            }
        }

        /**
         * Closes the components object and the logger activity the caller opened for it. The tags
         * array is only written for normal OpenAPI generation and is opened by startTagsSection.
         */
        protected void writeEndComponentsAndTags(boolean isGeneratingNormalOpenAPI, FunctionalLogger logger) throws IOException {
            gen.writeEndObject(); //end components
            logger.endCurrentActivity();
            if (isGeneratingNormalOpenAPI) {
                logger.beginActivity(Level.FINER, "OpenAPI 3.0 tags section");            
                //tags
                startTagsSection();
                createTagsSection(logger);
                gen.writeEndArray(); // end tags
                logger.endCurrentActivity();
            }
        }

        /**
         * In a minimal catalog, each path parameter ref points into the describe document of the
         * resource level it belongs to. For example, top-level "Emps" with nameWithoutRoot
         * "Dept.Loc" gives the levels [Emps, Dept, Loc]. The first three parameters get the
         * prefixes "Emps", "Emps.Dept" and "Emps.Dept.Loc". Any further parameters reuse the last
         * prefix. Otherwise refs stay local, as "#/components/parameters/<param>".
         */
        protected void writePathParameters(List<String> pathParams,
                                           String nameWithoutRoot,
                                           String topLevelResourceName,
                                           boolean minimalCatalog) throws IOException {
            List<String> resourcesList = new ArrayList<String>();
            if (minimalCatalog) {
                //minimal catalog describes a particular resource and also 
                //possibly its ancestors
                resourcesList.add(topLevelResourceName);
                // The split is on a literal dot. An empty nameWithoutRoot splits to a single empty
                // string, which the isEmpty check drops.
                String[] childResources = nameWithoutRoot.split("\\.");
                for (String childResource: childResources) {
                    if (!childResource.isEmpty()) {
                        resourcesList.add(childResource);
                    }
                }
            }
            // No parameters array is written when the path has no parameters.
            if (!pathParams.isEmpty()) {
                gen.writeStartArray("parameters");
                StringBuilder prefixParamBuilder = new StringBuilder();
                Iterator it = resourcesList.iterator();
                for (String pathParam : pathParams) {
                    String refPrefix = "";
                    if (minimalCatalog) {
                        // A fresh Path for every parameter, so the query parameter added below
                        // never accumulates across refs.
                        Path refPrefixPath = new Path(basePath, Arrays.asList(describeSuffix));
                        if (it.hasNext()) {
                            if (prefixParamBuilder.length() > 0) {
                                prefixParamBuilder.append('.');
                            }
                            prefixParamBuilder.append(it.next());
                        }
                        refPrefixPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionForCatalogOpenAPIParam.NAME)
                                                                       .append('=')
                                                                       .append(RestURLEncoder.encodeSegment(prefixParamBuilder.toString()))
                                                                       .toString(), true));
                        refPrefix = refPrefixPath.createHref();
                    }
                    // The name is null because each ref is written as an element of the parameters
                    // array.
                    writeRefObject(null, refPrefix + "#/components/parameters/" + pathParam);
                }
                gen.writeEndArray(); //parameters
            }
        }

        /**
         * Tags are written in the iteration order of the given set.
         */
        protected void writePathTags(Set<String> tags) throws IOException {
            gen.writeStartArray("tags");
            for (String tag : tags) {
                gen.writeString(tag);
            }
            gen.writeEndArray();
        }

        protected void writeTypeProperties(String javaType) throws IOException
        {

            // The part before '<' picks the JSON type. For "List<String>", beginIndex is 4, so
            // "List" is looked up. Without '<', the whole string is used and beginIndex becomes
            // its length.
            int beginIndex = javaType.indexOf('<');
            if (beginIndex < 0)
                beginIndex = javaType.length();

            JsonTypeMap.JSONType jsonType = null;
            try
            {
                jsonType = JsonTypeMap.getJSONType(javaType.substring(0, beginIndex));
            }
            catch (ClassNotFoundException e)
            {
                // Rethrown unchecked so the IOException-only signature holds.
                throw new JboException(e);
            }

            // To find the proper Swagger equivalent for this json type
            SwaggerConstants.StringTuple tuple = SwaggerConstants.jsonTypeToSwagger.get(jsonType);

            String attrType = (tuple != null ? tuple.getFirst() : null);
            // Falls back to the JSON type's own name when no Swagger mapping or no type name
            // exists for it.
            String jsonTypeString = (attrType != null) ? attrType : jsonType.toString();

            gen.writeStringField("type", jsonTypeString);

            int endIndex = -1;
            String fieldName = null;
            if (jsonType == JsonTypeMap.JSONType.ARRAY)
            {
                endIndex = javaType.lastIndexOf('>');
                fieldName = "items";
            }
            else if (jsonType == JsonTypeMap.JSONType.OBJECT)
            {
                // For OBJECT, the value type starts after the first comma, so "X<K, V>" yields "V"
                // as additionalProperties and the key type is dropped. Without '<' or ',',
                // beginIndex becomes -1 and no nesting is written.
                beginIndex = javaType.indexOf(',', beginIndex);
                endIndex = javaType.lastIndexOf('>');
                fieldName = "additionalProperties";
            }

            // When there is no generic part, endIndex is -1 or not past beginIndex, so this falls
            // through to the simple-type branch. For "List<String>", endIndex is 11 and the
            // recursion gets substring(5, 11), which is "String".
            if (beginIndex >= 0 && endIndex > beginIndex)
            {
                // Nested substructure
                gen.writeStartObject(fieldName);
                writeTypeProperties(javaType.substring(beginIndex + 1, endIndex).trim());
                gen.writeEndObject();
            }
            else
            {
                // Simple type (nested substructure or not)
                String format = (tuple != null ? tuple.getSecond() : null);
                if (format != null)
                    gen.writeStringField("format", format);
            }
        }

        /**
         * The property name is looked up from the mandatory hint. Callers write the negation of
         * isMandatory under it.
         */
        protected String getNullablePropertyName()
        {
            return SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.mandatory);
        }

        /**
         * With no parameters, the schema is only {"type": object}, with no properties and no
         * additionalProperties entry.
         */
        protected void writeRequestSchemaForCustomAction(ActionDescription actionDesc) throws IOException
        {
            gen.writeStartObject("schema");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            List<ParameterDescription> parameters = actionDesc.getParameters();
            if (!parameters.isEmpty())
            {
                gen.writeStartObject("properties");
                // service method annotation for helping in operation summary
                // and description if any
                OperationAnnotation opAn = actionDesc.getAnnotation();
                LocaleContext localeContext = actionDesc.getLocaleContext();
                // A missing operation annotation becomes an empty map, so the per-parameter lookup
                // below needs no null check.
                Map<String, OperationAnnotation.OperationParamAnnotation> opParamAnMap =
                    (opAn != null ? opAn.getParameterAnnotations() : Collections.<String, OperationAnnotation.OperationParamAnnotation>emptyMap());
                for (ParameterDescription parameter : parameters)
                {
                    String paramName = parameter.getName();
                    gen.writeStartObject(paramName);

                    writeTypeProperties(parameter.getTypeName());
                    gen.writeBooleanField(getNullablePropertyName(), !parameter.isMandatory());

                    OperationAnnotation.OperationParamAnnotation paramAn = opParamAnMap.get(paramName);
                    if (paramAn != null)
                    {
                        String s = paramAn.getLabel(localeContext);
                        if (s != null)
                            gen.writeStringField("title", s);
                        s = paramAn.getDescription(localeContext);
                        if (s != null)
                            gen.writeStringField("description", s);
                    }

                    gen.writeEndObject();
                }

                gen.writeEndObject();
                // Written after properties is closed, so it sits on the schema itself and rejects
                // keys other than the declared parameters.
                gen.writeBooleanField("additionalProperties", false);
            }
            gen.writeEndObject();
        }

        /**
         * The result is wrapped as a required "result" property of a closed object, whatever
         * resultType is.
         */
        protected void writeResponseSchemaForCustomAction(OperationAnnotation opAn, String resultType,
                                                          LocaleContext lCtx) throws IOException
        {
            gen.writeStartObject("schema");
            gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
            gen.writeStartObject("properties");
            gen.writeStartObject("result");
            writeTypeProperties(resultType);
            // service method annotation for helping in operation summary and
            // description if any (return type)
            if (opAn != null)
            {
                OperationAnnotation.OperationParamAnnotation returnAnnotation = opAn.getReturnAnnotation();
                if (returnAnnotation != null)
                {
                    String s = returnAnnotation.getLabel(lCtx);
                    if (s != null)
                        gen.writeStringField("title", s);
                    s = returnAnnotation.getDescription(lCtx);
                    if (s != null)
                        gen.writeStringField("description", s);
                }
            }
            gen.writeEndObject();
            gen.writeEndObject();
            gen.writeStartArray("required");
            gen.writeString("result");
            gen.writeEndArray();
            gen.writeBooleanField("additionalProperties", false);
            gen.writeEndObject();
        }

        /**
         * Annotation label and description replace actionName and actionDesc only when they are
         * non-null. Otherwise the passed values are written.
         */
        protected void writeOperationSummaryAndDescription(String actionName, String actionDesc,
                                                           OperationAnnotation opAn,
                                                           LocaleContext lCtx) throws IOException
        {
            String title = actionName;
            String description = actionDesc;

            if (opAn != null)
            {
                String titleFromAnnotation = opAn.getLabel(lCtx);
                String descriptionFromAnnotation = opAn.getDescription(lCtx);

                // service method annotation title/description, if set, to take
                // precedence over overrides from label/description in custom
                // actions
                if (titleFromAnnotation != null)
                    title = titleFromAnnotation;
                if (descriptionFromAnnotation != null)
                    description = descriptionFromAnnotation;
            }
            
            gen.writeStringField("summary", title);
            gen.writeStringField("description", description);
        }

        /**
         * actionDesc must not be null: its locale context is read unconditionally below. Shared
         * components are referenced through commonObjRefPrefix. Components named after this
         * resource use refPrefix, which is empty unless a minimal catalog is built.
         */
        protected void writeOperationObject(ResourceDescription resourceDescription,
                                            ActionDescription actionDesc, String resourceName,
                                            Set<String> tags, boolean isLOV, boolean forCollection,
                                            boolean isTopLevelCollection, OperationAnnotation opAn,
                                            boolean forSubType, String commonObjRefPrefix, String refPrefix) throws IOException
        {
            ActionType type = (actionDesc != null ? actionDesc.getType() : null);
            String actionName;
            String actionDescText;
            if (type == ActionType.UPSERT)
                actionName = actionDescText = "create or upsert";
            else
                actionName = actionDescText = actionDesc.getName();

            // An unnamed object, because the caller has already written the HTTP method as the
            // field name.
            gen.writeStartObject(null);

            writePathTags(tags);
            LocaleContext lCtx = actionDesc.getLocaleContext();
            writeOperationSummaryAndDescription(actionName, actionDescText, opAn, lCtx);

            // OPERATION ID
            // Prefix chosen by action type, followed by the resource name.
            String operationIdPrefix = null;
            // CREATE and UPSERT share the "create_" prefix. createPaths drops the create action
            // whenever an upsert exists, so the two never appear on the same path.
            if (ActionType.CREATE == type || ActionType.UPSERT == type)
                operationIdPrefix = "create_";
            else if (ActionType.GET_COLLECTION == type)
                operationIdPrefix = "getall_";
            else if (ActionType.GET_ITEM == type)
                operationIdPrefix = "get_";
            else if (ActionType.UPDATE == type)
                operationIdPrefix = "update_";
            else if (ActionType.REPLACE == type)
                operationIdPrefix = "replace_";
            else if (ActionType.DELETE == type)
                operationIdPrefix = "delete_";
            else if (ActionType.INVOKE == type)
            {
                // The action name is part of the id, so different custom actions on the same
                // resource stay distinct. For action "approve" on collection "emps", the id is
                // "doall_approve_emps".
                operationIdPrefix = (forCollection ? "doall_" : "do_") + actionName + "_";
            }

            gen.writeStringField("operationId", operationIdPrefix + resourceName);

            // Insertion-ordered sets keep the declared order of media types and write each one
            // once as a key under content.
            Set<String> requestTypes = new LinkedHashSet<String>();
            Set<String> responseTypes = new LinkedHashSet<String>();
            if (actionDesc != null)
            {
                requestTypes.addAll(actionDesc.getRequestType());
                responseTypes.addAll(actionDesc.getResponseType());
            }

            // Write 'parameters'
            gen.writeStartArray("parameters");

            if (type == ActionType.GET_COLLECTION || type == ActionType.GET_ITEM)
            {
                // Parameters common to item and collection GETs are referenced, never inlined.
                for (String paramName : SwaggerConstants.commonParametersForGet)
                {
                    // top-level collections don't have 'dependency' parameter
                    if (ResourceParameter.Type.DEPENDENCY.getName().equals(paramName) && isTopLevelCollection)
                        continue;

                    writeRefObject(null, commonObjRefPrefix + "#/components/parameters/" + paramName);
                }

                // GET COLLECTION
                if (type == ActionType.GET_COLLECTION)
                {
                    // Copied before removeAll so the shared queryParameter map is not altered
                    // through its key view. The result is the collection-only parameters.
                    Set<String> allGetParameters = new LinkedHashSet<String>(SwaggerConstants.queryParameter.keySet());
                    allGetParameters.removeAll(SwaggerConstants.commonParametersForGet);

                    for (String paramName : allGetParameters)
                    {
                        // The finder parameter is resource-specific, so it is referenced only when
                        // finders exist. It is never referenced for subtype paths. Otherwise
                        // nothing is written for it.
                        if (ResourceParameter.Type.FINDER.getName().equals(paramName))
                        {
                            List<FinderDescription> finders = resourceDescription.createCollectionSection().getFinderDescriptions();
                            if (finders != null && !finders.isEmpty() && !forSubType)
                            {
                                writeRefObject(null, refPrefix + "#/components/parameters/" + resourceName +
                                               "-finder");
                            }
                        }
                        else if (ResourceParameter.Type.EFFECTIVE_DATE.getName().equals(paramName) &&
                                 !resourceDescription.isEffectiveDated())
                        {
                            // Without effective dating, the effective-date query parameter is left
                            // out.
                            continue;
                        }
                        else
                        {
                            writeRefObject(null, commonObjRefPrefix + "#/components/parameters/" + paramName);
                        }
                    }
                }
            }
            else if (type == ActionType.INVOKE)
            {
                // No Parameters
            }
            else if (type == ActionType.CREATE)
            {
                // No Parameters
            }
            else if (type == ActionType.UPDATE)
            {
                // No Parameters
            }
            else if (type == ActionType.REPLACE)
            {
                // No Parameters
            }
            else if (type == ActionType.UPSERT)
            {
                // Mode Parameter
                String headerParamRef = commonObjRefPrefix + "#/components/parameters/" + RequestHeader.Type.UpsertMode.getName();
                // Only upsert takes the upsert-mode header.
                writeRefObject(null, headerParamRef);
            }
            
            // RESOURCE VERSION
            writeRefObject(null, commonObjRefPrefix + "#/components/parameters/" +
                           RequestHeader.Type.RESTFrameworkVersion.getName());
            
            // METADATA CONTEXT
            writeRefObject(null, commonObjRefPrefix + "#/components/parameters/" +
                           "Metadata-Context");
            
            // EFFECTIVE OF
            if (resourceDescription.isEffectiveDated())
                writeRefObject(null, commonObjRefPrefix + "#/components/parameters/" + RequestHeader.Type.EffectiveOf.getName());

            // The version and Metadata-Context headers are added for every operation type;
            // EffectiveOf only for effective-dated resources.
            gen.writeEndArray();
            
            // Write 'responses'
            gen.writeStartObject("responses");

            // Each operation has only a "default" response, whose value is written by one of the
            // branches below.
            gen.writeFieldName("default");
            if (type == ActionType.GET_COLLECTION)
            {
                writeRefObject(null, refPrefix + "#/components/responses/" + resourceName +
                               "-collection-response");
            }
            else if (type == ActionType.DELETE)
            {
                gen.writeStartObject(null);
                gen.writeStringField("description",
                                     getLocalisedDescriptionFromBundle("NO_CONTENT_RESPONSE_DESCRIPTION"));
                gen.writeEndObject();
            }
            else if (type == ActionType.INVOKE)
            {
                gen.writeStartObject(null);
                gen.writeStringField("description",
                                     getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));

                // Without a result type, the invoke response has only a description and no
                // content.
                String resultType = actionDesc.getResultType();
                if (resultType != null)
                {

                    gen.writeStartObject("content");

                    // Every response media type gets the same result schema.
                    for (String responseType : responseTypes)
                    {
                        gen.writeStartObject(responseType);
                        writeResponseSchemaForCustomAction(opAn, resultType, lCtx);
                        gen.writeEndObject();
                    }


                    gen.writeEndObject();
                }

                gen.writeEndObject();
            }
            else
            {
                // All remaining types, including GET_ITEM, CREATE, UPDATE and UPSERT, share the
                // item response component.
                writeRefObject(null,
                               (refPrefix + "#/components/responses/" + resourceName + "-item" +
                                "-response"));

            }
            gen.writeEndObject();


            // Write 'requestBody'
            if (type == ActionType.CREATE || type == ActionType.UPSERT ||
                type == ActionType.UPDATE || type == ActionType.INVOKE)
            {
                // Only these four types get a requestBody. Other types write none.
                gen.writeFieldName("requestBody");

                if (type == ActionType.CREATE || type == ActionType.UPSERT)
                {
                    writeRefObject(null,
                                   (refPrefix + "#/components/requestBodies/" + resourceName + "-item" +
                                    "-post" + "-request"));
                }
                else if (type == ActionType.UPDATE)
                {
                    writeRefObject(null,
                                   (refPrefix + "#/components/requestBodies/" + resourceName + "-item" +
                                    "-patch" + "-request"));
                }
                else if (type == ActionType.INVOKE)
                {

                    gen.writeStartObject(null);
                    gen.writeStringField("description",
                                         getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));

                    gen.writeStartObject("content");

                    // Every request media type gets the same parameter schema.
                    for (String requestType : requestTypes)
                    {
                        gen.writeStartObject(requestType);
                        writeRequestSchemaForCustomAction(actionDesc);
                        gen.writeEndObject();
                    }


                    gen.writeEndObject();

                    gen.writeEndObject();
                }
            }

            gen.writeEndObject();
        }
        
        /**
         * Writes the path item as a "$ref" into a separate description instead of inlining its
         * operations.
         */
        private void writeExternalPathItemRef(String partialDescRefPrefix, List<String> pathSegments) throws IOException
        {
            List<PathSegment> encodedPathSegments = new ArrayList<PathSegment>(pathSegments.size());
            for (String pathSegForEncoding : pathSegments)
            {
                PathSegment pathSegment = null;
                // only identifier segments are encoded
                if (Path.isIdentifierString(pathSegForEncoding))
                {
                    pathSegForEncoding = RestURLEncoder.encodeSegment(pathSegForEncoding);
                    pathSegment = new PathSegment(pathSegForEncoding, true);
                }
                else
                    pathSegment = new PathSegment(pathSegForEncoding);
                encodedPathSegments.add(pathSegment);                                            
            }
            
            String linkHref = new Path(encodedPathSegments).createHref();
            // The href becomes one key under #/paths, so its slashes are escaped to keep the
            // reference from being split into nested JSON Pointer steps.
            linkHref = SwaggerConstants.escapeSlashes(linkHref);
            gen.writeStringField("$ref", partialDescRefPrefix + "#/paths/" + linkHref);
        }

        protected void createPaths(String resourceName, ResourceDescription resourceDescription,
                                   Link link, List<ActionDescription> actionDescriptions,
                                   Set<String> tags, boolean forCollection,
                                   boolean isTopLevelCollection, String partialDescRefPrefix, String commonObjRefPrefix, String nameWithoutRoot,
                                   String topLevelResourceName, boolean minimalCatalog) throws IOException
        {
            // The same as the overload below, with forSubType false.
            createPaths(resourceName, resourceDescription, link, actionDescriptions, tags, forCollection, isTopLevelCollection, false, partialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);
        }

        protected void createPaths(String resourceName, ResourceDescription resourceDescription,
                                   Link link, List<ActionDescription> actionDescriptions,
                                   Set<String> tags, boolean forCollection,
                                   boolean isTopLevelCollection,
                                   boolean forSubType, String partialDescRefPrefix, String commonObjRefPrefix, String nameWithoutRoot,
                                   String topLevelResourceName, boolean minimalCatalog) throws IOException
        {
            // The path key is built from the link's segments in Swagger form. Its parameters are
            // written once for the whole path item.
            List<String> pathSegments =
                ResourceDescription.createSwaggerPathSegments(link.getHref().getPathSegments());
            List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
            String linkHref = new Path("", pathSegments).createHref();

            gen.writeStartObject(linkHref);
            
            String refPrefix = "";
            if (minimalCatalog)
            {
                // With a minimal catalog, resource-specific references point at the describe
                // endpoint of a partial description. nameWithoutRoot must then be non-null.
                Path refPrefixPath = new Path(basePath, Arrays.asList(describeSuffix));

                if (nameWithoutRoot.isEmpty())
                {
                    refPrefixPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionForCatalogOpenAPIParam.NAME)
                                                                                .append('=')
                                                                                .append(RestURLEncoder.encodeSegment(topLevelResourceName))
                                                                                .toString(), true));
                }
                else
                {
                    // For child resources, the partial-description name is the dotted qualified
                    // name. For top-level "emps" and child "dept", the value is "emps.dept",
                    // URL-encoded.
                    refPrefixPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionForCatalogOpenAPIParam.NAME)
                                                                                .append('=')
                                                                                .append(RestURLEncoder.encodeSegment(topLevelResourceName + '.' + nameWithoutRoot))
                                                                                .toString(), true));
                }
                refPrefix = refPrefixPath.createHref();
            }
            
            // A non-null partialDescRefPrefix turns this path item into a bare reference. Then no
            // parameters or operations are written here.
            if (partialDescRefPrefix != null)
            {
                writeExternalPathItemRef(partialDescRefPrefix, pathSegments);
            }
            else
            {
                writePathParameters(pathParameters, nameWithoutRoot, topLevelResourceName, minimalCatalog);

                // Standard actions include 'create' and 'upsert'. If upsert exists, its
                // operation annotation falls back to the create actionDesc's, if any
                ActionDescription createActionDesc = null, upsertActionDesc = null;
                // If a type occurs more than once, the last matching action wins.
                for (ActionDescription adesc : actionDescriptions)
                {
                    if (adesc.getType() == ActionType.CREATE)
                        createActionDesc = adesc;
                    else if (adesc.getType() == ActionType.UPSERT)
                        upsertActionDesc = adesc;
                }

                // Remove create adesc since the upsert op is written in its place
                if (createActionDesc != null && upsertActionDesc != null)
                    actionDescriptions.remove(createActionDesc);

                // Iterates a copy, so the loop does not depend on later changes to the passed
                // list.
                List<ActionDescription> standardActions = new ArrayList<ActionDescription>(actionDescriptions);

                boolean isLOV = (Link.LOV_REL == link.getRel());
                for (ActionDescription actionDesc : standardActions)
                {
                    // Actual method
                    gen.writeFieldName(((String) actionDesc.getProperties().get("method")).toLowerCase());
                    OperationAnnotation opAn = null;
                    
                    // Subtype paths carry no annotations, so their summary and description come
                    // from the action name only.
                    if (!forSubType)
                    {
                        opAn = actionDesc.getAnnotation();
                        if (actionDesc.getType() == ActionType.UPSERT && opAn == null &&
                            createActionDesc != null)
                            opAn = createActionDesc.getAnnotation();
                    }

                    writeOperationObject(resourceDescription, actionDesc, resourceName, tags,
                                         isLOV, forCollection, isTopLevelCollection, opAn, forSubType, commonObjRefPrefix, refPrefix);
                }
                    
            }
            
            gen.writeEndObject();
        }

        /**
         * Creates paths for children under polymorphic resources.
         *
         * @param name Fully-qualified operation name
         * @param tagName Tag name
         * @param resourceDescription (Base resource's) ResourceDescription
         * @param collectionActions a list of collection actions
         * @param itemActions a list of item actions
         * @param childrenNames names of children already created, which are skipped
         */
        protected void createPathsForSubTypes(String name, String tagName, ResourceDescription resourceDescription,
                                              List<ActionDescription> collectionActions,
                                              List<ActionDescription> itemActions,
                                              Set<String> childrenNames, String partialDescRefPrefix, String commonObjRefPrefix, String nameWithoutRoot,
                                                       String topLevelResourceName, boolean minimalCatalog) throws IOException
        {
            // Only polymorphic resources have subtype children. For other resources, nothing is
            // written.
            if (resourceDescription.isResourcePolymorphic())
            {
                // Populate view link map for every child
                Map<String, ResourceDescription.ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
                // Copied so the caller's set is not changed. It is shared across all subtypes, so
                // a view link present in several subtypes is written once.
                Set<String> childrenEncountered = new HashSet<String>(childrenNames);

                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : discrMapping.entrySet())
                {
                    ResourceDescription.ViewDefBasedDescription subTypeDesc = entry.getValue();
                    ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(false, true);
                    Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();

                    // Create child collections/items for subtype.
                    createChildrenPaths(name, tagName, resourceDescription, viewLinkMap, childrenEncountered,
                                        resourceDescription.getItemPath(""), collectionActions, itemActions, partialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot,
                                                               topLevelResourceName, minimalCatalog);
                }
            }
        }

        /**
         * Creates collection and item resources for this resource's viewLinks and also recursively for
         * viewLinks under them.
         *
         * @param name Fully-qualified operation name
         * @param tagName Tag name
         * @param resourceDesc ResourceDescription for base
         * @param viewLinkMap Map of <viewLinkName, ViewDefBasedDescription>
         * @param childrenEncountered names of children already created, or null to skip this check
         * @param itemPath Item Path
         * @param collectionActions a list of collection actions
         * @param itemActions a list of item actions
         * @throws IOException exception
         */
        private void createChildrenPaths(String name, String tagName, ResourceDescription resourceDesc,
                                         Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap, Set<String> childrenEncountered,
                                         Path itemPath,
                                         List<ActionDescription> collectionActions,
                                         List<ActionDescription> itemActions, String partialDescRefPrefix, String commonObjRefPrefix,
                                                                  String nameWithoutRoot, String topLevelResourceName,
                                                                  boolean minimalCatalog) throws IOException
        {
            if (viewLinkMap != null && !viewLinkMap.isEmpty())
            {
                // Iteratively create collections and items for each viewLink and also their children
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> vlEntry : viewLinkMap.entrySet())
                {
                    String viewLinkName = vlEntry.getKey();

                    // Skip children already created for another subtype
                    if (childrenEncountered != null)
                    {
                        // The duplicate check applies only at this level. Recursive calls pass
                        // null, so grandchildren are not checked.
                        if (childrenEncountered.contains(viewLinkName))
                            continue;

                        childrenEncountered.add(viewLinkName);
                    }

                    ResourceDescription.ViewDefBasedDescription destEnd = vlEntry.getValue();

                    // For name "emps" and view link "dept", the child is named "emps-dept" and
                    // tagged "emps/dept".
                    String childName = name + "-" + viewLinkName;
                    String childTag = tagName + '/' + viewLinkName;

                    // A child that cannot generate a description is skipped together with all of
                    // its descendants.
                    if (destEnd.canGenerateDescription())
                    {
                        // Get viewLink map of the child
                        ResourceDescription.TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(false, true);
                        Map<String, ResourceDescription.ViewDefBasedDescription> childViewLinkMap = tuple.getViewLinkMap();

                        Set<String> tags = new LinkedHashSet<String>();
                        tags.add(childTag);

                        // Create Collection resource
                        Path childCollectionPath =
                            new Path(itemPath, Arrays.asList(Link.CHILD_REL, viewLinkName));
                        Link collectionLink =
                            new Link(Link.SELF_REL, Link.SELF_REL, childCollectionPath, Link.Kind.COLLECTION);

                        // Child paths are written as subtype paths, with forSubType true, so they
                        // get no finder parameter and no annotations.
                        createPaths(childName, resourceDesc, collectionLink, collectionActions,
                                                  tags, true, false, true, partialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot,
                                                                   topLevelResourceName, minimalCatalog);

                        // Create Item resource and its children
                        Path childItemPath = new Path(childCollectionPath, "{id}");
                        Link itemLink = new Link(Link.SELF_REL, Link.SELF_REL, childItemPath, Link.Kind.ITEM);

                        createPaths(childName, resourceDesc, itemLink, itemActions, tags, true, false, true, partialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot,
                                    topLevelResourceName, minimalCatalog);

                        // Recursion starts from the child item path, so grandchild paths nest
                        // under ".../{id}".
                        createChildrenPaths(childName, childTag, resourceDesc, childViewLinkMap, null, childItemPath, 
                                                            collectionActions,
                                                                           itemActions, partialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot,
                                                                topLevelResourceName, minimalCatalog);
                    }
                }
            }
        }

    /**
     * Writes one path item per attribute that has a content link. With a reference prefix the item
     * is only an external reference. Otherwise READ is always written, and REPLACE and DELETE only
     * for updatable attributes.
     */
    protected void createEnclosurePaths(List<Attribute> attributes,
                                        ResourceDescription resourceDescription,
                                        Set<String> tags,
                                        String nameForOpId,
                                        String partialDescRefPrefix,
                                        String nameWithoutRoot,
                                        String topLevelResourceName,
                                        boolean minimalCatalog)
      throws IOException
    {
      Path path = resourceDescription.getItemPath("");

      for (Attribute attr : attributes)
      {
        Link contentLink = attr.createContentLink(path);
        List<String> pathSegments = ResourceDescription.createSwaggerPathSegments(contentLink.getHref().getPathSegments());
        List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
        // An empty base keeps the href relative to the API base path.
        String linkHref = new Path("", pathSegments).createHref();

        gen.writeStartObject(linkHref);

        if (partialDescRefPrefix != null)
        {
          writeExternalPathItemRef(partialDescRefPrefix, pathSegments);
        }
        else
        {
          writePathParameters(pathParameters, nameWithoutRoot, topLevelResourceName, minimalCatalog);

          writeEnclosureOperationObject(ResourceDescriber.Action.READ, attr, tags, nameForOpId);

          if (attr.isUpdatable())
          {
            writeEnclosureOperationObject(ResourceDescriber.Action.REPLACE, attr, tags, nameForOpId);
            writeEnclosureOperationObject(ResourceDescriber.Action.DELETE, attr, tags, nameForOpId);
          }
        }

        gen.writeEndObject(); // Path item object
      }
    }

    protected void writeEnclosureOperationObject(ResourceDescriber.Action action,
                                                 Attribute attr,
                                                 Set<String> tags,
                                                 String nameForOpId)
      throws IOException
    {
      // OpenAPI path item keys are lower-case HTTP method names, such as "get", "put" and
      // "delete".
      gen.writeStartObject(action.getHttpMethod().toLowerCase());
      writePathTags(tags);
      gen.writeStringField("summary", action.toString());
      gen.writeStringField("description", action.toString());
      // createEnclosurePaths passes only READ, REPLACE or DELETE here.
      String operationIdPrefix = null;
      if (action == ResourceDescriber.Action.READ) {
        operationIdPrefix = "get_";
      }
      else if (action == ResourceDescriber.Action.REPLACE) {
        operationIdPrefix = "replace_";
      }
      else if (action == ResourceDescriber.Action.DELETE) {
        operationIdPrefix = "delete_";
      }
      // e.g. READ with nameForOpId "Departments" and attribute "Photo" gives
      // "get_Departments-Photo".
      gen.writeStringField("operationId", operationIdPrefix+nameForOpId+"-"+attr.getName());
      String contentTypeHint = attr.getContentType();
      // Without a content type hint on the attribute, the body is declared as generic binary data.
      String contentType = contentTypeHint != null ? contentTypeHint : "application/octet-stream";
      if ( action == ResourceDescriber.Action.READ) {
        // GET on attribute only has responses/default
      }
      else if ( action == ResourceDescriber.Action.REPLACE) {
        gen.writeStartObject("requestBody");      
        gen.writeStringField("description",
                             getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));
        gen.writeStartObject("content");
        gen.writeStartObject(contentType);
        gen.writeStartObject("schema");
        gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
        gen.writeStringField("format", "binary");
        gen.writeEndObject(); // Schema object.
        gen.writeEndObject(); // Specific content object like for JSON.
        gen.writeEndObject(); // Content object.
        gen.writeEndObject(); // Request body object.
      }
      // DELETE on attribute has no request body
      gen.writeStartObject("responses");
      // The field name is written on its own, so the response objects below start with a null
      // name.
      gen.writeFieldName("default");

      if (action == ResourceDescriber.Action.READ)
      {
        gen.writeStartObject(null); // start response definition
        gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
        gen.writeStartObject("content");
        gen.writeStartObject(contentType);
        gen.writeStartObject("schema");
        gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
        gen.writeStringField("format", "binary");
        gen.writeEndObject(); // Schema object.
        gen.writeEndObject(); // Specific content object like for JSON.
        gen.writeEndObject(); // Content object.
        gen.writeEndObject(); // Response object
      }
      else
      {
        // REPLACE and DELETE return no body, so their default response has only a description.
        gen.writeStartObject(null); // start response definition
        gen.writeStringField("description", getLocalisedDescriptionFromBundle("NO_CONTENT_RESPONSE_DESCRIPTION"));
        gen.writeEndObject();
      }

      // End responses
      gen.writeEndObject();

      // End action object.
      gen.writeEndObject();
    }

    /**
     * When resourceDescToUse is non-null, only that resource is described and the name arguments
     * are used as given. When it is null, every top-level description is described and
     * resourceName and nameWithoutRoot are overwritten per resource.
     */
    protected void createPaths(String commonObjRefPrefix,
                               ResourceDescription resourceDescToUse,
                               String resourceName,
                               String nameWithoutRoot,
                               FunctionalLogger logger)
      throws IOException
    {
      if ( resourceDescToUse != null ) { // time to describe resource
        String tagName = HYPHEN_PATTERN.matcher(resourceName).replaceAll("/");

        ResourceDescription.CollectionSection collectionSection = resourceDescToUse.createCollectionSection();
        ResourceDescription.ResourceAnnotationsSection annotations = resourceDescToUse.createResourceAnnotationsSection();
        // Insertion order puts annotation keywords before the resource tag, and the set drops
        // repeated keywords.
        Set<String> tags = new LinkedHashSet<>();

        if (annotations != null)
        {
          tags.addAll(annotations.getKeyWordList());
        }

        tags.add(tagName);

        // A single-resource describe always counts the resource as of interest, since no fields
        // filter is consulted here.
        List<ActionDescription> collectionActionDescriptions =
        configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, true));

        List<Link> links = collectionSection.createLinks("", collectionActionDescriptions);
        // INVOKE actions are moved into a map keyed by action name. The list keeps only the
        // standard actions, which are written under the self link; each custom action gets its own
        // path under its action link.
        List<ActionDescription> standardActions = new ArrayList<>(collectionActionDescriptions);
        Map<String, ActionDescription> customActionsMap = new HashMap<>();
 
        for (ActionDescription actionDesc : collectionActionDescriptions)
        {
          if (actionDesc.getType() == ActionType.INVOKE)
          {
            customActionsMap.put(actionDesc.getName(), actionDesc);
            standardActions.remove(actionDesc);
          }

        }

        for (Link link : links)
        {
          if (Link.SELF_REL == link.getRel()) // should match this form .../employees
          {
            logger.beginActivity(Level.FINER, mode + " Collection self link path for " + resourceName);

            createPaths(resourceName, resourceDescToUse, link, standardActions, tags,
                        true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, false);

            logger.endCurrentActivity();
          }
          else if (Link.ACTION_REL == link.getRel())
          {
            String customActionName = link.getName();
            logger.beginActivity(Level.FINER, mode + " Collection action link path for custom action " + customActionName + " of " + resourceName);

            createPaths(resourceName, resourceDescToUse, link,
                        Arrays.asList(customActionsMap.get(customActionName)), tags,
                        true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, false);

            logger.endCurrentActivity();
          }
        }

        createItemAndChildrenPaths(resourceName, tagName,
                                   nameWithoutRoot,
                                   tags, resourceDescToUse, logger,
                                   standardActions,
                                   null, commonObjRefPrefix, true, resourceName, false);

      } else { // full describe
        // In ignore-catalog-errors mode each top-level resource is written into a buffer. A
        // resource that fails is dropped through discardBuffer, and the remaining resources are
        // still described.
        boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
        boolean minimalCatalog = metadataMode != null && metadataMode.isShowingMinimalMetadata();
        for (ResourceDescription resourceDescription : topLevelResourceDescriptions) {
          try
          {
            if (isIgnoreCatalogErrors)
            {
              gen.beginBuffering();
            }

            boolean isPartialDescription = partialDescParam != null;

            // The parameters are reassigned for every top-level resource. nameWithoutRoot starts
            // empty so that child names begin with no dotted prefix.
            resourceName = resourceDescription.getName();
            String tagName = resourceName;
            nameWithoutRoot = "";

            ResourceDescription.CollectionSection collectionSection = resourceDescription.createCollectionSection();
            ResourceDescription.ResourceAnnotationsSection annotations = resourceDescription.createResourceAnnotationsSection();
            Set<String> tags = new LinkedHashSet<>();

            if (annotations != null) {
              tags.addAll(annotations.getKeyWordList());
            }

            tags.add(tagName);
            Set<String> attributeFilterList = null;

            if (fieldsParam != null) {
              attributeFilterList = fieldsParam.getAttributeFilterList();
            }

            // With no fields parameter the filter stays null and the whole resource is of
            // interest. An explicitly empty filter leaves it out.
            boolean interestedInResource = (attributeFilterList == null) || !attributeFilterList.isEmpty();

            List<ActionDescription> collectionActionDescriptions =
              configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, interestedInResource));

            List<Link> links = collectionSection.createLinks("", collectionActionDescriptions);
            List<ActionDescription> standardActions = new ArrayList<>(collectionActionDescriptions);
            Map<String, ActionDescription> customActionsMap = new HashMap<>();

            for (ActionDescription actionDesc : collectionActionDescriptions) {
              if (actionDesc.getType() == ActionType.INVOKE) {
                customActionsMap.put(actionDesc.getName(), actionDesc);
                standardActions.remove(actionDesc);
              }

            }

            for (Link link : links) {
              if (Link.SELF_REL == link.getRel()) // should match this form .../employees
              {
                logger.beginActivity(Level.FINER, mode + " Collection self link path for " + resourceName);

                createPaths(resourceName, resourceDescription, link, standardActions, tags,
                            true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, minimalCatalog);

                logger.endCurrentActivity();
              }
              else if (Link.ACTION_REL == link.getRel())
              {
                String customActionName = link.getName();
                logger.beginActivity(Level.FINER, mode + " Collection action link path for custom action " + customActionName + " of " + resourceName);

                createPaths(resourceName, resourceDescription, link,
                            Arrays.asList(customActionsMap.get(customActionName)), tags,
                            true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, minimalCatalog);

                logger.endCurrentActivity();
              }
            }

            createItemAndChildrenPaths(resourceName, tagName,
                                       nameWithoutRoot,
                                       tags, resourceDescription, logger,
                                       standardActions,
                                       null, commonObjRefPrefix, interestedInResource, resourceName, minimalCatalog);

            if (isIgnoreCatalogErrors)
            {
              gen.endBuffering();
            }
          }
          catch (Throwable t)
          {
            logger.severe("Error describing resource " + resourceDescription.getName(), t);

            if (isIgnoreCatalogErrors)
            {
              gen.discardBuffer();
            }
            else
            {
              if (t instanceof IOException)
              {
                throw (IOException) t;
              }

              if (t instanceof RuntimeException)
              {
                throw (RuntimeException) t;
              }
              throw new JboException(t);
            }
          }
        }
      }
    }

    /**
     * Writes the item path of parentDescription, then for each child link writes the child
     * collection paths and recurses into the child. Subtype and enclosure paths follow only if the
     * parent is of interest.
     */
    private void createItemAndChildrenPaths(String parentName, String parentTagName, String nameWithoutRoot,
                                            Set<String> parentTags, ResourceDescription parentDescription,
                                            FunctionalLogger logger,
                                            List<ActionDescription> parentCollectionStandardActions,
                                            String parentPartialDescRefPrefix, String commonObjRefPrefix,
                                            boolean interestedInParentResource, String topLevelResourceName, boolean minimalCatalog)
      throws IOException
    {
      ResourceDescription.ItemSection itemSection = parentDescription.createItemSection();
      List<ActionDescription> itemActionDescriptions =
        configureActionDescriptions(itemSection.createActionDescriptions(entityContentMap, interestedInParentResource));

      List<Link> parentItemLinks = itemSection.createLinks("", itemActionDescriptions, false,
                                                           fieldsParam != null);
      List<ActionDescription> parentItemStandardActions = new ArrayList<>(itemActionDescriptions);
      Map<String, ActionDescription> parentItemCustomActionsMap = new HashMap<>();

      for (ActionDescription actionDesc : itemActionDescriptions) {
        if (actionDesc.getType() == ActionType.INVOKE) {
          parentItemCustomActionsMap.put(actionDesc.getName(), actionDesc);
          parentItemStandardActions.remove(actionDesc);
        }
      }

      // Collects child names for createPathsForSubTypes, without repeats and in link order.
      Set<String> childrenNames = new LinkedHashSet<>();
      Map<String, Set<String>> accessorFilterMap = null;

      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (Link link : parentItemLinks) {
        if (Link.CHILD_REL == link.getRel()) { // child
          String childName = link.getName();

          childrenNames.add(childName);
          String childNameWithoutRoot = null;

          // Dotted path of child names below the top-level resource, e.g. "Employees" directly
          // under the root, then "Employees.Skills". It is the key into the accessor filter map
          // and the value of the partial-description parameter.
          if (!nameWithoutRoot.isEmpty())
          {
            childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
          }
          else
          {
            childNameWithoutRoot = childName;
          }

          ResourceDescription childDescription = parentDescription.createChildDescription(childName);

          childDescription.setAnnotationsShowable(true);

          String childTagName = parentTagName + '/' + childName;
          // The tag joins names with '/' and the full name joins them with '-', e.g.
          // "Departments/Employees" and "Departments-Employees".
          String fullChildName = parentName + "-" + childName;

          ResourceDescription.CollectionSection childCollectionSection =
            childDescription.createCollectionSection();
          ResourceDescription.ResourceAnnotationsSection childAnnotations =
            childDescription.createResourceAnnotationsSection();
          Set<String> tags = new LinkedHashSet<>();

          if (childAnnotations != null)
          {
            tags.addAll(childAnnotations.getKeyWordList());
          }

          tags.add(childTagName);
          Set<String> attributeFilterList = null;

          if (accessorFilterMap != null)
          {
            attributeFilterList = accessorFilterMap.get(childNameWithoutRoot);
          }

          // With no entry for this child in the filter map, all of the child is of interest. An
          // empty set means none of its attributes were asked for.
          boolean interestedInResource = (attributeFilterList == null) || !attributeFilterList.isEmpty();
          List<ActionDescription> childCollectionActionDescriptions =
              configureActionDescriptions(childCollectionSection.createActionDescriptions(entityContentMap, interestedInResource));
          List<ActionDescription> childCollectionStandardActions = new ArrayList<>(childCollectionActionDescriptions);
          Map<String, ActionDescription> childCollectionCustomActionsMap = new HashMap<>();

          for (ActionDescription actionDesc : childCollectionActionDescriptions) {
            if (actionDesc.getType() == ActionType.INVOKE) {
              childCollectionCustomActionsMap.put(actionDesc.getName(), actionDesc);
              childCollectionStandardActions.remove(actionDesc);
            }

          }

          String partialDescRefPrefix = null;

          // A child is written only as an external reference in two cases: a fields filter exists
          // but has no entry for this child, or a partial description was requested at all.
          if ( (accessorFilterMap != null && !accessorFilterMap.containsKey(childNameWithoutRoot)) ||
               partialDescParam != null)
          {
            // The reference points at the describe of the current resource, with the
            // partial-description parameter set to the encoded dotted child name. currentResource
            // must be set before any child reaches this branch.
            Path partialDescPath = new Path(basePath,
                                            createResourceDescribePaths(currentResource.getName()));

            partialDescPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionParam.NAME)
                                                             .append('=')
                                                             .append(RestURLEncoder
                                                                         .encodeSegment(childNameWithoutRoot))
                                                             .toString(),
                                                         true));
            partialDescRefPrefix =
                partialDescPath.createHref();
          }

          List<Link> childCollectionLinks = childCollectionSection.createLinks("", childCollectionActionDescriptions);

          for (Link childCollectionLink : childCollectionLinks) {
            if (Link.SELF_REL == childCollectionLink.getRel()) {
              logger.beginActivity(Level.FINER, mode + " Collection self link path for " + fullChildName);

              createPaths(fullChildName, childDescription, link,
                          childCollectionStandardActions, tags, true, false, partialDescRefPrefix,
                          commonObjRefPrefix, childNameWithoutRoot, topLevelResourceName, minimalCatalog);

              logger.endCurrentActivity();
            }
            else if (Link.ACTION_REL == childCollectionLink.getRel() && partialDescRefPrefix == null)
            {
                String childCollectionCustomActionName = childCollectionLink.getName();

                logger.beginActivity(Level.FINER, mode + " Collection action link path for " + fullChildName);

                createPaths(fullChildName, childDescription, childCollectionLink,
                            Arrays.asList(childCollectionCustomActionsMap.get(childCollectionCustomActionName)),
                            tags, true, false, partialDescRefPrefix,
                            commonObjRefPrefix, childNameWithoutRoot, topLevelResourceName, minimalCatalog);

                logger.endCurrentActivity();
            }
          }

          // Recursion stops at a child described by reference, because its item, descendants and
          // enclosures come from the referenced partial description.
          if (partialDescRefPrefix == null)
          {
          createItemAndChildrenPaths(fullChildName, childTagName, childNameWithoutRoot,
                                                           tags, childDescription, logger,
                                                           childCollectionStandardActions,
                                                           partialDescRefPrefix,
                                                           commonObjRefPrefix, interestedInResource, topLevelResourceName, minimalCatalog);
          }
        } else if (Link.SELF_REL == link.getRel()) // should match this form: ../employees/{key}
        {
          logger.beginActivity(Level.FINER, mode + " Item self link path for " + parentName);
          createPaths(parentName, parentDescription, link, parentItemStandardActions, parentTags,
                      false, false, parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);
          logger.endCurrentActivity();
        }
        else if (Link.ACTION_REL == link.getRel()) {
          String itemCustomActionName = link.getName();

          logger.beginActivity(Level.FINER, mode + " Item action link path for " + itemCustomActionName + " of " + parentName);
          createPaths(parentName, parentDescription, link,
                      Arrays.asList(parentItemCustomActionsMap.get(itemCustomActionName)),
                      parentTags, false, false, parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

          logger.endCurrentActivity();
        }
      }

      // When a filter excludes the parent itself, its subtype and enclosure paths are not written,
      // though its children still are.
      if (interestedInParentResource)
      {
        createPathsForSubTypes(parentName, parentTagName, parentDescription,
                               parentCollectionStandardActions, parentItemStandardActions, childrenNames,
                               parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

        logger.beginActivity(Level.FINER, mode + " Enclosure paths for " + parentName);

        createEnclosurePaths(itemSection.getAttributesWithLink(), parentDescription,
                             parentTags, parentName, parentPartialDescRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

        logger.endCurrentActivity();
      }
    }

        protected PayloadGenerator gen;     // payload generator
        protected String mode;              // OpenAPI Mode
    }

  /**
   * Swagger 2.0 output for the OpenAPI generator. Shared objects are referenced under
   * "#/definitions/", "#/parameters/" and "#/responses/", and no paths are generated for
   * subtypes.
   */
  private class SwaggerGenerator extends OpenAPIGenerator
  {
    SwaggerGenerator(PayloadGenerator generator)
    {
      super(generator);
      mode = "Swagger 2.0";
    }

    @Override
    protected void writeOpenAPIOrSwaggerVersion()
      throws IOException
    {
      gen.writeStringField("swagger", "2.0");
    }

    @Override
    protected void createServers(FunctionalLogger logger) throws IOException
    {
      // do nothing, not applicable
    }

    @Override
    protected void startComponentsSection(FunctionalLogger logger) throws IOException
    {
      // do nothing, not applicable
    }

    @Override
    protected void startSchemasOrDefinitionsSection() throws IOException
    {
      gen.writeStartObject("definitions");
    }

    @Override
    protected void writePropertiesForContext()
      throws IOException
    {    
      // not applicable

    }
    
    @Override
    protected void writeEndContext()
      throws IOException
    {
      // do nothing not applicable
    }

    @Override
    protected void writeRefForLinksItems()
      throws IOException
    {
      writeRefObject("items", "#/definitions/link");
    }
    
    @Override
    protected void writeChangeIndicatorInLinkDefinitionIfRequired()
      throws IOException
    {
      writeChangeIndicatorInLinkDefinition();
    }

    /**
     * Swagger refs are always local, so the common object prefix is ignored.
     */
    @Override
    protected void writeRefToCollectionPropertiesDefinition(String commonObjectRefPrefix)
      throws IOException
    {
      writeRefObject(null, "#/definitions/CollectionProperties");
    }
    
    @Override
    protected void writeRefToItemResponseDefinition(String definitionName, String partialDescPrefix)
      throws IOException
    {
      // e.g. definitionName "Departments" refers to "#/definitions/Departments-item-response",
      // under the "items" key.
      writeRefObject("items", "#/definitions/" + definitionName + "-item" + "-response");
    }


    @Override
    protected List<ActionDescription> 
              configureActionDescriptionsBeforeItemDefinition(boolean needCustomActions,
                                                              ResourceDescription.ItemSection itemSection)
      throws IOException
    {
      // Swagger writes no actions ahead of the item definition, whatever the arguments.
      return Collections.emptyList();
    }

    @Override
    protected void writeRefsToItemPropertiesAndItemSchema(String itemSchemaName, String commonObjectRefPrefix)
      throws IOException
    {
      writeRefObject(null, "#/definitions/ItemProperties");
      // e.g. itemSchemaName "Departments" refers to "#/definitions/Departments-item" after the
      // shared ItemProperties.
      writeRefObject(null, "#/definitions/" + itemSchemaName + "-item");
    }

    @Override
    protected void writeRefToChildCollectionDefinition(String childSchemaName, String partialDescPrefix)
      throws IOException
    {
      // The partial description prefix is ignored; the child collection is always referenced
      // locally.
      writeRefObject(null, "#/definitions/" + childSchemaName);
    }    
    
    @Override
    protected String getRefPrefix()
    {
      return "";
    }

    /**
     * Swagger 2.0 output carries no cardinality section; links carry it as adf-cardinality
     * instead.
     */
    @Override
    protected void writeCardinality(Map<String, Cardinality> cardinalityMap, String childName) throws IOException {
      // Not applicable for Swagger 2.0
    }

    @Override
    protected void writeRefToItemRequestDefinition(String schemaName, String method, String partialDescPrefix) throws IOException {
      // Swagger 2.0 has one request definition per item, so method and partialDescPrefix play no
      // part in the reference.
      writeRefObject("items", "#/definitions/"+schemaName+"-item"+"-request");
    }

    /**
     * Without children the request schema is a plain reference to the item definition. With
     * children it becomes an allOf of the item plus the child request entries.
     */
    private void writeItemRequestSchema(ResourceDescription resourceDesc, String definitionName, Set<String> childrenNames,
                                        Map<String, Cardinality> cardinalityMap) throws IOException {
      gen.writeFieldName(definitionName+"-item"+"-request");

      if (childrenNames.isEmpty()) {
        writeRefObject(null, "#/definitions/"+definitionName+"-item");
      } else {
        gen.writeStartObject(null);
        gen.writeStartArray("allOf");
        writeRefObject(null, "#/definitions/"+definitionName+"-item");
        writeChildrenInBaseItemRequestDefinition(childrenNames, definitionName, "", cardinalityMap, resourceDesc, "");
        gen.writeEndArray();
        gen.writeEndObject();
      }
    }

    @Override
    protected void writeProperties(Map<String, Object> properties) throws IOException {
      // Both labels are removed from the map, so the caller's map is changed.
      // createItemDefinitions passes a copy for this reason.
      String label = (String) properties.remove("LABEL");
      if (label != null) {
        gen.writeStringField("title", label);
      }
       String pluralLabel = (String)properties.remove("LABEL_PLURAL");
      if (pluralLabel != null){
          gen.writeStartObject("x-hints");
          if (pluralLabel != null) {
              gen.writeStringField("titlePlural", pluralLabel);
          }
          gen.writeEndObject();
      }
    }
    private void writeItemSchema(ResourceDescription resourceDesc) throws IOException {
      gen.writeStartObject("properties");

      Collection<Attribute> attributes = resourceDesc.getAttributes();
      boolean annotationsShowable = resourceDesc.isAnnotationsShowable();
      for (Attribute attribute : attributes) {
        String attrName = attribute.getName();
        gen.writeStartObject(attrName);

        attribute.serializeDescription(gen.getPayloadType(), gen.getTarget(), SwaggerConstants.SWAGGER_DESCRIPTION_MODE,
                                       annotationsShowable, attribute.getUpdatableAndMandatoryProps());

        // Copy the description from the property set except when it returns null
        String descriptionText = resourceDesc.getDescriptionText(attrName);
        // The resource's description text takes precedence. The attribute's own description is
        // used only when that text is null.
        if (descriptionText != null) {
          gen.writeStringField("description", descriptionText);
        } else {
          String description = attribute.getDescription();
          if (description != null)
            gen.writeStringField("description", description);
        }
        gen.writeEndObject();
      }

      gen.writeEndObject();
      // The object type is written after the properties block has been closed.
      gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
    }

    private void writeLOVResourceDetails(Attribute attr,
                                         LOVUtil.LOVResourceInfo lovInfo,
                                         ResourceDescription resourceDesc,
                                         String titleFromAnnotation,
                                         String description
                                         ) throws IOException {
      // A null lovInfo writes nothing, not even the x-link object. The object opened below is
      // closed inside writeLOVFieldsForXLink.
      if (lovInfo != null) {
        boolean useParameterMarkers = ResourceDescription.useParametersInLOVURLDescribe(ResourceLifecycleContextInfo.getCurrent().getFrameworkVersion());        
        String displayVersion = lovInfo.getTopLevelDisplayVersion();
        String topLevelResourceName = lovInfo.getRootResourceName();
        // prepare the base URL for describing LOV
        gen.writeStartObject(null); // x-link object

        String externalResourceBasePath = lovInfo.getExternalResourceBasePath();

        // An external base path is used as is. Otherwise the display version is appended to
        // originalBasePath, so the describe URL becomes base + "/" + version + "/" + rootResource
        // + "/describe".
        String basePath = externalResourceBasePath == null ? ResourceSwaggerHelper.this.originalBasePath + "/" + displayVersion : externalResourceBasePath;
        // The base path must be an absolute URL. The URL constructor throws MalformedURLException,
        // an IOException, for anything else.
        URL basePathURL = new URL (basePath);          
        StringBuilder swaggerUrl = new StringBuilder(basePath).append("/")
                              .append(topLevelResourceName).append("/").append("describe");
        StringBuilder linkTitle = new StringBuilder();
        String finderURL = null;
        List<String> currentPathSegmentsList = new ArrayList<String>();

        if (useParameterMarkers) {
          currentPathSegmentsList.add(topLevelResourceName);
          linkTitle.append(topLevelResourceName);
          finderURL = lovInfo.getRootResourceFinderFilter();
          if (finderURL != null) {
            // Keeps only the finder value. This assumes the root filter starts with "finder=".
            finderURL = finderURL.substring("finder=".length());
          }                
        } else {
          String previousResource = null;
          LOVUtil.LOVResourceInfo.DescribeLOVResourcePathItem lastPathItem = null;
          List<String> resourceHierarchy = new ArrayList<String>();
          // Builds the path template from the LOV resource chain. For resources A, B, C the
          // segments are A, {id}, child, B, {id}, child, C, and the title below becomes "A-B-C".
          for (LOVUtil.LOVResourceInfo.DescribeLOVResourcePathItem pathItem : lovInfo.getLOVResourcePath()) {
            String currentResource = pathItem.getResourceName();
            resourceHierarchy.add(currentResource);
            if (previousResource == null) {
              currentPathSegmentsList.add(currentResource);
            } else {
              currentPathSegmentsList.add("{id}");
              currentPathSegmentsList.add("child");
              currentPathSegmentsList.add(currentResource);
            }
            previousResource = currentResource;
            lastPathItem = pathItem;
          }
          for (String resource : resourceHierarchy) {
            linkTitle.append(resource).append("-");
          }
          // remove the suffix '-'
          if (linkTitle.charAt(linkTitle.length() - 1) == "-".charAt(0)) {
            linkTitle.deleteCharAt(linkTitle.length() - 1);
          }

          // if the last path item contains a finder on a VO then it used for constructing the URL template describing the shape of the LOV table
          if (lastPathItem.getFinderName() != null) {
            // The filter value starts with "?finder=", unlike the root filter above, so a longer
            // prefix is cut.
            finderURL = lastPathItem.createLOVResourceFilterValue().substring("?finder=".length());
          }      
          
        }
        //create the LOV describeURL
        // the href is either an absolute URL (if the backing resource is in a different application)
        // or a Path

        String path = externalResourceBasePath == null ? basePathURL.getPath() : basePathURL.toString();

           // A same-application LOV gets a path-only href, taken from the base URL's path. An
           // external LOV keeps the full URL.
           writeXLinkObjectFields(     
                                 null,
                                 Link.LOV_REL,
                                  titleFromAnnotation!=null? titleFromAnnotation:linkTitle.toString(),
                                  description,
                                  new Path(path, ResourceDescription.createSwaggerPathSegments(currentPathSegmentsList)).createHref(),
                                  Collections.emptySet(), // no children
                                  null,
                                  null
                               );         
        // The target schema points into the LOV resource's own describe document, at the
        // definition named after linkTitle.
        writeLOVFieldsForXLink(swaggerUrl.toString()+"#/definitions/" + linkTitle.toString(),
                               true,
                               finderURL, resourceDesc, attr, null, null);
     
      }

    }


    /**
     * Fill in the link object fields.
     */
    private void writeXLinkObjectFields(Link link, String rel, String title, String description, String href, Set<String> childrenNames,
                                        ResourceDescription resourceDesc,
                                        String basePathPath) throws IOException {
      // The link's own rel wins. The rel argument is used only for synthetic LOV links.
      gen.writeStringField("rel", link != null ? link.getRel() : rel);
      gen.writeStringField("method", "get");
      gen.writeStringField("title", title);
      if (description != null) 
      {
        gen.writeStringField("description", description);
      }
      // A real link's path segments are rebased onto basePathPath. Without a link, the href passed
      // in is written unchanged.
      String linkHref = link != null? new Path(basePathPath, ResourceDescription.createSwaggerPathSegments(link.getHref().getPathSegments())).createHref()
                                    : href;
      gen.writeStringField("href", linkHref);
      if (link != null) {
        // reflected relationships carry the Collection structure in the description to describe that the relationship is One-To-Many
        // where the inverse relationship is actually many-To-one
        if (!childrenNames.isEmpty() && childrenNames.contains(link.getName())) {
          String descriptionText = resourceDesc.getDescriptionText(link.getName());
          if (descriptionText != null) {
            gen.writeStringField("description", descriptionText);
          }
        }
        Cardinality cardinality = link.getCardinality();
        if (cardinality != null) {
          // The cardinality is followed by the source and destination attribute arrays, in the
          // order the Cardinality returns them.
          gen.writeStringField("adf-cardinality", cardinality.getFormattedValue());
          gen.writeStartArray("adf-properties");
          String[] sourceAttributeNames = cardinality.getSourceAttributeNames();
          for (String sourceAttributeName: sourceAttributeNames)
          { 
            gen.writeString(sourceAttributeName);
          }
          gen.writeEndArray();
          gen.writeStartArray("adf-targetProperties");
          String[] destinationAttributeNames = cardinality.getDestinationAttributeNames();
          for (String destinationAttributeName: destinationAttributeNames)
          { 
            gen.writeString(destinationAttributeName);
          }
          gen.writeEndArray();
        }
      }
    }


    private void writeLOVFieldsForXLink(String targetSchemaRef,
                                        boolean isStaticLOV,
                                        String finderInfo,
                                        ResourceDescription resourceDesc,
                                        Attribute attr,
                                        String titleFromAnnotation,
                                        String description) throws IOException 
       {
      gen.writeStringField("mediaType", MediaTypeHandler.createMediaType(ResourceEntityType.RESOURCECOLLECTION,
                                                                         PayloadType.JSON).toString());
      gen.writeStringField("encType", "application/x-www-form-urlencoded");
      
      writeRefObject("targetSchema", targetSchemaRef);
      
      // add parameters for inlining data in describes schema
      
      gen.writeStartObject("schema");
      gen.writeStringField("type", JsonTypeMap.JSONType.OBJECT.toString());
      gen.writeStartObject("properties");
      for (Map.Entry<String, SwaggerConstants.StringTuple> entry : SwaggerConstants.queryParameter.entrySet()) {
        String queryParamName = entry.getKey();
        // The effective-date parameter never appears in an LOV schema.
        if (ResourceParameter.Type.EFFECTIVE_DATE.getName().equals(queryParamName)) {
          continue;
        }
        gen.writeStartObject(queryParamName);
        gen.writeStringField("type", entry.getValue().getSecond());
        if (ResourceParameter.Type.FINDER.getName().equals(queryParamName)) {
          gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle("FINDER_PARAMETER_DESCRIPTION_FOR_SWAGGER"));
          // A default finder is written only for static LOVs that actually carry a finder.
          if (isStaticLOV && finderInfo!=null) {
            gen.writeStringField("default",finderInfo );
          }
          
        } else {
          gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(entry.getValue().getFirst()));
        }
         
        gen.writeEndObject();
      }
      gen.writeEndObject();
      gen.writeEndObject();
          // The attribute writes its own LOV details into the underlying JSON generator. The
          // target is assumed to be a JsonGeneratorWrapper.
          attr.writeLOVAttrDetailsForSwagger((JsonGeneratorWrapper)gen.getTarget());   
      // This third close ends the x-link object that the caller opened before calling here; the
      // two closes above end "properties" and "schema". Every caller must open that object first,
      // or the generator nesting comes out unbalanced.
      gen.writeEndObject();
        // A non-static call comes from the row-context branch. After that inline x-link is closed,
        // a second x-link describing the backing LOV resource is written. A static call stops
        // here, so writeLOVResourceDetails never recurses into itself.
        if (!isStaticLOV) {
          writeLOVResourceDetails(attr, attr.getLOVResourceInfo(), resourceDesc, titleFromAnnotation, description);
        }

    }


    /**
     * <code>createItemDefinitions</code> creates the definitions related to
     * the generated item essential to validating and interacting with it.
     */
    @Override
    protected void createItemDefinitions(String definitionName, String nameWithoutRoot, ResourceDescription resourceDesc,
                                         Set<String> childrenNames, boolean isLov, Map<String, Cardinality> cardinalityMap,
                                         List<ActionDescription> itemActionDescriptions, String commonObjectRefPrefix, 
                                         boolean loadSubtypeSchemas, String operRefPrefix) throws IOException {
      // Item response definition
      gen.writeStartObject(definitionName+"-item"+"-response");

      // item response is an allOf of common properties collection definition
      // plus the specific item schema definition
      gen.writeStartArray("allOf");
      // Row-context LOVs request the full link set instead of the minimal one. Their LOV x-links
      // are also written inline at item level.
      boolean isRowContextLOV = resourceDesc.isRowContextLOVEnabled();
      // Reference the item properties schema from the response base item definition
      writeRefsToItemPropertiesAndItemSchema(definitionName, commonObjectRefPrefix);

      writeChildrenInBaseItemResponseDefinition(childrenNames, definitionName, nameWithoutRoot, cardinalityMap, resourceDesc);

      // The allOf array and the response object opened above are closed here only when the item
      // has children.
      if (!childrenNames.isEmpty()) {
        gen.writeEndArray();
        gen.writeEndObject();
      }

      // Item request definition
      if (!isLov) {
        // LOV items are read-only here, so no request schema is generated for them.
        writeItemRequestSchema(resourceDesc, definitionName, childrenNames, cardinalityMap);
      }

      // Item definition
      gen.writeStartObject(definitionName+"-item");

      // Write the properties
      // ------------
      Map<String, Object> properties = resourceDesc.getProperties(null, Collections.<String> emptySet());
      // The copy keeps writeProperties from removing LABEL and LABEL_PLURAL from the map returned
      // by resourceDesc.
      writeProperties(new LinkedHashMap<String, Object>(properties));

      // A discriminator is written only when the resource has a discriminator column.
      String discrColumnName = resourceDesc.getDiscrColumnName();
      if (discrColumnName != null) {
        gen.writeStringField("discriminator", discrColumnName);
      }

      writeItemSchema(resourceDesc);

      ResourceDescription.ItemSection itemSection = resourceDesc.createItemSection();

      // Write links
      // -----------
      List<Link> relevantLinks = itemSection.createLinks("", Collections.<String> emptyList(),
                                                         /* minimal */!isRowContextLOV, /* fieldsPresent */false);
      //map of lovattName & attribute
      Map<String, Attribute> listVONamesMap = itemSection.getListVONamesMap();
      if (!relevantLinks.isEmpty()) {
        gen.writeStartArray("x-links");

        // Only the path part of the base URL is used, so link hrefs are relative to the host.
        String basePathPath = new URL(ResourceSwaggerHelper.this.basePath).getPath();

        for (Link link : relevantLinks) {
          String rel = link.getRel();
          String name = link.getName();
          String title = name;
        // links to LOVs
          if (Link.LOV_REL.equals(rel)) {
            // Every LOV link name is expected to have an entry in listVONamesMap; a missing one
            // would fail on attr.
            Attribute attr = listVONamesMap.get(name);
            String description = null;
            String titleFromAnnotation = null;
            //get LOV title
            ListBindingAnnotation lovAn = attr.getListBindingAnnotation();
            if (lovAn != null) {
              LocaleContext lCtx = resourceDesc.getLocaleContext();
              titleFromAnnotation = lovAn.getLabel(lCtx);
              if (titleFromAnnotation != null)
                title = Attribute.deprecateTitle(titleFromAnnotation);
              description = lovAn.getDescription(lCtx);            
            }
            // Outside row context the LOV x-link describes the backing resource directly. Inside
            // row context the item's own link is written first, and writeLOVFieldsForXLink then
            // adds the resource link.
            if (!isRowContextLOV) {
              writeLOVResourceDetails(attr, attr.getLOVResourceInfo(), resourceDesc,
                                      titleFromAnnotation, 
                                      description);
            } else {
              // if the LOV is for attribute in row context then the X-Link is persisted directly at the item level
              gen.writeStartObject(null);
              
              writeXLinkObjectFields(link, null, title, description, null, childrenNames, resourceDesc, basePathPath);
              writeLOVFieldsForXLink("#/definitions/" + definitionName + "-"+name,false, null, resourceDesc,
                                     attr,titleFromAnnotation, description);
            }

          } else if (Link.CANONICAL_REL.equals(rel) && itemSection.existsCanonicalResourceReference() && itemSection.getInternalCanonicalResourceName() == null) {
            continue; // this link is not written
          } else {
            gen.writeStartObject(null);

            writeXLinkObjectFields(link, null, title, null, null, childrenNames, resourceDesc, basePathPath);
            gen.writeEndObject();
          }
        }
        gen.writeEndArray();
      }
      
      // Done
      // ----
      gen.writeEndObject();
    }

    @Override
    protected void processChildrenDefinitions(Set<String> childrenNames, ResourceDescription parentDesc, String definitionName,
                                              String nameWithoutRoot, Set<String> nonLovChildrenNames,
                                              String commonObjectRefPrefix, String operRefPrefix, FunctionalLogger logger) throws IOException {
      for (String childName : childrenNames) {
        ResourceDescription childDesc = parentDesc.createChildDescription(childName);
        // generate annotations also for nested properties
        childDesc.setAnnotationsShowable(true);
        // Child definitions are chained with "-", so child B of definition A is named "A-B".
        // Deeper levels keep extending the name through the recursive call.
        String childDefinitionName = definitionName + "-" + childDesc.getName();

        logger.beginActivity(Level.FINER, this.mode + " Collection definition for " + childDefinitionName);
        createCollectionDefinition(childDefinitionName, commonObjectRefPrefix, childDesc.getResourceProperties(),
                                   false);
        logger.endCurrentActivity();

        // Consider recursively the fact that the child could have children.
        createItemAndChildrenDefinition(childDefinitionName, nameWithoutRoot, childDesc, !nonLovChildrenNames.contains(childName),
                                        commonObjectRefPrefix, /* forceEntitySubtypeSchemas */true, operRefPrefix, true, logger);
      }
    }

    @Override
    protected void writeTagsSchemesHostAndBasePath(final FunctionalLogger logger) throws IOException {
      //tags section
      logger.beginActivity(Level.FINER, "Swagger 2.0 tags section");
      startTagsSection();
      createTagsSection(logger);
      // This closes the tags array that startTagsSection opened.
      gen.writeEndArray();
      logger.endCurrentActivity();

      //schemes host and base path
      createSchemesHostAndBasePath();
      logger.fine("Swagger 2.0 schemes, host and basePath");

    }


    private void createSchemesHostAndBasePath() throws IOException {
      URL basePathURL = new URL(ResourceSwaggerHelper.this.basePath);

      gen.writeStartArray("schemes");
      gen.writeString(basePathURL.getProtocol());
      gen.writeEndArray();

      gen.writeStringField("host", basePathURL.getAuthority());
      // The base path always ends in '/'. The host is the URL authority, so any port is kept.
      gen.writeStringField("basePath", basePathURL.getPath() + '/');
    }
    @Override
    protected void processChildrenForTags(Set<String> childrenNames, ResourceDescription parentDesc, 
                                          Map<String, String> childrenDescriptions, Set<String> lovChildrenNames, 
                                          String parentTagName)throws IOException {
      for (String childName : childrenNames) {
        ResourceDescription childDesc = parentDesc.createChildDescription(childName);
        childDesc.setAnnotationsShowable(true);
        // Tag names are nested with '/', so child B under tag A becomes "A/B".
        String childTagName = parentTagName + '/' + childName;
        String childDescription = childrenDescriptions.get(childName);
        // Falls back to the VO description when the parent gives none for this child.
        childDescription = childDescription != null? childDescription :  childDesc.getDescriptionPropertyFromVO();
        ResourceDescription.ResourceAnnotationsSection childAnnotations= childDesc.createResourceAnnotationsSection();
    
        if (childAnnotations != null) {
          // Add the keywords found on the child to the endpoint keywordSet 
          ResourceSwaggerHelper.this.keywordSetForAnnotations.addAll(childAnnotations.getKeyWordList());
        }
        // For children in Swagger 2.0 we only have the tags section conveying the description
        createTag(childTagName, childDescription, childAnnotations);
        
        // Recurses so that grandchildren get tags too.
        createChildrenTags(childAnnotations, childDesc, childTagName);

      }
    }
    @Override
    protected void writeTypeForGlobalFinderParameter() throws IOException {
      gen.writeStringField("type", SwaggerConstants.queryParameter.get(ResourceParameter.Type.FINDER.getName()).getSecond());
    }

    @Override
    protected void writeGlobalParameterFields(String name, String description, String location, String type, String format,
                                              Collection<String> enumValues) throws IOException {
      gen.writeStringField("name", name);
      gen.writeStringField("description", description);
      gen.writeStringField("in", location);
      gen.writeStringField("type", type);
      
      // A null or empty enumValues writes no enum array.
      if (enumValues != null && !enumValues.isEmpty()) {
        gen.writeStartArray("enum");
        for (String enumValue : enumValues) {
          gen.writeString(enumValue);
        }
        gen.writeEndArray();
      }
      if (format != null) {
        gen.writeStringField("format", format);
      }

    }
    /**
     * The body parameter is named "request" and points at the item request definition of the same
     * name.
     */
    private void createGlobalItemRequestParameter(String name) throws IOException {
      gen.writeStartObject(name+"-item"+"-request");

      gen.writeStringField("name", "request");
      gen.writeStringField("in", "body");
      gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));

      writeRefObject("schema", "#/definitions/"+name+"-item"+"-request");

      gen.writeEndObject();
    }
    @Override
    protected void writeGlobalItemRequestParameter(FunctionalLogger logger, String resourceName, 
                                                   ResourceDescription resourceDescription)throws IOException {
      logger.beginActivity(Level.FINER, "Swagger 2.0 Global item request parameter for " + resourceName);
      createGlobalItemRequestParameter(resourceName);
      logger.endCurrentActivity();
      
    }
    @Override
    protected void createGlobalPathParameter(ResourceDescription resourceDescription,
                                             String name,
                                             boolean considerPolymorphic,
                                             Set<String> childrenNames) throws IOException {
      String idString = Path.createIdentifierString(name);
      // Drops the first and last character of the identifier string. It must therefore be at least
      // two characters long.
      String paramName = idString.substring(1, idString.length()-1);
      gen.writeFieldName(paramName);

      gen.writeStartObject(null);
      
      writeGlobalParameterFields(paramName, ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle("PATH_PARAMETER_DESCRIPTION"),
                                 "path", JsonTypeMap.JSONType.STRING.toString(), null, Collections.<String>emptySet());
      
      // Path parameters are always required.
      gen.writeBooleanField("required", true);
      
       gen.writeEndObject();
    }

    @Override
    protected void createChildrenGlobalParameters(String parentName,
                                               String parentPathParamName, String nameWithoutRoot,
                                               ResourceDescription parentDesc,
                                               Set<String> parentChildrenNames,
                                               Set<String> parentLovChildrenNames,
                                               FunctionalLogger logger) throws IOException {
      for (String childName : parentChildrenNames) {
        boolean isLOVChild = parentLovChildrenNames.contains(childName);
        processGlobalParametersForChild(parentDesc, parentName, nameWithoutRoot, childName, parentPathParamName,
                                        logger, isLOVChild, /* allowParamDefinition */ true, /* allowSubTypeParamDefinition */true);
      }
    }
    @Override
    protected void writeGlobalItemRequestBodiesAndHeaders(ResourceDescription resourceDescToUse, String resourceName,
                                                             String nameWithoutRoot, FunctionalLogger logger,
                                                             boolean isPartialDescForOpenAPI, boolean allowComponentsSection) throws IOException {
        // nothing to do
    }

    @Override
    protected void writeHeadersForResponse() throws IOException {
      for (Map.Entry<String, String> entry: SwaggerConstants.responseHeaderDescription.entrySet()) {
        String header = entry.getKey();
        gen.writeStartObject(header);
        gen.writeStringField("description", ResourceSwaggerHelper.this.getLocalisedDescriptionFromBundle(entry.getValue()));
        gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
        // Only the framework version header lists its allowed values, one per supported
        // FrameworkVersion.
        if (RequestHeader.Type.RESTFrameworkVersion.getName().equals(header)) {
          gen.writeStartArray("enum");
          Set<FrameworkVersion> supportedVersions = FrameworkVersion.getAllSupportedVersions();
          for (FrameworkVersion supportedVersion : supportedVersions) {
            gen.writeString(supportedVersion.toString());
          }
          gen.writeEndArray();
        }
        gen.writeEndObject();
      }  
    } 

        @Override
        protected void createGlobalItemResponse(String name, ResourceDescription resourceDescription, 
                                        List<ActionDescription> itemActionDescriptions,
                                        Set<String> childrenNames, String commonObjectRefPrefix,
                                        boolean loadSubTypeResponses, String operRefPrefix) throws IOException {
            // The response key and its schema reference share one name. For example, name "orders"
            // gives response "orders-item-response" with schema
            // "#/definitions/orders-item-response".
            gen.writeStartObject(name + "-item" + "-response");
            gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
            writeRefObject("schema", "#/definitions/" + name + "-item" + "-response");
            gen.writeStartObject("headers");
            writeHeadersForResponse();
            gen.writeEndObject();
            gen.writeEndObject();
        }
        
        /*
        * Swagger 2.0 specific
        */
        @Override
        protected void createGlobalCollectionResponse(String name,
                                              ResourceDescription resourceDescription, 
                                              List<ActionDescription> collectionActionDescriptions,
                                              String commonObjectRefPrefix, String operRefPrefix) throws IOException {
            // Write global collection response definition.
            gen.writeStartObject(name + "-collection-response");
            String description = getCollectionResponseDescription(collectionActionDescriptions);
            gen.writeStringField("description", description);
            // The collection response points at the bare resource definition,
            // "#/definitions/<name>", with no suffix.
            writeRefObject("schema", "#/definitions/" + name);
            gen.writeStartObject("headers");
            writeHeadersForResponse();
            gen.writeEndObject();
            gen.writeEndObject();
        }
        
        /*
        * Swagger 2.0 specific
        */
        @Override
        protected void createChildrenGlobalResponses(String parentName, String nameWithoutRoot, 
                                             ResourceDescription parentDesc, FunctionalLogger logger,
                                             Set<String> parentChildrenNames,
                                             Set<String> parentLovChildrenNames, String commonObjectRefPrefix, 
                                             String operRefPrefix) throws IOException {
            for(String childName : parentChildrenNames) {
                // Children are processed in the set's iteration order, which determines the order
                // of the written responses.
                processChildForGlobalResponse(parentName, childName, logger, nameWithoutRoot, parentDesc, null, true, commonObjectRefPrefix, operRefPrefix);
            }
        }
        
        /*
        * Swagger 2.0 specific
        */
        @Override
        protected void writeEndComponentsAndTags(boolean isGeneratingNormalOpenAPI, 
                                                 FunctionalLogger logger) throws IOException {
        }

        @Override
        protected void writePathParameters(List<String> pathParams, String nameWithoutRoot, String topLevelResourceName, boolean minimalCatalog) throws IOException {
            // Add path-parameters that are applicable for all the operations in the path-item
            if (!pathParams.isEmpty()) {
                // When there are no path parameters, the "parameters" array is left out of the
                // path item. Each parameter is a reference into "#/parameters/".
                gen.writeStartArray("parameters");
                for (String pathParam : pathParams) {
                    writeRefObject(null, "#/parameters/" + pathParam);
                }
                gen.writeEndArray();
            }
        }

        @Override
        protected String getNullablePropertyName() {
            // The key is the mapped name of the mandatory hint with an "x-" prefix, so it is
            // written as a vendor extension.
            return "x-" + SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.mandatory);
        }

        @Override
        protected void writeOperationObject(ResourceDescription resourceDescription, ActionDescription actionDesc, 
                                     String resourceName, Set<String> tags,
                                     boolean isLOV,
                                     boolean forCollection, boolean isTopLevelCollection,
                                     OperationAnnotation opAn, boolean forSubType,
                                     String commonObjRefPrefix, String refPrefix) throws IOException {
            ActionType type = actionDesc != null ? actionDesc.getType() : null;
            String actionName, actionDescText;
            if (type == ActionType.UPSERT) {
                // we combined create and upsert
                actionName = "create or upsert";
                actionDescText = "create or upsert";
            } else {
                actionName = actionDesc.getName();
                actionDescText = actionName;
            }
            gen.writeStartObject(null);  // writes the HTTP Method
            writePathTags(tags);
            LocaleContext lCtx = actionDesc.getLocaleContext();
            writeOperationSummaryAndDescription(actionName, actionDescText, opAn, lCtx);
            String operationIdPrefix = null;
            // Create and upsert share one operation and one "create_" prefix, so both produce the
            // same operationId for a resource.
            if ((ActionType.CREATE == type) || (ActionType.UPSERT == type)) {
                operationIdPrefix = "create_";
            } else if (ActionType.GET_COLLECTION == type) {
                operationIdPrefix = "getall_";
            } else if (ActionType.GET_ITEM == type) {
                operationIdPrefix = "get_";
            } else if (ActionType.UPDATE == type) {
                operationIdPrefix = "update_";
            } else if (ActionType.REPLACE == type) {
                operationIdPrefix = "replace_";
            } else if (ActionType.DELETE == type) {
                operationIdPrefix = "delete_";
            } else if (ActionType.INVOKE == type) {
                operationIdPrefix = forCollection ? "doall_" : "do_";
                operationIdPrefix += actionName + "_";
            }
            // The operationId is the prefix plus the resource name. For example, INVOKE of action
            // "approve" on resource "orders" gives "do_approve_orders", or "doall_approve_orders"
            // when forCollection is set.
            gen.writeStringField("operationId", operationIdPrefix + resourceName);

            // Linked sets drop duplicate media types and keep the order they were first added in.
            Set<String> requestTypes = new LinkedHashSet<String>();
            Set<String> responseTypes = new LinkedHashSet<String>();

            if (actionDesc != null) {
                // add any specific response and request media-types
                requestTypes.addAll(actionDesc.getRequestType());
                responseTypes.addAll(actionDesc.getResponseType());
            }

            // With no request types, the "consumes" key is left out entirely instead of being
            // written as an empty array.
            if (!requestTypes.isEmpty()) {
                gen.writeStartArray("consumes");
                for (String requestType : requestTypes) {
                    gen.writeString(requestType);
                }
                gen.writeEndArray();
            }

            // Likewise, "produces" is left out when there are no response types.
            if (!responseTypes.isEmpty()) {
                gen.writeStartArray("produces");
                for (String responseType : responseTypes) {
                    gen.writeString(responseType);
                }
                gen.writeEndArray();
            }

            gen.writeStartArray("parameters");
            if (type == ActionType.GET_COLLECTION || type == ActionType.GET_ITEM) {
                for (String paramName : SwaggerConstants.commonParametersForGet) {
                    // The top-level collection has no parent rel, so the dependency parameter is
                    // left out of its GET operations.
                    if (ResourceParameter.Type.DEPENDENCY.getName().equals(paramName) &&
                        isTopLevelCollection) {
                        // in the global collection parameter, there is no rel (same as collection self rel)
                        // so no need for dependency, skip this param
                        continue;
                    }
                    writeRefObject(null, "#/parameters/" + paramName);
                }
                // Beyond the common GET parameters, collection GETs also take the remaining query
                // parameters, filtered per resource below.
                if (type == ActionType.GET_COLLECTION)  {
                    // This works on a copy of the query parameter keys. Removing the common GET
                    // parameters keeps each parameter from being written twice, and insertion
                    // order is kept.
                    Set<String> allGetParameters = new LinkedHashSet<String> (SwaggerConstants.queryParameter.keySet());
                    // removing the common get parameters for the collection and doing individual processing for the remaining in the loop
                    allGetParameters.removeAll(SwaggerConstants.commonParametersForGet);
                    for (String paramName : allGetParameters) {
                        if (ResourceParameter.Type.FINDER.getName().equals(paramName)) {
                            // add finders only if there are any finder descriptions
                            List<FinderDescription> finders = 
                                resourceDescription.createCollectionSection().getFinderDescriptions();
                            if (finders != null && !finders.isEmpty()) {
                                // The finder parameter is specific to the resource, for example
                                // "orders-finder", and is written only when the collection section
                                // has at least one finder.
                                writeRefObject(null, "#/parameters/" + resourceName + "-finder"); 
                            }
                        } else if (ResourceParameter.Type.EFFECTIVE_DATE.getName().equals(paramName) &&
                                   !resourceDescription.isEffectiveDated()) {
                            // effective date parameters only for effective-date entities
                        } else {
                            writeRefObject(null, "#/parameters/" + paramName);
                        }
                    }
                }
            } else if (type == ActionType.INVOKE) {
                // Custom actions get an inline body parameter named "<resource>-<action>-params"
                // rather than a reference to a global parameter.
                gen.writeStartObject(null);   // write the body start object
                gen.writeStringField("name", resourceName + "-" + actionName + "-" + "params");
                gen.writeStringField("in", "body");
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));
                writeRequestSchemaForCustomAction(actionDesc); 
                gen.writeEndObject();         // write the body end object            
            } else if (type == ActionType.CREATE || type == ActionType.UPDATE || type == ActionType.REPLACE) {
                // Create, update and replace all reuse the same global item request body
                // parameter.
                writeRefObject(null, "#/parameters/" + resourceName + "-item" + "-request");
            } else if (type == ActionType.UPSERT) {
                // use the global parameter for the body content
                writeRefObject(null, "#/parameters/" + resourceName + "-item" + "-request");
                // let's extend the "Upsert" mode request header here
                writeRefObject(null, "#/parameters/" + RequestHeader.Type.UpsertMode.getName());
            }

            // These header references are added to every operation, whatever its type.
            writeRefObject(null, "#/parameters/" + RequestHeader.Type.RESTFrameworkVersion.getName());
            writeRefObject(null, "#/parameters/" + "Metadata-Context");
            // The effective-date header is added only for effective-dated resources, matching the
            // effective-date query parameter skipped above.
            if (resourceDescription.isEffectiveDated()) {
                // effective-date header for incoming effective-dated entity resources
                writeRefObject(null, "#/parameters/" + RequestHeader.Type.EffectiveOf.getName());
            }
            gen.writeEndArray();          // close parameters
            gen.writeStartObject("responses");

            // Only a "default" response is written. No per-status responses are produced.
            gen.writeFieldName("default");
            if (type == ActionType.GET_COLLECTION) {
                writeRefObject(null, "#/responses/" + resourceName + "-collection-response");
            } else if (type == ActionType.DELETE) {
                gen.writeStartObject(null);
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("NO_CONTENT_RESPONSE_DESCRIPTION"));
                gen.writeEndObject();
            } else if (type == ActionType.INVOKE) {
                gen.writeStartObject(null);
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
                // use the return type class in the REST response
                String resultType = actionDesc.getResultType();
                // Without a result type, the response has a description but no schema.
                if (resultType != null) {
                    writeResponseSchemaForCustomAction(opAn, resultType, lCtx);
                }
                gen.writeEndObject();
            } else {
                writeRefObject(null, "#/responses/" + resourceName + "-item" + "-response");
            } 
            gen.writeEndObject();   // close responses        
            gen.writeEndObject();  // closes the http-method object
        }

        @Override
        protected void createPathsForSubTypes(String name, String tagName,
                                      ResourceDescription resourceDescription, 
                                      List<ActionDescription> collectionActions, List<ActionDescription> itemActions,
                                      Set<String> childrenNames,
                                      String partialDescRefPrefix,
                                      String commonObjRefPrefix, String nameWithoutRoot,
                                      String topLevelResourceName, boolean minimalCatalog) throws IOException {
            // no-op
        }

        @Override
        protected void writeEnclosureOperationObject(ResourceDescriber.Action action, 
                                              Attribute attr, Set<String> tags,
                                              String nameForOpId) throws IOException {
            // The HTTP method is used in lower case as the key of the operation inside the path
            // item.
            gen.writeStartObject(action.getHttpMethod().toLowerCase());  // writes the HTTP Method, as lower-case
            writePathTags(tags);
            // the summary and the description fields for the attributes.
            gen.writeStringField("summary", action.toString());
            gen.writeStringField("description", action.toString());

            // write the operationId
            String operationIdPrefix = null;
            if (action == ResourceDescriber.Action.READ) {
                operationIdPrefix = "get_";
            } else if (action == ResourceDescriber.Action.REPLACE) {
                operationIdPrefix = "replace_";
            } else if (action == ResourceDescriber.Action.DELETE) {
               operationIdPrefix = "delete_";
            }
           // The attribute name is appended after a hyphen. For example, READ with nameForOpId
           // "orders" and attribute "photo" gives "get_orders-photo".
           gen.writeStringField("operationId", operationIdPrefix + nameForOpId + "-" + attr.getName());
    
            // write the produces/consumes and the response section
          
            String contentType = null;
            String contentTypeHint = attr.getContentType();
            if (contentTypeHint != null) 
                contentType = contentTypeHint;
            else {
                // When the attribute has no content-type hint, octet-stream is used as the media
                // type.
                contentType = "application/octet-stream"; // default 
            }
  
            // read produces the content, replace consumes it
            if (action == ResourceDescriber.Action.READ) {
                gen.writeStartArray("produces");
                gen.writeString(contentType);
                gen.writeEndArray();
            } else if (action == ResourceDescriber.Action.REPLACE) {                
                gen.writeStartArray("consumes");
                gen.writeString(contentType);
                gen.writeEndArray();
                
                // The replace body is a single binary string parameter named "request".
                gen.writeStartArray("parameters");
                gen.writeStartObject(null);
                gen.writeStringField("name", "request");
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));
                gen.writeStringField("in", "body");
                gen.writeStartObject("schema");
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("format", "binary");
                gen.writeEndObject();
                gen.writeEndObject();
                gen.writeEndArray();
            } 
  
            gen.writeStartObject("responses");
            gen.writeFieldName("default");
            // Only a read returns content. Replace and delete share a description-only default
            // response.
            if (action == ResourceDescriber.Action.READ) {
                gen.writeStartObject(null);
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
                gen.writeStartObject("schema");
                // although this is not JSON, the file is interpreted byte-by-byte, and is applicable in any context
                gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
                gen.writeStringField("format", "binary");
                gen.writeEndObject();               
                gen.writeEndObject();
            } else {
                // used by both replace and delete
                gen.writeStartObject(null);
                gen.writeStringField("description", getLocalisedDescriptionFromBundle("NO_CONTENT_RESPONSE_DESCRIPTION"));
                gen.writeEndObject();
            }                   
            gen.writeEndObject(); // end of responses
            
            gen.writeEndObject();  // closes the http-method object
        }
  }
}
