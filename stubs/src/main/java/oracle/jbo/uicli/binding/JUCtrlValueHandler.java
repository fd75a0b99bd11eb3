/* Stand-in for the host framework: the marker type of handlers that read and write bound values. */
package oracle.jbo.uicli.binding;

/**
 * Handles values of value bindings.
 */
public interface JUCtrlValueHandler {
}
