/*
 * Declares the HTTP method names and the one contract every method implementation here fulfils:
 * exposing the operation it resolved from the request.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.javatools.annotations.Concealed;

/**
 * http method internal interface.
 */
@Concealed
public interface HttpMethod {

    /**
     * http methods type.
     */
    enum Type {
        GET,
        POST,
        DELETE,
        PUT,
        PATCH,
        OPTIONS,
        HEAD,
        TRACE,
        CONNECT,
        BREW
    }
    
    public HttpOperation getHttpOperation();

}
