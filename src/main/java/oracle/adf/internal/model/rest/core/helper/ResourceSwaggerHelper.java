package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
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
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.RestServiceBundle;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.version.VersionDef;

/**
 * Builds the Swagger or OpenAPI description of REST resources. The constructor collects the
 * top-level resource descriptions, either from the request's own resource tree or from the
 * catalog, and checks the request parameters against them.
 */
@Concealed
public final class ResourceSwaggerHelper
{
    private final String basePath;
    private final String originalBasePath;
    private final EntityContentMapping entityContentMap;
    private final ResourceDescribeHelper.Configuration config;
    private final VersionDef versionDef;
    private final boolean isResourceTreeAvailable;
    private final boolean shouldUseCollectionForExpandedChild;
    private final boolean showContextInItem;
    private final String securityActionName;
    private Set<String> keywordSetForAnnotations = new LinkedHashSet<>();
    private List<ResourceDescription> topLevelResourceDescriptions;
    private Resource currentResource;
    private Set<String> itemSchemaStore = new HashSet<>();
    private final byte descriptionMode;
    private final ListParam fieldsParam;
    private final PartialDescriptionParam partialDescParam;
    private final PartialDescriptionForCatalogOpenAPIParam partialDescParamForCatalogOpenAPI;
    private final MetadataModeParam metadataMode;
    private final Locale locale;
    private final boolean showCommonObjectsOnly;
    private static final Pattern HYPHEN_PATTERN = Pattern.compile("-");
    private static final String ATTRIBUTE_ATTR = "Attribute";
    private final boolean requestURLFormatV2 = RESTUtil.isRequestUrlFormatV2();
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
            if (this.descriptionMode == 3)
            { // OPENAPI request
                gen = new OpenAPIGenerator(payloadGenerator);
            }
            else if (this.descriptionMode == 2)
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
        if (this.descriptionMode == 2)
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
         * Closes the objects left open by writePropertiesForContext and the enclosing object. It
         * is called only when showContextInItem is true, matching the opening call.
         */
        protected void writeEndContext() throws IOException
        {
            gen.writeEndObject();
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
                     // The @context object is opened before 'links' and closed after it. The two
                     // showContextInItem checks must stay paired.
                     if (ResourceSwaggerHelper.this.showContextInItem)
                     {
                        // properties/context
                        writePropertiesForContext();
                     }

                     // ItemProperties/properties/links
                     writeLinksPropertyObject();

                    if (ResourceSwaggerHelper.this.showContextInItem)
                    {
                        // properties/context
                        writeEndContext();
                     }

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
            String prefix = "";
            return prefix;
        }

        protected PayloadGenerator gen;     // payload generator
        protected String mode;              // OpenAPI Mode
    }
}
