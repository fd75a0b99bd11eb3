/*
 * JSONResourceParser switches on START_OBJECT and START_ARRAY and treats every other token reached
 * by nextValue as a scalar value.
 */
package oracle.adf.internal.model.rest.json;

/**
 * The kinds of token a JsonParserWrapper stands on, one for each token of the JSON library.
 */
public enum JsonTokenWrapper {
    NOT_AVAILABLE,
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    FIELD_NAME,
    VALUE_EMBEDDED_OBJECT,
    VALUE_STRING,
    VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT,
    VALUE_TRUE,
    VALUE_FALSE,
    VALUE_NULL
}
