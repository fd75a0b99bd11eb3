/* Stand-in for the host framework: the describing texts of a custom operation and its parameters. */
package oracle.jbo.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describing texts of an operation: its own label and description, those of its parameters, of its
 * return value and of the request parameter of a standard operation. The texts do not vary by
 * locale.
 */
public class OperationAnnotation extends AnnotationTexts {
    private final Map<String, OperationParamAnnotation> parameterAnnotations;
    private final OperationParamAnnotation returnAnnotation;
    private final OperationParamAnnotation requestParameterAnnotation;

    /**
     * @param label the label of the operation, may be null
     * @param description the description of the operation, may be null
     * @param parameterAnnotations the texts of the parameters by parameter name, may be null
     * @param returnAnnotation the texts of the return value, may be null
     * @param requestParameterAnnotation the texts of the request parameter of a standard
     *        operation, may be null
     */
    public OperationAnnotation(String label, String description,
                               Map<String, OperationParamAnnotation> parameterAnnotations,
                               OperationParamAnnotation returnAnnotation,
                               OperationParamAnnotation requestParameterAnnotation) {
        super(label, description);
        this.parameterAnnotations = (parameterAnnotations != null) ?
            Collections.unmodifiableMap(new LinkedHashMap<String, OperationParamAnnotation>(parameterAnnotations)) :
            Collections.<String, OperationParamAnnotation>emptyMap();
        this.returnAnnotation = returnAnnotation;
        this.requestParameterAnnotation = requestParameterAnnotation;
    }

    /**
     * @return the texts of the parameters by parameter name, in parameter order; never null
     */
    public Map<String, OperationParamAnnotation> getParameterAnnotations() {
        return parameterAnnotations;
    }

    /**
     * @return the texts of the return value, or null
     */
    public OperationParamAnnotation getReturnAnnotation() {
        return returnAnnotation;
    }

    /**
     * @return the texts of the request parameter of a standard operation, or null
     */
    public OperationParamAnnotation getStandardOperationRequestParameterAnnotation() {
        return requestParameterAnnotation;
    }

    /**
     * Describing texts of one parameter or of a return value.
     */
    public static class OperationParamAnnotation extends AnnotationTexts {

        /**
         * @param label the label, may be null
         * @param description the description, may be null
         */
        public OperationParamAnnotation(String label, String description) {
            super(label, description);
        }
    }
}
