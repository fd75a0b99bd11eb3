/* Stand-in for the host framework: names the binding definition file of the client application. */
package oracle.jbo.uicli.mom;

/**
 * Metadata of the client application.
 */
public final class JUMetaObjectManager {
    /** System property that names the client binding definition file. */
    private static final String CLIENT_CPX_PROPERTY = "oracle.jbo.uicli.clientCpxName";

    private JUMetaObjectManager() {
    }

    /**
     * @return the name of the client binding definition file, "DataBindings.cpx" unless the
     *         system property oracle.jbo.uicli.clientCpxName names another
     */
    public static String getClientCpxName() {
        return System.getProperty(CLIENT_CPX_PROPERTY, "DataBindings.cpx");
    }
}
