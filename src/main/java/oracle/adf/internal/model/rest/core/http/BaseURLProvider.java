package oracle.adf.internal.model.rest.core.http;

import java.net.URL;

/**
 * Provides the information about ADF Model application context root.
 */
public interface BaseURLProvider {

  /**
   * Returns the current service context root.
   *
   * @return {@code URL} representing the base URL of the application.
   */
  URL getBaseURL();
}
