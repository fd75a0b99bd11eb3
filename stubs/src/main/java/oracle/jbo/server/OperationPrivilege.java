/* Stand-in for the host framework: whether the current user may perform an operation on a row. */
package oracle.jbo.server;

/**
 * Outcome of a privilege check on a row.
 */
public enum OperationPrivilege {
    /** The operation is allowed. */
    AUTHORIZED,
    /** The operation is refused. */
    DENIED
}
