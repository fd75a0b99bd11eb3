/*
 * Pull parser that JSONResourceParser drives: nextValue advances, and getCurrentName and getText
 * then describe the value reached. Callers loop on nextValue until they reach the closing token of
 * the structure they opened, and a null return means the input has ended.
 */
package oracle.adf.internal.model.rest.json;

import java.io.IOException;

/**
 * Reads a JSON text token by token, hiding the JSON library behind it.
 */
public interface JsonParserWrapper {

    /**
     * Moves to the next value token, passing over field names; the name of the field whose value
     * it is stays available through getCurrentName.
     * @return the token reached, or null at the end of the input
     */
    JsonTokenWrapper nextValue() throws IOException;

    /**
     * @return the token the parser stands on, or null before the first and after the last token
     */
    JsonTokenWrapper getCurrentToken();

    /**
     * @return the name of the field the current value belongs to, or null inside an array
     */
    String getCurrentName() throws IOException;

    /**
     * @return the text of the current token, for a value its JSON text without quotes; null for a
     *         JSON null, as for no token
     */
    String getText() throws IOException;

    /**
     * Reports whether the underlying parser is closed.
     */
    boolean isClosed();
}
