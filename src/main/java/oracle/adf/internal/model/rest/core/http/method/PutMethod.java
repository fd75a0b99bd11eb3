/*
 * Turns a PUT request into a resource replacement. The constructor rejects any custom verb and
 * requires a content type handler. Unlike PATCH and POST, it does not inspect the entity type or
 * the media type.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;

class PutMethod implements HttpMethod {

  private final HttpOperation operation;
  
  PutMethod(HttpMethodInfo info) {
    final Verb verb = info.getVerb();
    // Validates verb.
    if (verb != null) {
      // The verb is checked before the content type. A request with a verb and no content type
      // therefore fails as not supported.
      throw new OperationNotSupportedException();
    }

    // Validates the content type header.
    final ContentTypeHandler 
      requestContentTypeHandler = info.getRequestContentTypeHandler();
    if (requestContentTypeHandler == null) {
      ResourceLoggerManager.getDiagnosticLogger().fine("No content type was configured in this request.");
      // The reason is logged at fine level before the parse failure reaches the caller.
      throw new CannotParseContentException();
    }

    // Any present handler is accepted here, whatever its entity type or media type.
    operation =  new HttpOperation(HttpOperationType.RESOURCE, OperationType.REPLACEMENT);
  }
  
  @Override
  public String toString() {
    return HttpMethod.Type.PUT.toString();
  }

  @Override
  public HttpOperation getHttpOperation() {
    return operation;
  }


}
