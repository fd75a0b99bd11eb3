package oracle.adf.internal.model.rest.core.common;

/**
 * Possible types of conditions that can be requested.
 */
public enum ConditionType {
  /**
   * Condition.createCondition prefers MATCH over NONE_MATCH when both are present.
   */
  MATCH,
  NONE_MATCH
}
