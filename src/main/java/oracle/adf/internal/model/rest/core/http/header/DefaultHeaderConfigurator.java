/*
 * Holds one map of headers to add and one set of names to suppress; setup replaces both wholesale.
 * HttpResponseHandler calls setup with a copy of its headers, then reads getSuppressedHeaderNames
 * and getHeaders.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Header configurator that contributes and suppresses the headers it was set up with; none until
 * {@link #setup} runs.
 */
public class DefaultHeaderConfigurator implements HeaderConfigurator {
  private static final long serialVersionUID = 1L;

  private HashMap<String, String> headers = new HashMap<String, String>();
  private HashSet<String> suppressedHeaderNames = new HashSet<String>();

  @Override
  public Map<String, String> getHeaders() {
    // These are read-only views of the current collections; a view taken before a later setup
    // still shows the old map, because setup assigns new ones.
    return Collections.unmodifiableMap(headers);
  }

  @Override
  public Set<String> getSuppressedHeaderNames() {
    return Collections.unmodifiableSet(suppressedHeaderNames);
  }

  /**
   * Copies the headers and suppressed names of the given information, replacing earlier ones.
   */
  @Override
  public void setup(HeaderConfiguratorInfo headerConfiguratorInfo) {
    // Copying means that later changes to the info's collections do not reach this configurator.
    this.headers = new HashMap<String, String>(headerConfiguratorInfo.getSetupMap());
    this.suppressedHeaderNames = new HashSet<String>(headerConfiguratorInfo.getSuppressedHeaderNames());
  }
}
