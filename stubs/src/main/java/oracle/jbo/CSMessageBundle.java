/* Stand-in for the host framework: the English message texts of the data framework, by id. */
package oracle.jbo;

import java.util.ListResourceBundle;

/**
 * Message texts, keyed by message id. Texts with parameters are MessageFormat patterns.
 */
public class CSMessageBundle extends ListResourceBundle {
    /**
     * Only these ids exist in this stub, and their texts are written for it; the real bundle holds
     * many more ids, so asking this bundle for any other id throws MissingResourceException.
     */
    private static final Object[][] CONTENTS = {
        // infix of a consolidated error: "<part id> failed: <message>"
        { "01192", "failed" },

        // HTTP status texts
        { "11301", "Moved Permanently" },
        { "11302", "Found" },
        { "11304", "Not Modified" },
        { "11307", "Temporary Redirect" },
        { "11308", "Permanent Redirect" },
        { "11403", "Forbidden" },
        { "11404", "Not Found" },
        { "11406", "Not Acceptable" },
        { "11412", "Precondition Failed" },
        { "11414", "URI Too Long" },
        { "11415", "Unsupported Media Type" },
        { "11500", "Internal Server Error" },

        // REST processing errors
        { "27500", "The payload cannot be parsed." },
        { "27501", "The action {0} is not found in the resource {1}." },
        { "27502", "The operation {0} is not allowed on this type of resource." },
        { "27503", "The request does not name a valid action, or its parameters are not valid." },
        { "27506", "The resource type {0} does not support the operation type {1}." },
        { "27507", "The action {0} is not enabled." },
        { "27510", "The attributes {0} cannot be queried." },
        { "27511", "The attribute {0} is not valid." },
        { "27513", "The value {1} of the header {0} is not valid." },
        { "27515", "The request has no payload." },
        { "27517", "The REST framework version {0} is not supported. Supported versions: {1}." },
        { "27519", "The value {1} of the parameter {0} is not valid." },
        { "27520", "The parameter {0} is not valid in this context." },
        { "27521", "The payload has an unexpected structure." },
        { "27522", "The version of a batch part does not match the version of the request." },
        { "27525", "The attribute {0} cannot be queried in the expression {1}." },
        { "27528", "The value {0} of effectiveOf in the batch part {1} is not valid." },

        // row validation
        { "26001", "The attribute {0} is mandatory." },
        { "26002", "The attribute {0} cannot be changed." },
        { "26003", "The value {0} of the attribute {1} is not in its list of values." },
        { "26004", "The attribute {0} is not found in {1}." },
        { "26005", "A row with the key {0} already exists in {1}." },
        { "26006", "The attribute {0} was raised by more than half." },

        // row consistency
        { "25057", "The row was changed or removed by another user since it was read." },
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
