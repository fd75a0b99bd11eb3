/*
 * Parses the single value of the totalResults query parameter into a required boolean flag and
 * limits the parameter to representation requests on resource collections. The name is read once
 * from this class's own @Name and cached in static fields, so getName and getNameAnnotation return
 * the same shared values. The constructor throws IllegalArgumentException unless the first value
 * is true or false, in any letter case.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * The parameter that specifies whether the total number of results for a query should be provided.
 */
@Name( "totalResults" )
@Concealed
public final class TotalResultsParam
    extends ResourceParameter
{
  /**
   * Initialized before NAME because static fields run in declaration order, and NAME dereferences
   * it.
   */
  private static final Name NAME_ANNOTATION = TotalResultsParam.class.getAnnotation( Name.class );
  private static final String NAME          = NAME_ANNOTATION.value();

  private final Boolean count;
  /**
   * Immutable singleton sets are shared by every instance rather than rebuilt per request.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.<OperationType>singleton(OperationType.REPRESENTATION);
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.<ResourceType>singleton(ResourceType.RESOURCE_COLLECTION);

  public TotalResultsParam( String[] parameterValues, FrameworkVersion version )
  {
    super( parameterValues, version );
    // Only the first value is read and it is not trimmed: "TRUE" or "False" parse, while "1",
    // "yes" or " true" give null and reach the throw below.
    this.count = parameterValues[0].equalsIgnoreCase("true") ? Boolean.TRUE :
                 (parameterValues[0].equalsIgnoreCase("false") ? Boolean.FALSE :
                 /* invalid value - will throw an exception, as it's not known how to interpret it*/ null);
    if ( count == null )
    {
      throw new IllegalArgumentException( "The parameter value must either be true or false" );
    }
  }

  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    return SUPPORTED_OPERATIONS;
  }

  /**
   * Never null on a constructed instance, since the constructor throws before a null could be
   * stored.
   */
  public Boolean getCount()
  {
    return count;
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

}
