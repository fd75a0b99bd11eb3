package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionForCatalogOpenAPIParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.FinderDescription;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.ParameterDescription;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.OperationAnnotation;

/**
 * Builds OpenAPI path items and operation objects for REST resources, including child and
 * polymorphic subtype resources. The describe segment used in minimal-catalog references depends
 * on requestURLFormatV2.
 */
@Concealed
public final class ResourceSwaggerHelper
{

    private final String basePath;
    private final String describeSuffix = requestURLFormatV2 ? Verb.DESCRIBE_OPENAPI.toString() : "describe";

    /**
     * Writes JSON through gen. Every writeStartObject or writeStartArray here is closed in the
     * same method, so callers can rely on the nesting being balanced after each call returns.
     */
    private class OpenAPIGenerator
    {
        protected PayloadGenerator gen;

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
    }

}
