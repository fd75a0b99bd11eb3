package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.rest.JsonTypeMap;

@Concealed
public final class ResourceSwaggerHelper {

    /**
     * Writes OpenAPI component schemas through gen. Every reference is built under
     * "#/components/schemas/", so referenced names must match the field names written here
     * exactly.
     */
    private class OpenAPIGenerator {
        protected PayloadGenerator gen;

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
                    Attribute attribute = (Attribute)map.remove("Attribute");
                    String attrName = attribute.getName();
                    gen.writeStartObject(attrName);
                    attribute.serializeDescription(gen.getPayloadType(), gen.getTarget(), (byte)3, annotationsShowable,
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
                    attrMap.put("Attribute", attribute);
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
                        createItemDefinitions2(resourceDesc, childDefinitionName, destEnd, childAttributes,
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
    }
}
