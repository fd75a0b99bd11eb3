package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 *  Internal parameter that keeps the path for a partial description for the OpenAPI operation.
 *  This is a specialization of the PartialDescriptionParam parameter that supports only
 *  catalog resources and the openapi3 operation.
 *
 *  For example if the query looks like this:
 *  <p>
 *    <code>GET /employees/Employee/office/?partialDescriptionForCatalogOpenAPI=address.city</code><br/><br/>
 *  </p>
 *  The description will only contain the parent resources and the {@code city} resource
 *  in the {@code address} composite.
 */

@Name("partialDescriptionForCatalogOpenAPI")
@Concealed
public final class PartialDescriptionForCatalogOpenAPIParam extends PartialDescriptionParam
{
  /**
   * This NAME hides the inherited PartialDescriptionParam.NAME. getName returns this one, so the
   * parameter is known as partialDescriptionForCatalogOpenAPI.
   */
  private static final Name NAME_ANNOTATION =
    PartialDescriptionForCatalogOpenAPIParam.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * The supported operation to get an OpenAPI 3 catalog description.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.singleton(OperationType.OPENAPI3);

  /**
   * Operation supports only catalog resources.
   */
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
    Collections.singleton(ResourceType.CATALOG);

  /**
   * Constructor that creates the PartialDescriptionForCatalogOpenAPIParam.
   * It forwards the invocation to the PartialDescriptionParam constructor.
   *
   * @param parameterValues the parameter value string
   * @param frameworkVersion the framework version
   */
  public PartialDescriptionForCatalogOpenAPIParam(final String[] parameterValues,
                                                  final FrameworkVersion frameworkVersion)
  {
    // The parent constructor parses the dotted path, so the same rules apply here. An empty value
    // or an empty segment is rejected.
    super(parameterValues, frameworkVersion);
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

  /**
   * Narrows the parent's DESCRIPTION and OPENAPI3 to OPENAPI3 only.
   */
  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    return SUPPORTED_OPERATIONS;
  }

  /**
   * Narrows the parent's collection resources to the catalog only.
   */
  @Override
  Set<ResourceType> getSupportedResourceTypes()
  {
    return SUPPORTED_RESOURCE_TYPES;
  }
}
