/*
 * Supplies the settings of a request, such as payload type, locale, versions, base path, entity
 * content mapping and return mode, along with an iterator of ResourceContextItem units built with
 * the given ParserFactory. Mode is either SINGLE or BATCH.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadType;

public interface ResourceContextProvider {

  Iterator<ResourceContextItem> createResourceContextItemIterator(ParserFactory factory);

  FrameworkVersion getFrameworkVersion();

  PayloadType getPayloadType();

  InputStream getInputStream();

  Locale getLocale();

  String getVersion();

  String getMetadataProperties();

  Mode getMode();

  String getBasePath();

  EntityContentMapping getEntityContentMapping();

  ResourceReturnMode getResourceReturnMode();

  enum Mode {
    SINGLE, BATCH;
  }
}
