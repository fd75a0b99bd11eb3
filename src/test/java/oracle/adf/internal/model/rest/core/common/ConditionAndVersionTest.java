/*
 * Checks two rules. When both match and none-match conditions are given, the match condition wins,
 * and an empty value list allows any state. The framework version is read from the second argument
 * of a version definition.
 */
package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.version.VersionDef;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConditionAndVersionTest {

    @Test
    void matchWinsAndAnEmptyListAllowsAnyState() {
        Map<ConditionType, List<String>> headers = new EnumMap<>(ConditionType.class);
        headers.put(ConditionType.NONE_MATCH, Arrays.asList("a"));
        // This empty list is what makes isAnyStateAllowed true below.
        headers.put(ConditionType.MATCH, Collections.<String>emptyList());
        Condition condition = Condition.createCondition(headers);
        assertEquals(ConditionType.MATCH, condition.getConditionType());
        assertTrue(condition.isAnyStateAllowed());

        // With MATCH gone, the single-value NONE_MATCH list decides, and a specific value does not
        // allow any state.
        headers.remove(ConditionType.MATCH);
        condition = Condition.createCondition(headers);
        assertEquals(ConditionType.NONE_MATCH, condition.getConditionType());
        assertFalse(condition.isAnyStateAllowed());
    }

    @Test
    void frameworkVersionComesFromTheVersionDefinition() {
        assertEquals(FrameworkVersion.INVALID, FrameworkVersion.fromString("8"));
        // "3" parses to V3 and the non-numeric "x" gives INVALID.
        assertEquals(FrameworkVersion.V3, FrameworkVersion.getDefaultVersion(new VersionDef("9.0", "3")));
        assertEquals(FrameworkVersion.INVALID, FrameworkVersion.getDefaultVersion(new VersionDef("9.0", "x")));
        // Empty text falls back to V1, unlike "x", which gives INVALID.
        assertEquals(FrameworkVersion.V1, FrameworkVersion.getDefaultVersion(new VersionDef("9.0", "")));
    }
}
