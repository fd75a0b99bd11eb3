/*
 * An immutable pair that only code in this package can build, since its constructor is
 * package-private.
 */
package oracle.adf.internal.model.rest.core.http.header;

/**
 * Result of {@link Accept#findBestMatch}: the media range that decided and the supported media
 * type it chose.
 */
public class AcceptBestMatchResult {

  private final MediaRange bestMediaRange;
  private final MediaType bestSupportedMediaType;

  AcceptBestMatchResult(MediaRange bestMediaRange, MediaType bestSupportedMediaType) {
    this.bestMediaRange = bestMediaRange;
    this.bestSupportedMediaType = bestSupportedMediaType;
  }

  public MediaRange getBestMediaRange() {
    return bestMediaRange;
  }

  public MediaType getBestSuppportedMediaType() {
    return bestSupportedMediaType;
  }
}
