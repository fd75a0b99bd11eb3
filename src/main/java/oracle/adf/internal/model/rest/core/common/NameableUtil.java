/*
 * Builds read-only lookup maps from arrays of named objects, keyed by each name either as given or
 * upper-cased.
 */
package oracle.adf.internal.model.rest.core.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class NameableUtil {
    private NameableUtil() {
        // Not instantiable.
    }


    public static <T extends Nameable> Map<String, T> createMap(final T[] types) {
        return createMap(types, false);
    }

    public static <T extends Nameable> Map<String, T> createUpperCaseMap(final T[] types) {
        return createMap(types, true);
    }

    private static <T extends Nameable> Map<String, T> createMap(final T[] types, final boolean pUpperCase) {
        final Map<String, T> map = new HashMap<String, T>(types.length);
        for (final T type : types) {
            final String key;
            if (pUpperCase)
                key = type.getName().toUpperCase();
            else
                key = type.getName();
            // A later element with the same key replaces an earlier one, so duplicate names keep
            // the last element; upper-casing uses the default locale.
            map.put(key, type);
        }
        return Collections.unmodifiableMap(map);
    }

}
