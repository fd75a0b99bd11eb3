/* Stand-in for the host framework: the marker type of handlers for input values of bindings. */
package oracle.jbo.uicli.binding;

/**
 * Handles input values of value bindings.
 */
public interface JUCtrlInputValueHandler {
}
