package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;

/**
 * Subclass of {@code ResourceParameter}
 */
@Name("resources")
final public class ResourcesFilterParam extends ResourceParameter
{
  /**
   * This must be declared before NAME, because static fields initialise in order and NAME reads
   * it.
   */
  private static final Name NAME_ANNOTATION = ResourcesFilterParam.class.getAnnotation(Name.class);

  /**
   * The name of the parameter
   */
  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * This filter is accepted only on the catalog resource, not on items or collections.
   */
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
      Collections.singleton(ResourceType.CATALOG);

  private static final Set<OperationType> SUPPORTED_OPERATIONS =
      Collections.unmodifiableSet(EnumSet.of(OperationType.DESCRIPTION,
                                             OperationType.OPENAPI3,
                                             OperationType.SWAGGER));

  private static final String RESOURCES_SEPARATOR = ",";

  /**
   * The value split on commas keeps blanks and spaces. For example, " a,,b" gives [" a", "", "b"].
   * Trailing empties are dropped: "a,b," gives ["a", "b"], and "," gives an empty list.
   */
  private final LinkedList<String> resourcesToShow;

  /**
   * Creates an instance of the "filter based on resource" 
   * for the provided resource parameter and its value.
   * 
   * @param parameterValues Value of this parameter
   * @param frameworkVersion version of the framework
   */
  public ResourcesFilterParam(final String[] parameterValues,
                              final FrameworkVersion frameworkVersion)
  {
    // The base constructor has already rejected an empty array or a null first value, so
    // parameterValues[0] is safe below.
    super(parameterValues, frameworkVersion);

    //If the filter doesn't contain any resources to expand, a comprehensive exception is needed
    if (parameterValues[0].trim().length() == 0 )
    {
      // A value of only whitespace, such as "  ", is rejected. Commas alone still pass this check.
      throw new IllegalArgumentException("The resources filter cannot be an empty string.");
    }

    // Resource names are separated by commas
    this.resourcesToShow = new LinkedList<>(Arrays.asList(parameterValues[0].split(RESOURCES_SEPARATOR)));
  }

  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    return ResourcesFilterParam.SUPPORTED_OPERATIONS;
  }

  @Override
  Set<ResourceType> getSupportedResourceTypes()
  {
    return ResourcesFilterParam.SUPPORTED_RESOURCE_TYPES;
  }
  
  @Override
  public String getName()
  {
    return ResourcesFilterParam.NAME;
  }
  
  @Override
  public Name getNameAnnotation()
  {
    return ResourcesFilterParam.NAME_ANNOTATION;
  }

  /**
   * Returns the names of the resources that should be shown as per the filter
   */
  public Collection<String> getResourcesToShow()
  {
    // This returns the internal mutable list, so changes made by callers affect this parameter.
    return this.resourcesToShow;
  }
}
