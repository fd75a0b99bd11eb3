package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * This parameter specifies the paging offset for a GET
 * operation that returns a collection representation. The offset specifies
 * the number of items you want to skip, or the zero-based index of the first
 * item you want to display. The <code>GET</code> operation with the <i>offset</i>
 *  parameter allows the client to reposition the returned items relative to
 *  the first item in the collection.
 * You can pass values from zero (0) to a positive integer. If you specify an
 * offset value that is greater than the size of the collection, no data
 * is returned.<br/>
 * Example: </br>
 * <p>
 * Given the following resource:
 * <code>http://MyHost:MyRESTPort/app00/core0/companies/Accounts/Northwest Cards/CardTransactions</code>
 * with a page size set by the <code>RM_REST_DEFAULT_PAGE</code>
 * attribute is set to 10 (<code>RM_REST_DEFAULT_PAGE=10</code>), and
 * its <code>itemsCount</code> metdata attribute is 100 (<code>itemsCount=100</code>).<br/>
 * You can reposition the starting point of the fetched data by 20 records by issuing the following request:
 * <code>GET http://MyHost:MyRESTPort/app00/core0/companies/Accounts/Northwest Cards/CardTransactions?offset=20&fields=itemsCount,startIndex,endIndex</code>
 * The request above will return items starting with number 21 (because start index is 0 based) with a total of
 * 100 items.
 * </p>
 */
@Name("offset")
@Concealed
public final class OffsetParam extends ResourceParameter
{
  /**
   * Must stay above NAME, which reads it during static initialisation.
   */
  private static final Name NAME_ANNOTATION =
    OffsetParam.class.getAnnotation(Name.class);
  private static final String NAME = NAME_ANNOTATION.value();

  private Integer offset;

  /**
   * The supported operation is <code>GET</code>
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.singleton(OperationType.REPRESENTATION);

  /**
   * Operation supports only collection resources.
   */
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
    Collections.singleton(ResourceType.RESOURCE_COLLECTION);

  public OffsetParam(final String[] parameterValues, FrameworkVersion frameworkVersion)
  {
    super(parameterValues, frameworkVersion);

    // A null or empty array, or a null first value, leaves offset null, and the check below
    // rejects it.
    if (parameterValues != null && parameterValues.length > 0 &&
        parameterValues[0] != null)
    {
      // A non-numeric value, or one outside the int range, throws NumberFormatException, which is
      // itself an IllegalArgumentException.
      offset = Integer.parseInt(parameterValues[0]);
    }
    // Zero is accepted. Only negative and missing values are rejected. For offset=20 the first
    // item returned is the one at zero-based index 20, the 21st.
    if (offset == null || offset < 0)
    {
      throw new IllegalArgumentException(
          "The offset value should be a positive number");
    }
  }

  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    return SUPPORTED_OPERATIONS;
  }

  /**
   * Returns the offset value.
   *
   * @return the offset value
   */
  public Integer getOffset()
  {
    return offset;
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  @Override
  protected Set<ResourceType> getSupportedResourceTypes()
  {
    return SUPPORTED_RESOURCE_TYPES;
  }

  @Override
  public Name getNameAnnotation()
  {
    return NAME_ANNOTATION;
  }
}
