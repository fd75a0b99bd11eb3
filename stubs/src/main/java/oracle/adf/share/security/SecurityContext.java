/* Stand-in for the host framework: who the current user is. */
package oracle.adf.share.security;

import java.io.Serializable;

/**
 * The signed-in user of a context; "anonymous" when nobody signed in.
 */
public class SecurityContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Name of the user when nobody signed in. */
    public static final String ANONYMOUS = "anonymous";

    private final String userName;

    /**
     * @param userName the signed-in user, or null when nobody signed in
     */
    public SecurityContext(String userName) {
        this.userName = (userName != null) ? userName : ANONYMOUS;
    }

    /**
     * @return the user name, "anonymous" when nobody signed in
     */
    public String getUserName() {
        return userName;
    }
}
