/*
 * Client error for a failed precondition. The flag selects message 11304 when true and 11412 when
 * false, and isNotModified reports that flag; the no-argument constructor uses false.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class PreconditionFailedException extends BadRequestException {

    private final boolean notModified;

    public PreconditionFailedException() {
        this(false);
    }

    public PreconditionFailedException(boolean notModified) {
        super(CSMessageBundle.class, notModified ? "11304" : "11412", null);
        this.notModified = notModified;
    }

    /**
     * Wraps a not-found exception as the cause and leaves the flag false.
     */
    public PreconditionFailedException(ResourceNotFoundException ex) {
        super(ex);
        this.notModified = false;
    }

    public boolean isNotModified() {
        return notModified;
    }
}
