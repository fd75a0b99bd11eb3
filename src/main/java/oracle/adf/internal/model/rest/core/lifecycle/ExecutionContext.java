/*
 * Holds the mutable state of one operation run: its processing context and type, the chosen
 * operation, a primary error, collected errors, validation errors and warnings. getAllErrors joins
 * validation errors with the primary error and alone drives hasError, while getErrors joins
 * validation errors with the collected list, so addError never makes hasError true.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.Operation;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.RESTError;

/**
 * Variables required for a single operation (execution) run.
 * 
 */
public final class ExecutionContext {
    private final ResourceProcessingContext processingContext;
    private final OperationType operationType;

    private Operation operation = null;
    private RESTError error;

    /**
     * Starts as an immutable empty list and is only replaced as a whole by setValidationErrors,
     * never appended to.
     */
    private List<RESTError> validationErrors = Collections.emptyList();
    private List<RESTError> errors = new LinkedList<RESTError>();
    private List<RESTError> warnings = new LinkedList<RESTError>();


    ExecutionContext(ResourceProcessingContext processingContext, OperationType operationType) {
        this.processingContext = processingContext;
        this.operationType = operationType;
    }

    ResourceProcessingContext getResourceProcessingContext() {
        return processingContext;
    }

    OperationType getOperationType() {
        return operationType;
    }

    void setOperation(Operation operation) {
        this.operation = operation;
    }

    Operation getOperation() {
        return operation;
    }

    /**
     * Sets the primary error and discards earlier collected errors: after addError(a),
     * addError(b), setError(ex), the collected list holds only the error built from ex.
     */
    void setError(Exception jboEx) {
        RESTError error =
            new RESTError(RESTError.createExecutionErrorContext(processingContext.getId()), jboEx);
        if (!errors.isEmpty()) {
            errors.clear();
        }
        errors.add(error);
        
        this.error = error;
    }

    /**
     * Sets only the primary error; collected errors stay as they are.
     */
    void setError(RESTError error) {
        this.error = error;
    }

    void addError(RESTError error) {
        errors.add(error);
    }

    void addWarning(RESTError error) {
        warnings.add(error);
    }

    boolean hasError() {
        return !getAllErrors().isEmpty();
    }

    void setValidationErrors(List<Exception> validationExceptions) {
        // Replaces rather than appends; null restores the immutable empty list.
        if (validationExceptions == null) {
            validationErrors = Collections.emptyList();
        } else {
            validationErrors = new LinkedList<RESTError>();
            for (Exception validationException : validationExceptions) {
                validationErrors.add(
                    new RESTError(RESTError.createExecutionErrorContext(processingContext.getId()),
                    validationException));
            }
        }
    }

    /**
     * Get all errors (could include execution + validation errors).
     *
     * @return all errors
     */
    List<RESTError> getAllErrors() {
       // No validation errors and no primary error give an immutable empty list; two validation
       // errors plus a primary error give a new three-element list with the validation errors
       // first.
       if (validationErrors.isEmpty()) {
           return error == null ? Collections.<RESTError>emptyList() : Collections.singletonList(error);
       } else {
           if (error == null) {
               return validationErrors;
           }
           else {
               final List<RESTError> allErrors = new LinkedList<RESTError>(validationErrors);
               allErrors.add(error);
               return allErrors;
           }
       }
    }

    /**
     * Validation errors followed by the collected errors.
     *
     * @return all errors
     */
    List<RESTError> getErrors() {
        final List<RESTError> allErrors = new LinkedList<RESTError>();
        allErrors.addAll(validationErrors);
        allErrors.addAll(errors);

        return allErrors;
    }

    /**
     * Returns the stored list itself, so changes made by a caller affect this context.
     */
    List<RESTError> getWarnings() {
        return warnings;
    }
}
