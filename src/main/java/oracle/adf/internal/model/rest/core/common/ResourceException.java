/*
 * Abstract base for resource errors built on JboException: each constructor passes its arguments
 * straight to the matching JboException constructor (message bundle with code and parameters,
 * plain message, cause, or bundle with nested exceptions).
 */
package oracle.adf.internal.model.rest.core.common;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;

public abstract class ResourceException extends JboException {
  public ResourceException(Class<CSMessageBundle> csMessageBundle, String errorCode,
                           Object[] params) {
    super(csMessageBundle, errorCode, params);
  }

  public ResourceException(String msg) {
    super(msg);
  }

  public ResourceException(Throwable throwable) {
    super(throwable);
  }

  public ResourceException(Class resBundleClass, String errorCode, Object[] params,
                           Exception[] excs) {
    super(resBundleClass, errorCode, params, excs);
  }
  
  /**
   * Delegates the client-error check on this exception to RESTError; being final, subclasses
   * cannot change it.
   */
  public final boolean isClientException() {
    return RESTError.isJboClientException(this);
  }
}
