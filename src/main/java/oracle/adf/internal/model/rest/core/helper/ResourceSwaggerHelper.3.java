package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.MetadataModeParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionForCatalogOpenAPIParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourcesFilterParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.common.rest.JsonTypeMap;

/**
 * This class is for creating Swagger file for a resource.
 */
@Concealed
public final class ResourceSwaggerHelper {

    private final String basePath;
    private final boolean shouldUseCollectionForExpandedChild;
    private Resource currentResource;

    private final ListParam fieldsParam;

    private final PartialDescriptionParam partialDescParam;
    private final PartialDescriptionForCatalogOpenAPIParam partialDescParamForCatalogOpenAPI;
    
    /**
     * With requestURLFormatV2 the describe segment is taken from Verb.DESCRIBE_OPENAPI; otherwise
     * it is the literal "describe". Every describe URL built below uses this segment.
     */
    private final String describeSuffix = requestURLFormatV2 ? Verb.DESCRIBE_OPENAPI.toString() : "describe";
    
    private class OpenAPIGenerator {
        
        protected PayloadGenerator gen;
        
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
    }
}
