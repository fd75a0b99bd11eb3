package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.http.header.Accept;
import oracle.adf.internal.model.rest.core.http.header.UpsertMode;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;
import oracle.javatools.annotations.Concealed;

/**
 * Immutable bundle of the request data the method classes read: custom verb, Content-Type handler,
 * Accept header and upsert mode header. Any field may be null, and each method decides which ones
 * it requires.
 */
@Concealed
public class HttpMethodInfo {
  private final Verb verb;
  private final ContentTypeHandler requestContentTypeHandler;
  private final Accept acceptHeader;
  private final UpsertMode upsertModeHeader;

  /**
   * constructor
   * @param verb http custom verb
   * @param requestContentTypeHandler http request {@code Content-Type} handler
   * @param acceptHeader http header {@code Accept}
   */
  public HttpMethodInfo(Verb verb,
                        ContentTypeHandler requestContentTypeHandler,
                        Accept acceptHeader) {
    super();
    this.verb = verb;
    this.requestContentTypeHandler = requestContentTypeHandler;
    this.acceptHeader = acceptHeader;
    // Without an upsert mode header, a POST of a resource item always creates.
    this.upsertModeHeader = null;
  }
  
  /**
   * constructor
   * @param verb http custom verb
   * @param requestContentTypeHandler http request {@code Content-Type} handler
   * @param acceptHeader http header {@code Accept}
   * @param upsertModeHeader http upsert mode header
   */
  public HttpMethodInfo(Verb verb,
                        ContentTypeHandler requestContentTypeHandler,
                        Accept acceptHeader,
                        UpsertMode upsertModeHeader) {
    super();
    this.verb = verb;
    this.requestContentTypeHandler = requestContentTypeHandler;
    this.acceptHeader = acceptHeader;
    this.upsertModeHeader = upsertModeHeader;
  }

  public ContentTypeHandler getRequestContentTypeHandler() {
    return requestContentTypeHandler;
  }

  public Verb getVerb() {
    return verb;
  }

  /**
   * Package-private, so only the method classes read the Accept and upsert headers.
   */
  Accept getAcceptHeader() {
    return acceptHeader;
  }
  
  UpsertMode getUpsertMode() {
    return upsertModeHeader;
  }
  
  
}
