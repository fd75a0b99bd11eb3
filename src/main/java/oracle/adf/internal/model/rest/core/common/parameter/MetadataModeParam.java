package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * The parameter is used to specify in what mode to return metadata
 * with the given representation.
 * <p>
 * Example for usage of the parameter:<br>
 *   <code>&metadataMode=list</code><br>
 *   <code>&metadataMode=minimal</code><br>
 *   <code>&metadataMode=verbose</code>
 * </p>
 *
 * <p>
 * The metadata mode can be either:
 * <li>
 * <ul>
 *
 * <li>
 * <code>list</code> - the resource returns its immediate links and actions
 * (in the <code>_link</code> and <code>_action</code> properties respectively),
 * and additionally, the resource collection representation summarizes the items
 * of  the collection.
 * </li>
 *
 * <li>
 * <code>minimal</code> - the resource doesn't return any descriptive metadata
 * other than links and actions. In this mode, no metadata is returned other
 * than the  attribute names, parameters and operation names.
 * </li>
 *
 * <li>
 * <code>verbose</code> - the mode returns all of the metadata that the resource
 * can provide, including metadata about linked resource, that is, resources found
 * in the <code>_link</code> property.
 * </li>
 * </ul>
 * </li>
 * <p>
 */
@Name("metadataMode")
@Concealed
public final class MetadataModeParam extends ResourceParameter
{
  /**
   * The order of the constants matters. isShowingMetadata and isShowingVerboseMetadata compare
   * ordinals, so list < minimal < verbose must hold.
   */
  public static enum MetadataMode
  {
    list, minimal, verbose
  }

  private static final Name NAME_ANNOTATION =
    MetadataModeParam.class.getAnnotation(Name.class);

  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * Wrapped as unmodifiable because the getter hands the same static set to every caller.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.unmodifiableSet(
      EnumSet.of(OperationType.DESCRIPTION, OperationType.OPENAPI3));

  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
    Collections.singleton(ResourceType.CATALOG);

  private final MetadataMode metadataMode;

  /**
   * Constructs a new MetadataModeParam.
   */
  public MetadataModeParam(final String[] parameterValues, FrameworkVersion frameworkVersion)
  {
    super(parameterValues, frameworkVersion);

    // Only the first value is used. An empty array fails here, before the try, so it does not
    // become an InvalidParameterValueException.
    String value = parameterValues[0];

    try
    {
      // valueOf is case-sensitive, so "List" or "VERBOSE" is rejected. A null value also lands in
      // the catch.
      metadataMode = MetadataMode.valueOf(value);
    }
    catch (Exception e)
    {
      throw new InvalidParameterValueException(NAME, value);
    }
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  @Override
  public Name getNameAnnotation()
  {
    return NAME_ANNOTATION;
  }

  @Override
  Set<ResourceType> getSupportedResourceTypes()
  {
    return SUPPORTED_RESOURCE_TYPES;
  }

  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    return SUPPORTED_OPERATIONS;
  }

  public boolean isShowingMetadata()
  {
    // True for minimal and verbose, false for list.
    return metadataMode.compareTo(MetadataMode.list) > 0;
  }

  public boolean isShowingVerboseMetadata()
  {
    // Only verbose satisfies this, because it is the last constant.
    return metadataMode.compareTo(MetadataMode.verbose) >= 0;
  }

  public boolean isShowingMinimalMetadata()
  {
    return metadataMode == MetadataMode.minimal;
  }
}
