/*
 * Turns a PATCH request into a resource update. The constructor checks, in order, that there is no
 * custom verb and that the request's content type is a resource item or the default media type.
 * Either failure throws, so a built instance always holds an UPDATE operation.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;

class PatchMethod implements HttpMethod { 
  
  private final HttpOperation operation;
  
  PatchMethod(HttpMethodInfo info) {
    final Verb verb = info.getVerb();
    // Validates verb.
    if (verb != null) {
      throw new OperationNotSupportedException();
    }

    // Validates the content type header.
    final ContentTypeHandler 
      requestContentTypeHandler = info.getRequestContentTypeHandler();
    // A null handler fails first. Otherwise the request passes if its entity type is RESOURCEITEM
    // or its media type is the default one. For example, an ACTION content type with a non-default
    // media type is rejected.
    if (requestContentTypeHandler == null || 
        (requestContentTypeHandler.getEntityType() != ResourceEntityType.RESOURCEITEM &&
        !requestContentTypeHandler.isDefaultMediaType())) {
      ResourceLoggerManager.getDiagnosticLogger().fine("No valid content type was configured in this request.");
      // The reason is logged at fine level before the parse failure is thrown to the caller.
      throw new CannotParseContentException();
    }

    operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.UPDATE);
    
  }
  
  @Override
  public String toString() {
    return HttpMethod.Type.PATCH.toString();
  }

  @Override
  public HttpOperation getHttpOperation() {
    return operation;
  }

}
