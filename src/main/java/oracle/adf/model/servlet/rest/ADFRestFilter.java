/*
 * Servlet filter that runs each request, except in design time, inside the lifecycle of a
 * request-context controller before passing it down the chain. init reads the path-format
 * parameter, detects the design-time context and resolves an optional custom controller class
 * once. For each request, doFilter creates a controller, then calls enter and beginLifeCycle with
 * the path, headers, cookies and locale. It then stores a base URL in the current ADFRestContext
 * and forwards a wrapped request whose path info and servlet path come from the controller.
 * endLifeCycle and exit sit in finally blocks, so they run even when the chain throws.
 */
package oracle.adf.model.servlet.rest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.internal.model.rest.core.http.BaseResourceServlet;
import oracle.adf.internal.model.rest.core.http.BaseURLProvider;
import oracle.adf.internal.model.rest.core.http.RESTHttpResponseWrapper;
import oracle.adf.internal.model.rest.core.http.StatusCode;
import oracle.adf.internal.model.rest.core.http.header.DefaultHeaderConfigurator;
import oracle.adf.model.rest.ServiceProviderLoader;
import oracle.adf.model.rest.services.RequestContextController;
import oracle.adf.model.rest.services.common.ADFRestContext;
import oracle.adf.model.rest.services.exception.RestProcessingException;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.JboException;

/**
 * This servlet filter is responsible for some initialisation that needs to be done.
 */
public final class ADFRestFilter implements Filter {
  public static final String INIT_PARAMETER_MDS_LANG_INFO_IN_URL = "mdsLangInfoInPath";
  private static final ADFLogger LOGGER =
    ADFLogger.createADFLogger(ADFRestFilter.class);
  private Class restContextControllerClass;
  private boolean mIsDesignTime   = false;
  // Whether MDS language info is expected in the url path
  private boolean urlFormatV2 = false;

  public void init(FilterConfig filterConfig) throws ServletException {
    if (LOGGER.isFinest()){
      LOGGER.finest( "ADFRestFilter initialized. " );
    }
    String pathParamEnabled =
      filterConfig.getInitParameter(INIT_PARAMETER_MDS_LANG_INFO_IN_URL);
    // A missing parameter means true; any value other than "true" (ignoring case) means false, as
    // Boolean.parseBoolean decides.
    urlFormatV2 =
        pathParamEnabled == null ? true : Boolean.parseBoolean(pathParamEnabled);
    ServletContext servletContext = filterConfig.getServletContext();
    // Design time is recognised only by the servlet context's name; in that case doFilter passes
    // every request straight through.
    mIsDesignTime =
        "Design Time Engine Servlet Context".equals(servletContext.getServletContextName());
    // Resolved once here; doFilter builds a fresh controller instance from this class on every
    // request.
    restContextControllerClass = getCustomControllerClass();
  }

  public void doFilter(ServletRequest servletRequest,
                       ServletResponse servletResponse,
                       FilterChain filterChain) throws IOException,
                                                       ServletException {
    if (LOGGER.isFinest()) {
        LOGGER.finest( "ADFRestFilter initialized." );
    }
    if (mIsDesignTime) {
        filterChain.doFilter(servletRequest, servletResponse);
        return;
    }
    HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
    HttpServletResponse httpResponse = (HttpServletResponse)servletResponse;
    RequestContextController restController;
    // A new controller is made per request, so no controller instance is shared between requests.
    // An instantiation failure is thrown before the try block below, so handleException does not
    // see it.
    if (restContextControllerClass != null) {
        try {
            restController = (RequestContextController)restContextControllerClass.newInstance();
        } catch (Throwable th) {
            throw new RestProcessingException(new JboException(th), StatusCode.INTERNAL_SERVER_ERROR);
        }
    } else {
        restController = RequestContextController.createDefaultInstance();
    }
    try {
      restController.setUrlFmt(urlFormatV2);
      restController.enter();
      try {
        restController.beginLifeCycle(httpRequest.getPathInfo(),
                                      BaseResourceServlet.createHeaderMapFromRequest(httpRequest),
                                      getCookiesMap(httpRequest.getCookies()),
                                      httpRequest.getLocale());
        // Runs before the chain so code further down can read the base URL from the current
        // context.
        handleBaseURL(httpRequest);
        HttpServletRequestWrapper wrapper = wrapRequest(httpRequest, restController);
        filterChain.doFilter(wrapper, servletResponse);
      } finally {
        restController.endLifeCycle();
      }
    } catch (RestProcessingException rpe) {
      try {
        handleException(rpe, httpResponse);
        return;
      }
      catch (Exception e) {
        LOGGER.severe("Unexpected error", e);
        httpResponse.setStatus(StatusCode.INTERNAL_SERVER_ERROR.getCode());
      }
    } finally {
      restController.exit();
    }
  }

  public void destroy() {}

  private void handleBaseURL(HttpServletRequest request) {
    ADFContext adfContext = ADFContext.findCurrent();
    if (adfContext instanceof ADFRestContext) {
      URL baseURL = ((BaseURLProvider) adfContext).getBaseURL();
      if (baseURL == null) {
        String requestURL = request.getRequestURL().toString();
        try {
          URL url = new URL(requestURL);
          String port = url.getPort() == -1 ? "" : ":" + url.getPort();
          String baseURLString =
            request.getScheme() + "://" + request.getServerName() + port +
            request.getContextPath();
          ((ADFRestContext) adfContext).setBaseURL(baseURLString);
        }
        catch (MalformedURLException e) {
          LOGGER.severe(e);
        }
      }
    }
  }


  /**
   * Null or empty input yields an immutable empty map. When names repeat, the later cookie in the
   * array overwrites the earlier one. Capacity equal to the cookie count with load factor 1 avoids
   * rehashing.
   */
  private static Map<String, String> getCookiesMap(Cookie[] cookies) {
    if (cookies == null || cookies.length == 0) {
      return Collections.emptyMap();
    }
    // Allow only one value per name
    Map<String, String> cookieNameValuePair = new HashMap<String, String>(cookies.length, 1F);
    for (Cookie c: cookies) {
      cookieNameValuePair.put(c.getName(), c.getValue());
    }
    return cookieNameValuePair;
  }

  private HttpServletRequestWrapper wrapRequest(HttpServletRequest httpRequest,
                                                final RequestContextController restController) {
    // getPathInfo prefers the controller's path with the segment removed and falls back to the
    // container's value when that is null. getServletPath appends the controller's segments to the
    // original servlet path, so "/s" plus "/x" gives "/s/x".
    return new HttpServletRequestWrapper(httpRequest) {
      @Override
      public String getPathInfo() {
        String modifiedPathInfo = restController.getPathInfoWithoutSegment();
        if (modifiedPathInfo != null) {
          return modifiedPathInfo;
        }
        return super.getPathInfo();
      }
      
      @Override
      public String getServletPath() {
        String servletPath = super.getServletPath();
        String servletPathWithSegments = restController.getServletPathWithSegments();
        if (servletPathWithSegments != null) {
          servletPath += servletPathWithSegments;
        }
        return servletPath;
      }
    };
  }

  /**
   * Load the custom class implementing RequestContextController.
   * 
   * If there is no custom class null is returned.
   * 
   * @return The custom RequestContextController class or null if no custom class
   *         found.
   *         ADFRestFilter will load default framework's controller.
   */
  private Class getCustomControllerClass() {     
      // Only the class of the loaded instance is kept; the instance itself is dropped. A
      // ClassNotFoundException is logged at finest, and null then selects the default controller.
      try {
          RequestContextController rc =  (RequestContextController) ServiceProviderLoader.load(RequestContextController.class, false, true);
          if (rc != null) {
              if (LOGGER.isFinest()) {
                  LOGGER.finest( "ADFRestFilter will use "  + rc.getClass() );
              }
              return rc.getClass(); 
          }
      } catch (ClassNotFoundException th) {
          if (LOGGER.isFinest()) {
              LOGGER.finest(th);
          }
      } 
      if (LOGGER.isFinest()) {
          LOGGER.finest( "No ContextController defined. " +
                                                  "Loading default framework's controller.");
      }
      return null;
  }
  
  private void handleException(RestProcessingException exception, 
                                   HttpServletResponse httpResponse) throws Exception {
      if (LOGGER.isWarning()){
          LOGGER.severe( exception );
      }
      // The error response goes through a wrapper that uses the default header configuration, and
      // the static RequestContextController.handleException receives both the exception and that
      // wrapper.
      RESTHttpResponseWrapper responseWrapper = 
        BaseResourceServlet.createResponseWrapper(httpResponse, (new DefaultHeaderConfigurator()));
      RequestContextController.handleException(exception, responseWrapper);
  }

    
  
}
