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
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Cardinality;
import oracle.adf.internal.model.rest.core.domain.FinderDescription;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ViewAnnotations;

@Concealed
public final class ResourceSwaggerHelper {
    /**
     * A LinkedHashSet stores each keyword once, in first-seen order, across all resources and
     * children. It is never cleared, so a second tag pass on the same helper starts with the
     * earlier keywords.
     */
    private Set<String> keywordSetForAnnotations = new LinkedHashSet<>();
    private List<ResourceDescription> topLevelResourceDescriptions;
    private final byte descriptionMode;
    private final ListParam fieldsParam;
    private final PartialDescriptionParam partialDescParam;

    /**
     * generates information in OpenAPI format
     */
    private class OpenAPIGenerator {

        /**
         * gen and mode are not assigned in this class. Both must be set before any write method
         * runs.
         */
        protected PayloadGenerator gen;
        protected String mode;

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
            String headerName1 = RequestHeader.Type.RESTFrameworkVersion.getName();
            gen.writeStartObject(headerName1);
            final Set<FrameworkVersion> versions = FrameworkVersion.getAllSupportedVersions();
            // the supported versions are listed as string enum values
            List<String> versionList = new ArrayList<String>();
            for (FrameworkVersion version: versions) {
                versionList.add(version.toString());
            }
            writeGlobalParameterFields(headerName1, getLocalisedDescriptionFromBundle("RESTFRAMEWORKVERSION_HEADER_DESCRIPTION"),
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
                                                 boolean isResourceReference, Set<String> lovChildrenNames) throws IOException {
            // Create path-formatted name from the rest-name raw String
            final String pathParamName0 = Path.createIdentifierString(descName);
            // Strip the enclosing characters to get the plain name
            final String pathParamName = pathParamName0.substring(1, pathParamName0.length() - 1);
            // Drops the first and last character of the identifier to get the plain name. The
            // identifier must be at least two characters long, or substring throws.
            gen.writeStartObject(pathParamName);
            writeGlobalParameterFields(pathParamName, getLocalisedDescriptionFromBundle("PATH_PARAMETER_DESCRIPTION"), "path", JsonTypeMap.JSONType.STRING.toString(), null, Collections.<String>emptySet());
            // OpenAPI requires a path parameter to be marked as required.
            gen.writeBooleanField("required", true);
            gen.writeEndObject();   //end the entire parameter
            // Child path parameters are written only for a polymorphic resource reached as a
            // resource reference. Nested calls pass false and null, so subtype expansion happens
            // at most once per top-level call.
            boolean haveChildPathParams = resourceDescription != null && isResourceReference &&
            resourceDescription.isResourcePolymorphic();
            if (haveChildPathParams) {
                Map<String, ResourceDescription.ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
                // children already handled, shared by all subtypes so that each child parameter is written once
                Set<String> lovNamesFromDiscrs = new HashSet<String>(lovChildrenNames);
                for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> discrMapEntry : discrMapping.entrySet()) {
                    ResourceDescription.ViewDefBasedDescription subTypeDesc = discrMapEntry.getValue();
                    ResourceDescription.TupleForAttrsAndVLs tuple = subTypeDesc.resolveAttrsAndViewLinks(false, true);
                    Map<String, ResourceDescription.ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
                    createChildrenPathParameters(descName, resourceDescription, viewLinkMap, lovNamesFromDiscrs);
                }
            }
        }

        /**
         * Traverse recursively and create all the children described by the view-links parameters
         * @param currentPathParameterName The current parameter prefix
         * @param resourceDescription The description of the current resource
         * @param viewLinksMap Lookup map for the directional view links in the current resource
         * @param lovNameSet the names of the children already handled, or null to skip this check
         */
        private void createChildrenPathParameters(String currentPathParameterName, ResourceDescription resourceDescription,
                Map<String, ResourceDescription.ViewDefBasedDescription> viewLinksMap, Set<String> lovNameSet) throws IOException {
            if ((viewLinksMap == null) || viewLinksMap.isEmpty()) {
                return;
            }
            
            for (Map.Entry<String, ResourceDescription.ViewDefBasedDescription> entry : viewLinksMap.entrySet()) {
                final String vlName = entry.getKey();
                // Deeper levels pass null, so the duplicate check applies only to the first level
                // under the polymorphic resource.
                if (lovNameSet != null) {
                    // skip children whose parameter has already been handled
                    if (lovNameSet.contains(vlName)) {
                        continue;
                    }
                    // The name is recorded before the canGenerateDescription check. A link whose
                    // destination cannot be described is therefore also skipped for every later
                    // subtype.
                    lovNameSet.add(vlName);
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
                Set<String> lovChildrenNames = new LinkedHashSet<String>(childrenNames);
                ResourceDescription.ItemSection itemSection = descToWrite.createItemSection();
                Set<String> lovList = itemSection.getListVONamesMap().keySet();
                lovChildrenNames.removeAll(lovList);
                logger.beginActivity(Level.FINER, mode + " Global finder parameter for " + resourceName);
                createGlobalFinderParameter(resourceName, descToWrite);
                logger.endCurrentActivity();
                logger.beginActivity(Level.FINER, mode + " Global path parameter for " + resourceName);
                // The set passed here holds the children that are not list VOs.
                // createGlobalPathParameter uses it as the names to skip.
                createGlobalPathParameter(descToWrite, canonicalResourceName.toString(),
                                          true, lovChildrenNames);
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
                        Set<String> lovChildrenNames = new LinkedHashSet<String>(childrenNames);
                        ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
                        Set<String> lovList = itemSection.getListVONamesMap().keySet();
                        lovChildrenNames.removeAll(lovList);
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
                                                  ((attrNameFilter == null) || !attrNameFilter.isEmpty()), lovChildrenNames);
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
    }
}
