/*
 * Splits one comma-separated parameter value into an ordered list of usage names for a catalog
 * description, and limits the parameter to description, Swagger and OpenAPI 3 operations on the
 * catalog resource. As with other parameters, the name is taken once from this class's @Name and
 * cached statically. Blank input is rejected in the constructor. After that, the split entries are
 * stored as given, with no trimming or deduplication, and getUsagesToShow hands out that same
 * list.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;

/**
 * The catalog description parameter. Specifies the comma separated usages that should be shown.
 */
@Name( "usage" )
public final class UsageFilterParam
    extends ResourceParameter
{
  private static final Name NAME_ANNOTATION = UsageFilterParam.class.getAnnotation( Name.class );
  private static final String NAME          = NAME_ANNOTATION.value();

  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.<ResourceType>singleton( ResourceType.CATALOG );
  /**
   * Wrapped unmodifiable so the shared static set cannot be altered through the returned
   * reference; HashSet iteration order carries no meaning.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.unmodifiableSet( new HashSet<OperationType>( Arrays.asList( OperationType.DESCRIPTION,
                                                                            OperationType.SWAGGER,
                                                                            OperationType.OPENAPI3 ) ) );

  /**
   * Passed to String.split, so it is read as a regular expression; a comma has no special meaning
   * there.
   */
  private static final String USAGE_SEPARATOR = ",";

  private final LinkedList<String> usagesToShow;

  public UsageFilterParam( String[] parameterValues, FrameworkVersion version )
  {
    super( parameterValues, version );
    // Only an all-whitespace first value is refused here; "a, b" passes and keeps the space in "
    // b".
    if ( parameterValues[0].trim().length() == 0 )
    {
      throw new IllegalArgumentException( "The usage filter cannot be an empty string." );
    }
    // String.split drops trailing empty strings: "a,b," gives [a, b], ",a" gives ["", a], and ",,"
    // passes the blank check yet yields an empty list.
    this.usagesToShow = new LinkedList<>( Arrays.asList(parameterValues[0].split(USAGE_SEPARATOR)) );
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
  Set<OperationType> getSupportedOperationTypes() {
    return SUPPORTED_OPERATIONS;
  }

  @Override
  Set<ResourceType> getSupportedResourceTypes() {
    return SUPPORTED_RESOURCE_TYPES;
  }

  /**
   * Returns the stored list itself, so changes made through it are seen by this parameter.
   */
  public Collection<String> getUsagesToShow() {
    return this.usagesToShow;
  }
}
