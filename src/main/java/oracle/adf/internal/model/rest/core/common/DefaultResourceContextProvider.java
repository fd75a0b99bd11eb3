/*
 * Carries the per-request settings of a REST call (locale, version, metadata properties, base
 * path, payload type, content mapping, return mode and the raw input stream) and exposes them
 * through ResourceContextProvider getters. The public constructor chosen fixes the mode: the one
 * taking a ResourceContextItem makes a SINGLE provider, the other a BATCH provider with no item.
 * createResourceContextItemIterator then branches on that mode, wrapping the stored item in a
 * one-element iterator or handing back the factory's batch request parser. All fields are final,
 * so a provider never changes after construction.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadType;

public final class DefaultResourceContextProvider
        implements ResourceContextProvider {
  private final FrameworkVersion frameworkVersion;
  private final EntityContentMapping entityContentMapping;
  
  private final ResourceContextItem resourceContextItem;
  private final Locale locale;
  private final String basePath;
  private final String version;
  private final String metadataProperties;
  private final PayloadType payloadType;

  private final Mode mode;

  private final InputStream inputStream;
  
  private final ResourceReturnMode returnMode;

  public DefaultResourceContextProvider(ResourceContextItem resourceContextItem, Locale locale, 
                                        String version, String metadataProperties, String basePath, FrameworkVersion frameworkVersion, 
                                        InputStream in, PayloadType payloadType, EntityContentMapping entityContentMapping, 
                                        ResourceReturnMode returnMode) {
    // Single-resource form: delegates with Mode.SINGLE, so createResourceContextItemIterator later
    // wraps this item.
    this(resourceContextItem, locale, version, metadataProperties, basePath, Mode.SINGLE, frameworkVersion, in, payloadType, 
         entityContentMapping, returnMode);
  }
  
  public DefaultResourceContextProvider(Locale locale, String version, String metadataProperties, String basePath, 
                                        FrameworkVersion frameworkVersion, InputStream in, PayloadType payloadType, 
                                        EntityContentMapping entityContentMapping, ResourceReturnMode returnMode) {
    // Batch form: passes a null item because in BATCH mode the items come from the batch parser
    // and the stored item is never read.
    this(null, locale, version, metadataProperties, basePath, Mode.BATCH, frameworkVersion, in, payloadType, entityContentMapping, 
         returnMode);
  }
  
  /**
   * Only place that assigns the fields; both public constructors route here with the mode already
   * decided.
   */
  private DefaultResourceContextProvider(ResourceContextItem resourceContextItem, Locale locale, String version, 
                                         String metadataProperties, String basePath, Mode mode, FrameworkVersion frameworkVersion, 
                                         InputStream in, PayloadType payloadType, EntityContentMapping entityContentMapping, 
                                         ResourceReturnMode returnMode) {
    this.resourceContextItem = resourceContextItem;
    this.locale = locale;
    this.version = version;
    this.metadataProperties = metadataProperties;
    this.basePath = basePath;
    this.mode = mode;
    this.frameworkVersion = frameworkVersion;
    this.payloadType = payloadType;
    this.inputStream = in;
    this.entityContentMapping = entityContentMapping;
    this.returnMode = returnMode;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }
  
  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public String getMetadataProperties() {
    return metadataProperties;
  }
  
  @Override
  public Mode getMode() {
    return mode;
  }

  @Override
  public String getBasePath() {
    return basePath;
  }
  
  @Override
  public EntityContentMapping getEntityContentMapping(){
    return entityContentMapping;
  }

  @Override
  public Iterator<ResourceContextItem> createResourceContextItemIterator(ParserFactory parserFactory) {

    // parserFactory is dereferenced only in the BATCH branch, so a SINGLE provider works even when
    // the factory passed is null.
    if (mode == Mode.SINGLE) {
      return new SingleResourceContextItemIterator(resourceContextItem);
    } else {
      return parserFactory.getBatchRequestParser();
    }
  }

  @Override
  public FrameworkVersion getFrameworkVersion() {
    return frameworkVersion;
  }

  @Override
  public PayloadType getPayloadType() {
    return payloadType;
  }

  @Override
  public InputStream getInputStream(){
    return this.inputStream;
  }
  
  @Override
  public ResourceReturnMode getResourceReturnMode(){
    return returnMode;
  }
  
  /**
   * Iterator over one item: the first next call hands out the stored item, after which the
   * iterator reports itself exhausted.
   */
  public static final class SingleResourceContextItemIterator implements Iterator<ResourceContextItem> {
    
    /**
     * Stays null until next runs and acts as the consumed flag that hasNext tests.
     */
    private ResourceContextItem currentItem;

    /**
     * Contains the only {@link ResourceContextItem} of this iterator.
     */
    private final ResourceContextItem resourceContextItem;

    /**
     * Creates a new instance of the {@link SingleResourceContextItemIterator} class.
     * 
     * @param resourceContextItem <code>ResourceContextItem</code>
     */
    public SingleResourceContextItemIterator(ResourceContextItem resourceContextItem) {
      this.resourceContextItem = resourceContextItem;
    }

    /**
     * Checks if the iterator has more items.
     * 
     * @return <code>boolean</code>
     */
    @Override
    public boolean hasNext() {
      // True while nothing has been handed out; once next has stored a non-null item this turns
      // false.
      return currentItem == null;
    }

    /**
     * Gets the next item in the iterator.
     * 
     * @return <code>ResourceContextItem</code>
     */
    @Override
    public ResourceContextItem next() {

      if (hasNext()) {
        currentItem = resourceContextItem;
        return currentItem;
      }

      // An exhausted iterator returns null here rather than throwing NoSuchElementException, so
      // callers should check hasNext first.
      return null;
    }

    /**
     * The operation is not supported.
     */
    @Override
    public void remove() {
      // The single item cannot be removed, so removal always fails with
      // UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }
  }
}
