/*
 * Parses the q parameter into an ordered list of conditions. The constructor splits the value at
 * ";" outside quotes, and each Condition matches its text against one pattern to get the
 * attribute, the operator and an unquoted value. An invalid part throws IllegalArgumentException,
 * so a parsed parameter always holds only well-formed conditions.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the {@code q} parameter, which filters a collection. Its
 * value is a list of conditions separated by ";", all of which must hold; a condition compares an
 * attribute with a value using =, &lt;&gt;, !=, &lt;, &lt;=, &gt;, &gt;= or LIKE (with * or % as
 * wildcards). A value may be quoted with ' or ", e.g. {@code Salary>10000;LastName LIKE 'K*'}.
 */
@Name("q")
@Concealed
public final class QueryParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = QueryParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
        Collections.singleton(ResourceType.RESOURCE_COLLECTION);
    /**
     * Group 1 is an identifier, group 2 the operator, and group 3 the trimmed rest. The
     * two-character operators come before "=", "<" and ">", so "A<=5" reads as "<=" with "5"
     * rather than "<" with "=5". LIKE needs whitespace on both sides and matches in any case.
     */
    private static final Pattern CONDITION =
        Pattern.compile("\\s*([A-Za-z_]\\w*)\\s*(<>|!=|<=|>=|=|<|>|\\s(?i:like)\\s)\\s*(.*?)\\s*");

    private final List<Condition> conditions = new ArrayList<Condition>();

    public QueryParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        String value = parameterValues[0];
        int start = 0;
        // 0 means the scan is outside quotes; otherwise it holds the quote character that opened
        // the quoted text.
        char quote = 0;
        // The loop runs one past the end and treats that position as ";", so the last condition is
        // added without needing a separator. A trailing ";" yields an empty final condition, which
        // then fails the pattern.
        for (int i = 0; i <= value.length(); i++) {
            char c = i < value.length() ? value.charAt(i) : ';';
            if (quote != 0) {
                // Only the same character closes a quote, so the other quote character inside is
                // literal, as in 'a"b'.
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ';') {
                // Example: "Salary>10000;LastName LIKE 'K;*'" yields two conditions, because the
                // ";" inside the quotes does not split.
                conditions.add(new Condition(value.substring(start, i)));
                start = i + 1;
            }
        }
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }

    /**
     * @return the conditions, in the order given
     */
    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Name getNameAnnotation() {
        return NAME_ANNOTATION;
    }

    /**
     * One condition: an attribute, an operator and a value (as text, without quotes).
     */
    public static final class Condition {
        private final String expression;
        private final String attribute;
        private final String operator;
        private final String value;

        Condition(String expression) {
            Matcher matcher = CONDITION.matcher(expression);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("The condition " + expression + " is not valid");
            }
            String text = matcher.group(3);
            // Quotes are stripped only when the first and last characters are the same quote and
            // there are at least two characters. "'K*'" becomes "K*", while "'K*" is kept with its
            // quote.
            boolean quoted = text.length() > 1 && (text.charAt(0) == '\'' || text.charAt(0) == '"') &&
                             text.charAt(text.length() - 1) == text.charAt(0);
            this.expression = expression.trim();
            this.attribute = matcher.group(1);
            // Normalizes " like " and "Like" to "LIKE". The symbolic operators are unchanged.
            this.operator = matcher.group(2).trim().toUpperCase();
            this.value = quoted ? text.substring(1, text.length() - 1) : text;
        }

        /**
         * @return the condition as given
         */
        public String getExpression() {
            return expression;
        }

        public String getAttribute() {
            return attribute;
        }

        public String getOperator() {
            return operator;
        }

        public String getValue() {
            return value;
        }
    }
}
