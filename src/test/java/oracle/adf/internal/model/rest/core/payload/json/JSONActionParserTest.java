/*
 * Feeds malformed action bodies to the JSON action parser and expects NotAnActionException for
 * each: a missing or null name, a repeated name or parameters key, an unknown key, and a parameter
 * object with two entries. Single quotes become double quotes before parsing, and each body serves
 * as the assertion message so a failure names it.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.StringReader;

import oracle.adf.internal.model.rest.core.exception.NotAnActionException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class JSONActionParserTest {

    @Test
    void bodiesNotNamingOneActionAreRefused() {
        for (String body : new String[] { "{'parameters':[]}", "{'name':null}", "{'name':'a','name':'b'}",
                                          "{'name':'a','parameters':[],'parameters':[]}", "{'name':'a','x':1}",
                                          "{'name':'a','parameters':[{'count':1,'ids':[]}]}" }) {
            assertThrows(NotAnActionException.class,
                         () -> new JSONParserFactory(new StringReader(body.replace('\'', '"'))).getActionParser()
                             .parse(null, null), body);
        }
    }
}
