package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.model.config.AdfmConfig;

/**
 * The settings of the REST service that the domain follows. Effective-date range validation is on
 * unless the configuration property DateEffectiveRangeValidation is "false".
 */
public final class ServiceConfiguration {
    private static final String DATE_EFFECTIVE_RANGE_VALIDATION = "DateEffectiveRangeValidation";

    private final boolean dateEffectiveRangeValidationEnabled;

    ServiceConfiguration() {
        dateEffectiveRangeValidationEnabled =
            !"false".equals(AdfmConfig.getCustomProperty(DATE_EFFECTIVE_RANGE_VALIDATION));
    }

    /**
     * @return true when the effective-date attributes of effective-dated resources are set by the
     *         service only, so a request cannot set them
     */
    public boolean isDateEffectiveRangeValidationEnabled() {
        return dateEffectiveRangeValidationEnabled;
    }
}
