/*
 * Feeds single headers to the request header parser and checks three kinds of result. Invalid
 * values fail with an exception that names the header. Entity tags from If-Match and If-None-Match
 * become the states of a Condition. Accept-Encoding and Content-Encoding select a compression
 * processor.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.ConditionType;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.payload.DeflateProcessor;
import oracle.adf.internal.model.rest.core.http.payload.GZIPProcessor;
import oracle.adf.internal.model.rest.core.http.payload.IdentityProcessor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RequestHeaderTest {

    private static Map<RequestHeader.Type, RequestHeader> parse(String name, String value) {
        Map<String, List<String>> headers = new HashMap<>();
        // One value under one name, so each case exercises a single header on its own.
        headers.put(name, Collections.singletonList(value));
        return RequestHeader.createRequestHeaderMap(headers);
    }

    @Test
    void invalidValuesAreRefusedWithTheHeaderName() {
        // Each pair is a header name and a value the parser must refuse. The lowercase "accept" is
        // still recognised, and the error reports the name as it was sent.
        String[][] invalid = {
            { "Prefer", "return=representation;depth=2" }, { "REST-Framework-Version", "99" },
            { "Upsert-Mode", "yes" }, { "X-HTTP-Method-Override", "get" }, { "accept", "json" },
            { "Accept", "application/json;q=1.5" }, { "Effective-Of", "RangeMode" }
        };
        for (String[] header : invalid) {
            InvalidHeaderValueException e =
                assertThrows(InvalidHeaderValueException.class, () -> parse(header[0], header[1]), header[0]);
            // Every refused value shares this error code. The first error parameter is the header
            // name exactly as given.
            assertEquals("27513", e.getErrorCode());
            assertEquals(header[0], e.getErrorParameters()[0]);
        }
    }

    @Test
    void entityTagsBecomeTheStatesOfACondition() {
        // The value mixes a weak tag, a quoted tag with spaces around the comma, and a bare token.
        // All three reduce to abc, def and ghi, with W/ and the quotes removed.
        IfMatch ifMatch = RequestHeader.Type.IfMatch.castTo(parse("If-Match", "W/\"abc\", \"def\" ,ghi").get(
            RequestHeader.Type.IfMatch));
        Map<ConditionType, List<String>> conditions = new EnumMap<>(ConditionType.class);
        conditions.put(ConditionType.MATCH, ifMatch.getStates());
        Condition condition = Condition.createCondition(conditions);
        assertEquals(ConditionType.MATCH, condition.getConditionType());
        assertEquals(Arrays.asList("abc", "def", "ghi"), condition.getStates());

        conditions.clear();
        // A lone * with surrounding spaces still counts as the wildcard, which lets any state
        // through.
        conditions.put(ConditionType.NONE_MATCH, new IfNoneMatch(" * ").getStates());
        assertTrue(Condition.createCondition(conditions).isAnyStateAllowed());
    }

    @Test
    void contentCodingsSelectTheirProcessors() {
        // br is unsupported, so the best supported coding is GZIP at 0.8, reported in lowercase.
        AcceptEncoding preferred = new AcceptEncoding("br, GZIP;q=0.8, deflate;q=0.5");
        assertEquals("gzip", preferred.getContentCoding());
        assertInstanceOf(GZIPProcessor.class, preferred.getContentCodingProcessor());
        // gzip;q=0 rules gzip out, which leaves deflate.
        assertInstanceOf(DeflateProcessor.class, new AcceptEncoding("gzip;q=0, deflate").getContentCodingProcessor());
        AcceptEncoding unsupported = new AcceptEncoding("br");
        assertNull(unsupported.getContentCoding());
        // With no supported coding, Accept-Encoding falls back to the identity processor.
        assertInstanceOf(IdentityProcessor.class, unsupported.getContentCodingProcessor());

        assertInstanceOf(GZIPProcessor.class, new ContentEncoding("gzip").getContentCodingProcessor());
        // An unsupported Content-Encoding fails instead, because the request body cannot be
        // decoded.
        assertThrows(CannotParseContentException.class, () -> new ContentEncoding("br").getContentCodingProcessor());
    }
}
