/*
 * Resolves a GET request into an HttpOperation once, at construction, and getHttpOperation returns
 * that fixed result. With no custom verb the request is a plain representation. DESCRIBE_JSON
 * always yields a description. DESCRIBE_OPENAPI yields OpenAPI 3 only when the OpenAPI
 * compatibility flag is on. DESCRIBE negotiates against the Accept header over the description
 * media types, plus Swagger unless a config property disables it, plus OpenAPI 3 when the flag is
 * on. Any other verb is rejected.
 */
package oracle.adf.internal.model.rest.core.http.method;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.exception.CannotGenerateContentException;
import oracle.adf.internal.model.rest.core.http.HTTPRESTUtil;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.header.Accept;
import oracle.adf.internal.model.rest.core.http.header.AcceptBestMatchResult;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.common.JboEnvUtil;

class GetMethod implements HttpMethod {
  private final HttpOperation operation;
  
  /**
   * These two constants are compared to the negotiated media type through matches. Only type and
   * subtype are compared.
   */
  private static final MediaType swaggerMediaType = MediaTypeHandler.createMediaType(ResourceEntityType.SWAGGER,
                                                                                    PayloadType.JSON);
  private static final MediaType openapi3MediaType = MediaTypeHandler.createMediaTypeNoAdf(ResourceEntityType.OPENAPI3,
                                                                                    PayloadType.JSON);
  
  GetMethod(HttpMethodInfo info) {
    final Verb verb = info.getVerb();
    if (verb != null) {
      switch (verb) {
      case DESCRIBE_JSON:
        operation = new HttpOperation(HttpOperationType.RESOURCE,  OperationType.DESCRIPTION);
        break;
      case DESCRIBE_OPENAPI:
        // Checks whether openapi enabled.
        if (!JboEnvUtil.Compatibility.Rest_OpenAPI.isOn(null)) {
          // The verb is recognized, but with the flag off the request still fails as content that
          // cannot be generated.
          throw new CannotGenerateContentException();
        }
        operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.OPENAPI3);
        break;
      case DESCRIBE:
        final Accept acceptHeader = info.getAcceptHeader();
        final String adfConfigProperty = (String)AdfmConfig.getCustomProperty("_INTERNAL_DESCRIBE_SWAGGER_DISABLED");
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case. So
        // Swagger stays offered unless the property is set to true.
        final Boolean swaggerDisabled = Boolean.parseBoolean(adfConfigProperty);
        final boolean openAPIEnabled = JboEnvUtil.Compatibility.Rest_OpenAPI.isOn(null);
        // The LinkedHashSet keeps the order in which types are added: description types, then
        // Swagger, then OpenAPI 3. A type added twice is kept once.
        final Set<MediaType> supportedMediaTypes = new LinkedHashSet<MediaType>(); 
        supportedMediaTypes.addAll(HTTPRESTUtil.ENTITY_MEDIA_MAPPING.getAllSupportedMediaTypes(ResourceEntityType.DESCRIPTION));
        if (!swaggerDisabled) {
          supportedMediaTypes.addAll(HTTPRESTUtil.ENTITY_MEDIA_MAPPING.getAllSupportedMediaTypes(ResourceEntityType.SWAGGER));
        } 
        if (openAPIEnabled) {
          supportedMediaTypes.addAll(HTTPRESTUtil.ENTITY_MEDIA_MAPPING.getAllSupportedMediaTypes(ResourceEntityType.OPENAPI3));
        } 
        
        final AcceptBestMatchResult acceptResult = acceptHeader.findBestMatch(supportedMediaTypes);
        
        // The call fails when nothing matches or when the best range's quality factor is not
        // acceptable.
        if (acceptResult != null && acceptResult.getBestMediaRange().getQualityFactor().isAcceptable()) {
          final MediaType bestMediaType = acceptResult.getBestSuppportedMediaType();
          // Swagger is tested before OpenAPI 3. Any other best type, including each description
          // type, falls through to DESCRIPTION.
          if (matches(swaggerMediaType, bestMediaType)) {
            operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.SWAGGER);
          } else if (matches(openapi3MediaType, bestMediaType)) {
            operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.OPENAPI3);
          } else {
            operation = new HttpOperation(HttpOperationType.RESOURCE,  OperationType.DESCRIPTION);
          }
        } else {
          throw new CannotGenerateContentException();
        }
        break;
      default:
        // Any other verb value is not meaningful for GET.
        throw new OperationNotSupportedException();
      }
    } else {
      // No verb means the resource itself is requested.
      operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.REPRESENTATION);
    }
  }
  
  @Override
  public String toString() {
    return HttpMethod.Type.GET.toString();
  }

  @Override
  public HttpOperation getHttpOperation() {
    return operation;
  }
  
  /**
   * Returns false when either side is null. Apart from type and subtype, nothing else on the media
   * types is compared.
   */
  private boolean matches(MediaType expectedType, MediaType actualType) {
    return expectedType != null
        && actualType != null
        && expectedType.getType().equals(actualType.getType())
        && expectedType.getSubType().equals(actualType.getSubType());
  }

}
