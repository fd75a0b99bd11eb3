package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.MetadataModeParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionForCatalogOpenAPIParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.common.parameter.ResourcesFilterParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ListBindingAnnotation;
import oracle.jbo.version.VersionDef;

/**
 * Helper class for ADF REST Describe OpenAPI and Swagger.
 */
@Concealed
public final class ResourceSwaggerHelper {

    private final String basePath;
    private final String originalBasePath;
    private final EntityContentMapping entityContentMap;
    private final ResourceDescribeHelper.Configuration config;
    private final VersionDef versionDef;
    private final boolean isResourceTreeAvailable;

    private List<ResourceDescription> topLevelResourceDescriptions;
    private Resource currentResource;
    /**
     * Shared by the whole generator, so a schema name seen once stays seen for the rest of the
     * document.
     */
    private Set<String> itemSchemaStore = new HashSet<String>();

    private final ListParam fieldsParam;
    private final PartialDescriptionParam partialDescParam;
    private final PartialDescriptionForCatalogOpenAPIParam partialDescParamForCatalogOpenAPI;
    private final MetadataModeParam metadataMode;
    private final boolean requestURLFormatV2 = RESTUtil.isRequestUrlFormatV2();
    /**
     * Under the V2 URL format the describe path segment comes from the verb; otherwise it is the
     * literal "describe".
     */
    private final String describeSuffix = requestURLFormatV2 ? Verb.DESCRIBE_OPENAPI.toString() : "describe";


    private class OpenAPIGenerator {

        protected PayloadGenerator gen;
        protected String mode;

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
    }
}
