/* Stand-in for the host framework: facts about the server platform; no metadata store is present. */
package oracle.adf.share.platform;

/**
 * Server platform facts.
 */
public final class AdfServerPlatformUtil {

    private AdfServerPlatformUtil() {
    }

    /**
     * @return false: the stand-in has no metadata store
     */
    public static boolean isMDSAvailable() {
        // Always false in this stub, unlike the real check.
        return false;
    }
}
