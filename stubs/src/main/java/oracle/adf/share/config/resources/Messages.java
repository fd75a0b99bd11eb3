/* Stand-in for the host framework: the English message texts of the shared context layer. */
package oracle.adf.share.config.resources;

import java.util.ListResourceBundle;

/**
 * Message texts of the context layer, keyed by name. Texts are MessageFormat patterns.
 */
public class Messages extends ListResourceBundle {
    private static final Object[][] CONTENTS = {
        { "ADFCONTEXT_ERROR_READING_BASE_URL", "The base URL {0} cannot be read." },
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
