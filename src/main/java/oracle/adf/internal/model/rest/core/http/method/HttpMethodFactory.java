package oracle.adf.internal.model.rest.core.http.method;

import oracle.javatools.annotations.Concealed;

/**
 * factory to build all the http method.
 */
@Concealed
public final class HttpMethodFactory {

    private HttpMethodFactory() {
        // To avoid create instance.
    }

    /**
     * factory entry point.
     *
     * @param httpMethodType
     *          http method type
     * @param httpMethodInfo
     *           http method information
     * @return
     *          one of the http method, or null if the method type is not supported
     */
    public static HttpMethod createHTTPMethod(HttpMethod.Type httpMethodType,
                                              HttpMethodInfo httpMethodInfo ) {
        // Only GET, POST, DELETE, PUT and PATCH are built; other types yield null. Constructors
        // throw when the verb or headers do not suit the method. A null type throws
        // NullPointerException at the switch.
        switch (httpMethodType) {
        case GET:
          return new GetMethod(httpMethodInfo);
        case POST:
            return new PostMethod(httpMethodInfo);
        case DELETE:
            return new DeleteMethod(httpMethodInfo);
        case PUT:
            return new PutMethod(httpMethodInfo);
        case PATCH:
            return new PatchMethod(httpMethodInfo);
        default:
            return null;
            
        }
    }
}
