/*
 * Return modes, each tied to a lower-case text value that toString gives back.
 */
package oracle.adf.internal.model.rest.core.common;

public enum ResourceReturnMode {
        REPRESENTATION("representation"),
        MINIMAL("minimal");

        private final String value;

        private ResourceReturnMode(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Matches the text ignoring case, so "Minimal" gives MINIMAL; unknown or null text throws
         * IllegalArgumentException carrying that text.
         */
        public static ResourceReturnMode fromString(String value) {
            for (ResourceReturnMode v : values()) {
                if (v.value.equalsIgnoreCase(value)) {
                    return v;
                }
            }
            throw new IllegalArgumentException(value);
        }
    }
