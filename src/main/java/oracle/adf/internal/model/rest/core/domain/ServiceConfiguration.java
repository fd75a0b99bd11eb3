/*
 * Reads two service switches from the ADFM custom properties once, when an instance is created,
 * and exposes them as fixed booleans. Each ResourceTree creates its own instance, so a tree sees
 * the values current at its construction.
 */
package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.model.config.AdfmConfig;

/**
 * The settings of the REST service that the domain follows. Effective-date range validation is on
 * unless the configuration property DateEffectiveRangeValidation is "false"; the compact view is
 * off unless CompactView is "true".
 */
public final class ServiceConfiguration {
    private static final String DATE_EFFECTIVE_RANGE_VALIDATION = "DateEffectiveRangeValidation";
    private static final String COMPACT_VIEW = "CompactView";

    private final boolean dateEffectiveRangeValidationEnabled;
    private final boolean compactViewEnabled;

    ServiceConfiguration() {
        // Only the exact string "false" turns validation off; "False", "no" or any other value
        // leaves it on, since String.equals is case-sensitive.
        dateEffectiveRangeValidationEnabled =
            !"false".equals(AdfmConfig.getCustomProperty(DATE_EFFECTIVE_RANGE_VALIDATION));
        // The reverse default: only the exact string "true" turns the compact view on, and "TRUE"
        // leaves it off.
        compactViewEnabled = "true".equals(AdfmConfig.getCustomProperty(COMPACT_VIEW));
    }

    /**
     * @return true when the effective-date attributes of effective-dated resources are set by the
     *         service only, so a request cannot set them
     */
    public boolean isDateEffectiveRangeValidationEnabled() {
        return dateEffectiveRangeValidationEnabled;
    }

    /**
     * @return true when clients show the resources in a compact view by default: the
     *         configuration property CompactView is "true"
     */
    public boolean isCompactViewEnabled() {
        return compactViewEnabled;
    }
}
