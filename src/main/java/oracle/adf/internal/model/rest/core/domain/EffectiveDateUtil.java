/*
 * Turns the range properties of an effective-date range delete into two dates and passes them to
 * the item's row, and rejects requests that set an effective-date attribute. A missing end becomes
 * a fixed bound, so a request giving only RangeStartDate covers that day through END_OF_TIME. The
 * class keeps no state. Its static methods are called by the domain code of this package.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.sql.Date;
import java.util.Map;

import oracle.adf.internal.model.rest.core.exception.InvalidAttributeException;
import oracle.adf.model.rest.RestTypeConverter;

/**
 * Rules of effective-dated resources: the range of an effective-date range operation, given by the
 * properties RangeStartDate and RangeEndDate (dates, or their yyyy-MM-dd text; an open end when
 * missing), and the attributes a request may not set.
 */
public final class EffectiveDateUtil {
    /**
     * The property holding the first day of the range.
     */
    public static final String RANGE_START_DATE = "RangeStartDate";
    /**
     * The property holding the last day of the range.
     */
    public static final String RANGE_END_DATE = "RangeEndDate";

    /**
     * Used when RangeStartDate is missing, so the range has no lower limit.
     */
    private static final Date BEGINNING_OF_TIME = Date.valueOf("0001-01-01");
    /**
     * Used when RangeEndDate is missing, so the range has no upper limit.
     */
    private static final Date END_OF_TIME = Date.valueOf("4712-12-31");

    private EffectiveDateUtil() {
    }

    /**
     * Rejects setting the start or end date of an effective-dated row: the service sets them.
     * @param attribute the attribute, null when the resource has none of the name (nothing to check)
     * @throws InvalidAttributeException for an effective-date attribute
     */
    static void validateUpdateAttribute(Attribute attribute) {
        if (attribute != null && attribute.isEffectiveDateAttribute()) {
            throw new InvalidAttributeException(attribute.getName());
        }
    }

    /**
     * Deletes the periods of the item that lie in the range: the rows of the item valid only
     * within it are removed, the rows reaching into it are shortened.
     */
    static void doEffectiveDateRangeDelete(ResourceItem item, Map<String, Object> effDateRangeProperties) {
        // The start is converted before the end. The map itself must not be null, so callers pass
        // it even when it holds neither property.
        item.getRow().removeEffectiveDateRange(toDate(effDateRangeProperties.get(RANGE_START_DATE), BEGINNING_OF_TIME),
                                               toDate(effDateRangeProperties.get(RANGE_END_DATE), END_OF_TIME));
    }

    private static Date toDate(Object value, Date missing) {
        if (value == null) {
            return missing;
        }
        // A Date is used as given. Any other value, such as yyyy-MM-dd text, is converted from its
        // string form by RestTypeConverter.
        return value instanceof Date ? (Date) value : (Date) RestTypeConverter.toJavaType(value.toString(), Date.class);
    }
}
