/*
 * Defines the release-specific services the REST layer needs: a JSON factory, wrappers around
 * parsers, generators and nodes, a JsonUtil, logger begin and end calls, and metadata context
 * names. getInstance finds the single implementation registered through ServiceLoader, stores it
 * in a static field and returns it on every later call.
 */
package oracle.adf.internal.model.rest.release;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.json.JsonNodeWrapper;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;
import oracle.adf.share.logging.ADFLogger;

public abstract class ReleaseAdapter<F, P, G, N> {

  /**
   * Holds the loaded adapter; it stays null until the first getInstance call succeeds.
   */
  private static ReleaseAdapter instance = null;

  public abstract F createJsonFactory();

  public abstract JsonParserWrapper createParserWrapper(P parser);

  public abstract JsonGeneratorWrapper createGeneratorWrapper(G generator);

  public abstract JsonNodeWrapper createNodeWrapper(N node);
  
  public abstract JsonUtil createJsonUtil();
  
  public static ReleaseAdapter getInstance() {
      if (instance == null) {
          try {
              instance = getAdapter(ReleaseAdapter.class);
          } catch (Exception e) {
              // Wraps the checked failure, so callers get a RuntimeException when there is no
              // provider or more than one.
              throw new RuntimeException(e);
          }
      }
      return instance;
  }

  private static ReleaseAdapter getAdapter(Class interfaceClass) throws Exception {
      // Searches with the class's own loader, so only providers visible to that loader are found.
      Iterator<ReleaseAdapter> iter = ServiceLoader.load(interfaceClass, interfaceClass.getClassLoader()).iterator();
      if (!iter.hasNext()) {
          throw new Exception("no release adapter found");
      }
      ReleaseAdapter adapter = iter.next();

      // A second provider counts as an error, so exactly one registration is required.
      if (iter.hasNext()) {
          throw new Exception("multiple release adapters found");
      }
      return adapter;
  }

  public abstract void ADFLogger_begin(ADFLogger logger, Level level, String actionName);

  public abstract void ADFLogger_end(ADFLogger logger, String actionName);
  
  public abstract List<String> getMetadataContextName( HttpServletRequest request, HttpServletResponse response);
}
