package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionForCatalogOpenAPIParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.server.OperationAnnotation;

/**
 * Builds OpenAPI description fragments for REST resources: global item and collection responses,
 * path parameter references and tags. All of them are written through the inner generator's
 * PayloadGenerator.
 */
@Concealed
public final class ResourceSwaggerHelper {

    //catalog base path
    private final String basePath;
    /**
     * The describe segment that writePathParameters appends to basePath when it builds the
     * document prefix for minimal catalog references. The value depends on requestURLFormatV2.
     */
    private final String describeSuffix = requestURLFormatV2 ? Verb.DESCRIBE_OPENAPI.toString() : "describe";
    
    // list of top level resource descriptions
    private List<ResourceDescription> topLevelResourceDescriptions;
    
    //"fields" param, used to filter attributes and children
    private final ListParam fieldsParam;
    //when present, no global responses are created for children
    private final PartialDescriptionParam partialDescParam;

    private class OpenAPIGenerator {
        protected PayloadGenerator gen;
        //used for debugging purposes only
        protected String mode;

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
            
            logger.beginActivity(Level.FINER, mode + " Global item response for " + childResponseName);            
            Set<String> childrenNames = new LinkedHashSet<String>(childDesc.getChildrenNames());
            Set<String> nonLovChildrenNames = new LinkedHashSet<String>(childrenNames);
            ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
            Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
            nonLovChildrenNames.removeAll(lovChildrenNames);
            if (allowResponseDefinition) {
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
    }
}
