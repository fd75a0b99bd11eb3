package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.TupleForAttrsAndVLs;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.ViewDefBasedDescription;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.LOVUtil.LOVResourceInfo;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.common.rest.JsonTypeMap.JSONType;

/**
 * Builds OpenAPI schema definitions for REST resources. Schema names are reused across resources
 * via itemSchemaStore.
 */
@Concealed
public final class ResourceSwaggerHelper {

    private final ListParam fieldsParam;
    private final boolean shouldUseCollectionForExpandedChild;
    /**
     * Names of item schemas already written by this helper. Resources that share a schema name
     * reuse one definition instead of emitting duplicates.
     */
    private Set<String> itemSchemaStore = new HashSet<String>();

    /**
     * Inner class, so it reads the outer helper's fields parameter, expansion flag and schema
     * store. It writes through gen, and the JSON nesting must stay balanced across all of its
     * methods.
     */
    private class OpenAPIGenerator {

        protected PayloadGenerator gen;
        protected String mode;

        /**
         * This writes "<DefName>-item-response" as an allOf of ItemProperties, the item schema, an
         * optional properties object for view-link children and an optional x-links object. It
         * then writes the post and patch request schemas, and finally the item schema unless that
         * name was already written.
         */
        private void createItemDefinitions2(ResourceDescription resourceDesc,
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
            writeItemRequestSchema2(definitionName, viewLinkMap, "-post",
                                    viewDefSchemaNameNotEmpty ? viewDefBasedSchemaName : definitionName,
                                    refPrefix);
            writeItemRequestSchema2(definitionName, viewLinkMap, "-patch",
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
            return;
        }

        /**
         * This writes "<DefName>-item<method>-request". For example, def "Emps", method "-post"
         * and schema "EmpVO" give a ref to "EmpVO-post-item". With view links, it becomes an allOf
         * of that ref plus an object holding one array property per child. The child array items
         * ref "<DefName>-<child>-item<method>-request". These request arrays are always inline,
         * whatever shouldUseCollectionForExpandedChild says.
         */
        private void writeItemRequestSchema2(String definitionName,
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
            return;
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
            return;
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
    }
}
