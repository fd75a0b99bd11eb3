package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.FinderDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.OperationAnnotation;

@Concealed
public final class ResourceSwaggerHelper {

    /**
     * Swagger 2.0 output for the OpenAPI generator. Shared objects are referenced under
     * "#/definitions/", "#/parameters/" and "#/responses/", and no paths are generated for
     * subtypes.
     */
    private class SwaggerGenerator extends OpenAPIGenerator {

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
