/*
 * Parses an Accept header into an ordered list of media ranges and picks which of the server's
 * media types to send. The constructor splits the value on commas and parses each non-blank
 * element; one bad element fails the whole header. findBestMatch then scores every supported type
 * against all of the ranges.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * The media ranges the client accepts, each with its quality factor.
 */
@Name("Accept")
public final class Accept extends RequestHeader {
  private static final Name NAME_ANNOTATION = Accept.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  private static final String ELEMENT_SEPARATOR = ",";
  private static final String ANY_MEDIA_RANGE = "*/*";

  private final List<MediaRange> mediaRanges;

  /**
   * @param rawValue comma-separated media ranges; empty elements are skipped
   * @throws IllegalArgumentException if an element is not a media range
   */
  public Accept(String rawValue) {
    super(rawValue);
    List<MediaRange> ranges = new ArrayList<MediaRange>();
    // rawValue must not be null. An empty or all-blank value yields no ranges, and findBestMatch
    // then always returns null.
    for (String element : rawValue.split(ELEMENT_SEPARATOR)) {
      if (!element.trim().isEmpty()) {
        ranges.add(new MediaRange(element));
      }
    }
    this.mediaRanges = Collections.unmodifiableList(ranges);
  }

  /**
   * @return an Accept header that accepts any media type, used when the client sends none
   */
  public static Accept createDefaultAccept() {
    return new Accept(ANY_MEDIA_RANGE);
  }

  /**
   * Finds the supported media type the client prefers. Each supported type takes the quality factor
   * of the most specific range that covers it (the first such range on a tie). The highest quality
   * factor wins; ties go to the more specific range, then to the type that comes first in the set.
   *
   * @param supportedMediaTypes the media types the server can produce, in order of preference
   * @return the best range and media type, or null when no range covers any supported type
   */
  public AcceptBestMatchResult findBestMatch(Set<MediaType> supportedMediaTypes) {
    MediaRange bestRange = null;
    MediaType bestMediaType = null;
    for (MediaType supportedMediaType : supportedMediaTypes) {
      MediaRange range = null;
      for (MediaRange candidate : mediaRanges) {
        if (candidate.matches(supportedMediaType) &&
            (range == null || candidate.getSpecificity() > range.getSpecificity())) {
          // The strict comparison keeps the first range when two ranges of equal specificity cover
          // the type.
          range = candidate;
        }
      }
      // isBetter compares strictly, so on a full tie the supported type seen earlier stays.
      if (range != null && (bestRange == null || isBetter(range, bestRange))) {
        bestRange = range;
        bestMediaType = supportedMediaType;
      }
    }
    return bestRange == null ? null : new AcceptBestMatchResult(bestRange, bestMediaType);
  }

  private static boolean isBetter(MediaRange range, MediaRange bestRange) {
    // Quality decides first; specificity only breaks an exact quality tie.
    int comparison = range.getQualityFactor().compareTo(bestRange.getQualityFactor());
    return comparison > 0 || (comparison == 0 && range.getSpecificity() > bestRange.getSpecificity());
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Name getNameAnnotation() {
    return NAME_ANNOTATION;
  }
}
