package oracle.adf.internal.model.rest.core.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Representation of a "if-match" or a "if-non-match" header in the request.
 *
 */
public final class Condition {

  /**
   * A collection of states contained in the conditional header.
   */
  private final Collection<String> states;

  /**
   * The type of condition header: {@link ConditionType#MATCH} or {@link ConditionType#NONE_MATCH}.
   */
  private final ConditionType conditionType;

  /**
   * Constructs a condition with no states.
   *
   * @param conditionType The type of the condition;
   * this can be either {@link ConditionType#MATCH} or {@link ConditionType#NONE_MATCH}
   */
  public Condition(ConditionType conditionType) {
    this.conditionType = conditionType;
    // A null state collection is read by isAnyStateAllowed as any state.
    this.states = null;
  }

  /**
   * Constructs a condition with a collection of states.
   *
   * @param conditionType The type of the condition;
   * this can be either {@link ConditionType#MATCH} or {@link ConditionType#NONE_MATCH}
   * @param states The states to use.
   */
  public Condition(ConditionType conditionType, Collection<String> states) {
    this.conditionType = conditionType;
    this.states = states;
  }

  /**
   * Returns the states in the requested condition header.
   *
   * @return A collection of states.
   */
  public Collection<String> getStates() {
    // Returns the collection as it was passed in; it may be null.
    return this.states;
  }

  /**
   * Returns the condition type.
   *
   * @return The condition type.
   */
  public ConditionType getConditionType() {
    return this.conditionType;
  }

  /**
   * Returns true if any state is allowed (state of token *).
   *
   * @return true if any state is allowed, false otherwise.
   */
  public boolean isAnyStateAllowed() {
    // Null and empty both count as any state, so an empty header list acts like *.
    return null == states || states.isEmpty();
  }

  /**
   * Creates and returns a new condition object.
   *
   * @param conditions A map where the keys are the type of conditions
   * and the values the list of one ETag string.
   *
   * @return A Condition object.
   */
  public static Condition createCondition(Map<ConditionType, List<String>> conditions) {

    // NONE_MATCH is the default even when the map has no such key; states are then null and any
    // state is allowed.
    ConditionType conditionType = ConditionType.NONE_MATCH;

    // MATCH wins when both header types are present.
    if (conditions.containsKey(ConditionType.MATCH)) {
      conditionType = ConditionType.MATCH;
    }

    List<String> states = conditions.get(conditionType);

    return new Condition(conditionType, states);
  }
}
