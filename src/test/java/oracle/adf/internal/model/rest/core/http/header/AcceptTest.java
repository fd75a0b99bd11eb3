/*
 * Checks how an Accept header is matched against an ordered set of supported media types. Quality
 * decides first, then the more specific range, then the set's order, and an Accept with no
 * covering range gives null.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class AcceptTest {

    private static final MediaType ITEM = new MediaType("application", "vnd.rest.framework.resourceitem+json");
    private static final MediaType JSON = new MediaType("application", "json");
    private static final MediaType TEXT = new MediaType("text", "plain");
    /**
     * The LinkedHashSet keeps ITEM, JSON, TEXT in that order, and that order breaks ties between
     * equally good ranges.
     */
    private static final Set<MediaType> SUPPORTED = new LinkedHashSet<>(Arrays.asList(ITEM, JSON, TEXT));

    private static MediaType best(String accept, Set<MediaType> supported) {
        AcceptBestMatchResult result = new Accept(accept).findBestMatch(supported);
        // findBestMatch returns null when nothing matches, and the helper passes that null on
        // instead of dereferencing it.
        return result == null ? null : result.getBestSuppportedMediaType();
    }

    @Test
    void highestQualityWins() {
        // text/plain has the implicit quality 1, so it beats application/json at 0.9.
        assertEquals(TEXT, best("application/json;q=0.9, text/plain, */*;q=0.1", SUPPORTED));
        assertEquals(JSON, best("text/*;q=0.2,application/json;q=0.5", SUPPORTED));
        // image/png covers no supported type, and the bare * at q=.2 is expected to cover all of
        // them, so ITEM, first in the set, wins.
        assertEquals(ITEM, best("image/png, *; q=.2", SUPPORTED));
    }

    @Test
    void tiesGoToTheMoreSpecificRangeThenToTheOrderOfTheSet() {
        assertEquals(JSON, best("application/*, application/json", SUPPORTED));
        assertEquals(ITEM, best("*/*", SUPPORTED));
        assertEquals(ITEM, Accept.createDefaultAccept().findBestMatch(SUPPORTED).getBestSuppportedMediaType());
    }

    @Test
    void theMostSpecificRangeDecidesTheQualityOfAType() {
        Set<MediaType> jsonOnly = new LinkedHashSet<>(Arrays.asList(JSON));
        AcceptBestMatchResult result = new Accept("application/*, application/json;q=0").findBestMatch(jsonOnly);
        assertEquals("application/json;q=0", result.getBestMediaRange().getMediaType().toString());
        assertFalse(result.getBestMediaRange().getQualityFactor().isAcceptable());
        assertEquals(ITEM, best("application/*, application/json;q=0", SUPPORTED));
    }

    @Test
    void noRangeCoveringASupportedTypeGivesNull() {
        assertNull(best("image/png, text/html;q=0.5", SUPPORTED));
    }
}
