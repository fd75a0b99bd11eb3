package oracle.adf.internal.model.rest.core.http.header;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class HeaderConfiguratorInfo {
  /**
   * Empty defaults mean both getters return a non-null, read-only collection even before any
   * setter runs.
   */
  private Map<String, String> setupMap = Collections.emptyMap();
  private Set<String>         suppressedHeaders = Collections.emptySet();
  
  /**
   * <p>Sets the Map of headers take by configurator.</p>
   * @param setupMap <tt>Map</tt> containing the REST framework headers to be set up.
   */
  public void setSetupMap(Map<String, String> setupMap) {
    // Kept as a read-only view: a null argument throws, and later changes to the caller's map
    // still show through.
    this.setupMap = Collections.unmodifiableMap(setupMap);
  }
  
  /**
   * <p>Returns the Map of headers the configurator has been initialized with.</p>
   * @return a <tt>Map</tt> containing all the headers the configurator has been initialized with.
   */
  public Map<String, String> getSetupMap() {
    return setupMap;
  }

  
  public void setSuppressedHeaders(Set<String> suppressedHeaders) {
    this.suppressedHeaders = Collections.unmodifiableSet(suppressedHeaders);
  }

  public Set<String> getSuppressedHeaderNames() {
    return suppressedHeaders;
  }
  
}
