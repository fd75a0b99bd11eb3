package oracle.adf.internal.model.rest.core.common;

/**
 * Reports info about the returned entity.
 */
public final class ContentGenerationInfo {

  /**
   * True if content was generated for this request, false otherwise.
   */
  private final boolean generatingContent;

  /**
   * True if the content generated is an entity, false otherwise.
   */
  private final boolean generatingEntity;

  /**
   * Constructs a new instance of {@link ContentGenerationInfo}.
   *
   * @param generatingContent True if content was generated for this request; false if content was not generated.
   * @param generatingEntity True if the generated content is an entity; false if it is not an entity.
   */
  public ContentGenerationInfo(boolean generatingContent, boolean generatingEntity) {
    // Both flags are fixed at construction.
    this.generatingContent = generatingContent;
    // The flags are stored as given; nothing stops the entity flag from being true while the
    // content flag is false.
    this.generatingEntity = generatingEntity;
  }

  /**
   * Returns true if content is generated; otherwise, returns false.
   *
   * @return True if content is generated.
   */
  public boolean isGeneratingContent() {
    return generatingContent;
  }

  /**
   * Returns true if a generated entity is generated; otherwise, returns false.
   *
   * @return True if an entity is generated.
   */
  public boolean isGeneratingEntity() {
    return generatingEntity;
  }
}
