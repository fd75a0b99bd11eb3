package oracle.adf.model.rest.services.exception;

import java.util.List;

import oracle.adf.internal.model.rest.core.http.StatusCode;
import oracle.adf.internal.model.rest.core.http.exception.HTTPResourceException;
import oracle.jbo.JboException;

/**
 * Subclass of {@link HTTPResourceException} for REST Exceptions that is
 * aware of {@link JboException} and its sub-classes and how to extract nested
 * messages from these exceptions.
 */
public class RestProcessingException extends HTTPResourceException {
  private static final long serialVersionUID = -354336821910448570L;
    
  /**
   * No cause is attached, so the details list holds only what the superclass adds.
   */
  public RestProcessingException(StatusCode statusCode) {
      super(statusCode);
  }

  public RestProcessingException(JboException cause, StatusCode statusCode) {
      super(statusCode);
      // The cause is registered so that getDetailsList can report its nested messages.
      addToExceptions(cause);
  }
    
  public List getDetailsList() {
      return getJboExceptionHelper().getDetailsList();
  }
}
