/* Stand-in for the host framework: loads classes by name. */
package oracle.jbo.common;

/**
 * Class loading by name, through the context class loader of the thread when there is one.
 */
public final class JBOClass {

    private JBOClass() {
    }

    /**
     * @param className the fully qualified class name
     * @return the class
     * @throws ClassNotFoundException if no class of that name can be loaded
     */
    public static Class forName(String className) throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                // fall back to the loader of the framework
            }
        }
        return Class.forName(className);
    }
}
