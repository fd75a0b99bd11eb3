package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.LOVUtil;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ListBindingAnnotation;

@Concealed
public final class ResourceSwaggerHelper {

  private final String basePath;

  private final String originalBasePath;

  private Set<String> keywordSetForAnnotations = new LinkedHashSet<>();

  private Resource currentResource;

  /**
   * Swagger 2.0 generator, which writes the definitions, links, tags, schemes and parameters.
   */
  private class SwaggerGenerator extends OpenAPIGenerator {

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

        attribute.serializeDescription(gen.getPayloadType(), gen.getTarget(), (byte) 2,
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
                                                         /* minimal */!isRowContextLOV, /* cr */false);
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
                                        commonObjectRefPrefix, /* includeItemElements */true, operRefPrefix, true, logger);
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
                                        logger, isLOVChild, /* noNameSpace */ true, /* isVersioned */true);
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

  }
}
