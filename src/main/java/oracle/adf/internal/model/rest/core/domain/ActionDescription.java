/*
 * Holds the describe-time data of one resource action; everything is fixed at construction except
 * the property map, which any caller can fill and read back in insertion order. The constructor
 * wraps the request and response media-type arrays as fixed-size lists. It keeps the parameter
 * list it is given and hands it out only as a read-only view.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.LocaleContext;
import oracle.jbo.server.OperationAnnotation;

/**
 * The describe-time view of one action of a resource: its type and name, the media types of its
 * request and response, and for a custom action its parameters and result type. Its properties
 * are set by the configuration of the describe (e.g. "method", the HTTP method).
 */
public class ActionDescription {
    private final ActionType type;
    private final String name;
    private final List<ParameterDescription> parameters;
    private final String resultType;
    private final OperationAnnotation annotation;
    private final LocaleContext localeContext;
    private final Collection<String> requestType;
    private final Collection<String> responseType;
    /**
     * A LinkedHashMap, so properties come back in the order they were put. It is the only mutable
     * state, and getProperties returns this same map to every caller, so they all share it.
     */
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    /**
     * @param name the name of the action: "get", "create", ... for a standard action, the method
     *        name for a custom one
     * @param requestType the media types of the request, empty when it has no body
     * @param responseType the media types of the response, empty when it has no body
     */
    ActionDescription(ActionType type, String name, List<ParameterDescription> parameters, String resultType,
                      OperationAnnotation annotation, LocaleContext localeContext, String[] requestType,
                      String[] responseType) {
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.resultType = resultType;
        this.annotation = annotation;
        this.localeContext = localeContext;
        // Arrays.asList wraps each array without copying, so the lists are fixed-size and add or
        // remove on them throws. A null array throws NullPointerException here, so an action with
        // no body needs an empty array.
        this.requestType = Arrays.asList(requestType);
        this.responseType = Arrays.asList(responseType);
    }

    public ActionType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the parameters of a custom action, in order; empty for a standard action
     */
    public List<ParameterDescription> getParameters() {
        // A view, not a copy: changes made to the list the constructor got still show through it.
        // A null parameter list throws NullPointerException here, not at construction.
        return Collections.unmodifiableList(parameters);
    }

    /**
     * @return the Java type of the result of a custom action, or null
     */
    public String getResultType() {
        return resultType;
    }

    /**
     * @return the documenting annotation of the action, or null
     */
    public OperationAnnotation getAnnotation() {
        return annotation;
    }

    public LocaleContext getLocaleContext() {
        return localeContext;
    }

    public Collection<String> getRequestType() {
        return requestType;
    }

    public Collection<String> getResponseType() {
        return responseType;
    }

    /**
     * @return the properties of the action, by name; may be changed
     */
    public Map<String, Object> getProperties() {
        // Returned as is, not as a copy; entries added through it are seen by every later caller.
        return properties;
    }
}
