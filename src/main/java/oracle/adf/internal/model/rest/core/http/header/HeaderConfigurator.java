package oracle.adf.internal.model.rest.core.http.header;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Extends Serializable, so implementing classes must keep their own fields serializable for their
 * instances to serialize.
 */
public interface HeaderConfigurator extends Serializable {
  /**
   * <p>The headers the configurator is contributing to rest framework.</p>
   * @return a <tt>Map</tt> containg the REST framework headers.
   */
  Map<String, String> getHeaders();

  /**
   * <p>Returns the set of headers this configurator is suppresing.</p>
   * @return a Set of headers names.
   */
  Set<String> getSuppressedHeaderNames();

  /**
   * <p>Method used to set up the header configurator.</p>
   * @param headerConfiguratorInfo the header configurator information to set up with.
   */
  void setup(HeaderConfiguratorInfo headerConfiguratorInfo);
}
