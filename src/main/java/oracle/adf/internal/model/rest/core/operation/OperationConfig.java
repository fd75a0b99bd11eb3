package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.ContentGenerationInfo;

/**
 * Captures the configuration of a resource operation. 
 * This config is supplied to the operation during its instantiation.
 * 
 * An instance of this type should be created by using <code>OperationConfigBuilder</code> type.
 */
public class OperationConfig {
  /**
   * Must be non-null: both getters below dereference it without a check.
   */
  private final ContentGenerationInfo contentGenerationInfo;

  public OperationConfig(ContentGenerationInfo contentInfo) {
    this.contentGenerationInfo = contentInfo;
  }

  /**
   * Returns <code>true</code> if this operation can generate content, <code>false</code> otherwise.
   * 
   * @return true if content can be generated
   */
  public boolean isContentGenerationAllowed() {
    // Queried on every call, so the answer follows the current state of the supplied info object.
    return contentGenerationInfo.isGeneratingContent();
  }

  /**
   * Returns <code>true</code> if this operation can generate entity, <code>false</code> otherwise.
   * 
   * @return true if entity can be generated
   */
  public boolean isEntityGenerationAllowed() {
    return contentGenerationInfo.isGeneratingEntity();
  }
}
