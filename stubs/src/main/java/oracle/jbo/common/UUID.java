/* Stand-in for the host framework: makes unique identifiers. */
package oracle.jbo.common;

/**
 * Unique identifiers.
 */
public final class UUID {

    private UUID() {
    }

    /**
     * @return a new random identifier; its string form is unique
     */
    public static java.util.UUID generateUUID() {
        return java.util.UUID.randomUUID();
    }
}
