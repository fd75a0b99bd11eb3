/*
 * Immutable value holding one error's severity, summary, detail and label. toString renders a
 * one-line message, preferring the summary over the detail and prefixing the label when present.
 * equals and hashCode compare all four fields null-safely, so two messages with the same text and
 * severity count as duplicates.
 */
package oracle.adf.internal.model.rest.core.common;

/**
 * Class present the error message
 *
 */
class ErrorMessage {
  
  private final String summaryMsg; 
  private final String detailMsg; 
  private final Integer severity;
  private final String label;

  public ErrorMessage(Integer severity, String summaryMsg, String detailMsg, String label) {
    this.severity = severity;
    this.summaryMsg = summaryMsg;
    this.detailMsg = detailMsg;
    this.label = label;
  }

  public String getSummaryMsg() {
    return summaryMsg;
  }

  public String getDetailMsg() {
    return detailMsg;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Returns the error in the following form: label: summary.
   * If summary is null will be used the detail value. If label is null it will be omitted. 
   * @return the error.
   */
  @Override
  public String toString() {
    // Detail is used only when summary is null; an empty summary still wins over the detail.
    String message = this.summaryMsg;
    if (message == null) {
      message = this.detailMsg;
    }
    // With neither text set, the label alone is not printed.
    if (message == null) {
      return "";
    }
    
    // For example label "Name" and summary "Required" give "Name: Required".
    if (label != null) {
      message = label + ": " + message;
    }
    
    return message;
  }

  public Integer getSeverity() {
    return severity;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof ErrorMessage)) {
      return false;
    }
    final ErrorMessage other = (ErrorMessage) object;
    // Each field check treats two nulls as equal and null versus non-null as different.
    if (summaryMsg == null ? other.summaryMsg != null : !summaryMsg.equals(other.summaryMsg)) {
      return false;
    }
    if (detailMsg == null ? other.detailMsg != null : !detailMsg.equals(other.detailMsg)) {
      return false;
    }
    if (label == null ? other.label != null : !label.equals(other.label)) {
      return false;
    }
    if (severity == null ? other.severity != null : !severity.equals(other.severity)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields equals compares, so equal messages share a hash; a null field
    // contributes 0.
    final int PRIME = 37;
    int result = 1;
    result = PRIME * result + (summaryMsg == null ? 0 : summaryMsg.hashCode());
    result = PRIME * result + (detailMsg == null ? 0 : detailMsg.hashCode());
    result = PRIME * result + (label == null ? 0 : label.hashCode());
    result = PRIME * result + (severity == null ? 0 : severity.hashCode());
    return result;
  }
}
