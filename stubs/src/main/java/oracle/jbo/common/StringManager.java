/* Stand-in for the host framework: looks up and formats message texts from resource bundles. */
package oracle.jbo.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads message texts from resource bundles by bundle name and key. It holds no state of its own,
 * so it can be used while other classes are being initialized.
 */
public final class StringManager {

    private StringManager() {
    }

    /**
     * Returns the text of key in the named bundle, formatted with MessageFormat when parameters
     * are given.
     * @param bundleClassName the fully qualified name of the bundle (class or properties file)
     * @param key the message id
     * @param defaultText the text used when the bundle or the key is missing; when null, the key
     *        itself is used
     * @param params the message parameters, may be null
     * @return the (formatted) text
     */
    public static String getString(String bundleClassName, String key, String defaultText, Object[] params) {
        String text = null;
        if (bundleClassName != null && key != null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(bundleClassName);
                text = bundle.getString(key);
            } catch (MissingResourceException e) {
                text = null;
            }
        }
        if (text == null) {
            text = (defaultText != null) ? defaultText : key;
        }
        if (text != null && params != null && params.length > 0) {
            text = MessageFormat.format(text, params);
        }
        return text;
    }
}
