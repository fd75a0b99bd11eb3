/*
 * Holds the weight from the q parameter as a whole number of thousandths, so two weights compare
 * exactly. fromParameters returns one shared instance when q is absent, and otherwise checks and
 * rounds the number. compareTo orders by weight, and isAcceptable treats a weight of 0 as refusal.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Map;

/**
 * The relative weight ({@code q} parameter) of an element of an Accept or Accept-Encoding header:
 * 0 to 1, kept to three decimals; 1 when the parameter is absent.
 */
public final class QualityFactor implements Comparable<QualityFactor> {

  private static final String Q_PARAMETER = "q";
  /**
   * 1000 thousandths stands for a weight of 1.
   */
  private static final QualityFactor DEFAULT = new QualityFactor(1000);

  /**
   * The weight in thousandths.
   */
  private final int value;

  private QualityFactor(int value) {
    this.value = value;
  }

  /**
   * Reads the {@code q} parameter.
   *
   * @param parameters the parameters of the header element
   * @return the quality factor, 1 when there is no {@code q} parameter
   * @throws IllegalArgumentException if the value is not a quality factor
   */
  static QualityFactor fromParameters(Map<String, String> parameters) {
    String q = parameters.get(Q_PARAMETER);
    if (q == null) {
      return DEFAULT;
    }
    // NumberFormatException, thrown for a value that is no number, is an IllegalArgumentException.
    double weight = Double.parseDouble(q);
    // The negated form also rejects "NaN", which parseDouble accepts, because every comparison
    // with NaN is false.
    if (!(weight >= 0 && weight <= 1)) {
      throw new IllegalArgumentException("The quality factor is invalid. Quality factor: " + q);
    }
    // "0.5" becomes 500. "0.0004" rounds to 0, so a tiny positive weight is not acceptable.
    return new QualityFactor((int) Math.round(weight * 1000));
  }

  /**
   * @return true when the weight is above 0
   */
  public boolean isAcceptable() {
    return value > 0;
  }

  @Override
  public int compareTo(QualityFactor other) {
    // Ascending order, so the lightest weight sorts first.
    return Integer.compare(value, other.value);
  }
}
