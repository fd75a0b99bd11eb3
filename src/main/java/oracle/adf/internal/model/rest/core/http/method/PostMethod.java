/*
 * Turns a POST request into a creation, upsert, action execution or batch operation, chosen by the
 * entity type of the request content type. The constructor checks in order: a content type handler
 * is present, there is no custom verb, and the entity type is known. A default media type with no
 * entity type counts as a resource item. A switch then picks the operation.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.header.UpsertMode;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;

class PostMethod implements HttpMethod {
  
  private final HttpOperation operation;

  PostMethod(HttpMethodInfo info) {
    final Verb verb = info.getVerb();
    // Validates the content type header.
    final ContentTypeHandler 
      requestContentTypeHandler = info.getRequestContentTypeHandler();
    // The content type is checked before the verb. A request missing its content type and also
    // carrying a verb therefore fails with a parse error, not as not supported.
    if (requestContentTypeHandler == null) {
      ResourceLoggerManager.getDiagnosticLogger().fine("No content type was configured in this request.");
      throw new CannotParseContentException();
    }

    // Validates verb.
    if (verb != null) {
      throw new OperationNotSupportedException();
    }

    // Validates media type.
    ResourceEntityType resourceEntityType = requestContentTypeHandler.getEntityType(); 

    if (resourceEntityType == null) {
      // A missing entity type is tolerated only for the default media type, which is read as a
      // resource item. Any other media type is logged with its value and rejected.
      if (requestContentTypeHandler.isDefaultMediaType()) {
        resourceEntityType = ResourceEntityType.RESOURCEITEM;
      } else {
        ResourceLoggerManager.getDiagnosticLogger()
                             .fine("The content type is not a ADFm REST entity. Content-Type: " +
                                   requestContentTypeHandler.getMediaType().toString());
        throw new CannotParseContentException();
      }
    }
    
    switch (resourceEntityType) {
    case RESOURCEITEM:
      final UpsertMode upsertMode = info.getUpsertMode();

      // Upsert is chosen only when the optional upsert header is present and reports upsert mode.
      // An absent header means a plain creation.
      if (upsertMode != null && upsertMode.isUpsertMode()) {
        operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.UPSERT);
      } else {
        operation = new HttpOperation (HttpOperationType.RESOURCE, OperationType.CREATION);
      }
      break;
    case ACTION:
      operation = new HttpOperation(HttpOperationType.RESOURCE, OperationType.EXECUTION);
      break;
    case BATCH:
      // A batch carries a null operation type; the BATCH HTTP operation type alone identifies it.
      operation = new HttpOperation(HttpOperationType.BATCH, null);
      break;
    default:
      // Any other entity type, such as a description, is not an accepted POST body.
      throw new CannotParseContentException();
    } 
    
  }
  
  @Override
  public String toString() {
    return HttpMethod.Type.POST.toString();
  }

  @Override
  public HttpOperation getHttpOperation() {
    return operation;
  }


 }
