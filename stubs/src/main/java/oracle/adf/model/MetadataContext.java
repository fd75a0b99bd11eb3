/* Stand-in for the host framework: the metadata-store session; there is no metadata store here. */
package oracle.adf.model;

import oracle.adf.share.mds.MDSLockedSessionOperations;

/**
 * Access to the metadata-store session. The stand-in has no metadata store: no sandbox is ever in
 * use, locking gives a fresh token and releasing it has nothing to flush.
 */
public final class MetadataContext {

    private MetadataContext() {
    }

    /**
     * @return false: there is no metadata store, hence no sandbox
     */
    public static boolean isUsingSandbox() {
        // Always false in this stub, whereas ADF's MetadataContext reports whether the current
        // metadata session runs in a sandbox.
        return false;
    }

    /**
     * @return a new lock token for the session
     */
    public static MDSLockedSessionOperations lockPrepareSession() {
        return new MDSLockedSessionOperations();
    }

    /**
     * Releases a token returned by lockPrepareSession.
     * @param operations the token
     */
    public static void releaseFlushSession(MDSLockedSessionOperations operations) {
        // no metadata store, so no pending metadata changes to flush
    }
}
