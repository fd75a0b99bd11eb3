/* Stand-in for the host framework: the token of a locked metadata-store session. */
package oracle.adf.share.mds;

/**
 * Opaque token for a locked metadata-store session.
 */
public class MDSLockedSessionOperations {
}
