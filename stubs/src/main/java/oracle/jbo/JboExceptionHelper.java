/* Stand-in for the host framework: reads the detail messages out of a JboException and its peers. */
package oracle.jbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Helper over one {@link JboException}: collects the messages of its peer exceptions.
 */
public class JboExceptionHelper {
    private final JboException exception;

    /**
     * @param exception the exception to read
     */
    public JboExceptionHelper(JboException exception) {
        this.exception = exception;
    }

    /**
     * Returns the messages of the peer exceptions, depth first: each peer's message is followed by
     * the messages of its own peers.
     * @return the detail messages, empty if there are no peers
     */
    public List<String> getDetailsList() {
        List<String> details = new ArrayList<String>();
        Set<Throwable> visited = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        visited.add(exception);
        collectDetails(exception, details, visited);
        return details;
    }

    /**
     * Each exception is read once, so a cycle of peers ends.
     */
    private static void collectDetails(JboException ex, List<String> details, Set<Throwable> visited) {
        for (Throwable peer : ex.getExceptions()) {
            if (!visited.add(peer)) {
                continue;
            }
            details.add(peer.getMessage() != null ? peer.getMessage() : peer.toString());
            if (peer instanceof JboException) {
                collectDetails((JboException) peer, details, visited);
            }
        }
    }
}
