/* Stand-in for the host framework: an application whose resources are served, found with ServiceLoader. */
package oracle.jbo.version;

/**
 * An application that registers its view objects, their committed rows and its top-level
 * resources per version with {@link VersionResolver#register}. It is listed in
 * META-INF/services/oracle.jbo.version.ServedApplication.
 */
public interface ServedApplication {

    /**
     * Registers the application's resources.
     */
    void register();
}
