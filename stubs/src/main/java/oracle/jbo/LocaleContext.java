/* Stand-in for the host framework: the locale a request is served in. */
package oracle.jbo;

import java.util.Locale;

/**
 * Carries the locale used to pick labels, hints and messages.
 */
public class LocaleContext {
    private final Locale locale;

    /**
     * @param locale the locale; null means the default locale
     */
    public LocaleContext(Locale locale) {
        this.locale = (locale != null) ? locale : Locale.getDefault();
    }

    /**
     * @return the locale, never null
     */
    public Locale getLocale() {
        return locale;
    }
}
