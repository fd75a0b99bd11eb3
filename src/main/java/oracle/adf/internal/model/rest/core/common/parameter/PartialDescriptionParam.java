package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.javatools.annotations.Concealed;

/**
 *
 * For a description or OpenAPI operation the path of the partial description is specified by
 * this parameter. This will be used to pre-populate the top level of the description in relation
 * to the resource being queried and all parent resources.
 *
 * For example if the query looks like this:
 * <p>
 *   <code>GET /employees/Employee/office/?partialDescription=address.city</code><br/><br/>
 * </p>
 * The description will only contain the parent resources (including parent collections)
 * and the {@code city} resource in the {@code address} composite.
 *
 * Example OpenAPI:
 *
 * <pre>
 *  {
 *      "openapi": "3.0.1",
 *      "info": {
 *          "title": "OpenAPI catalog for resource /core/employees/Employee/1",
 *          "description": "The OpenAPI document provides descriptions of the operations and Resources offered by the /employees/Employee/1 endpoint.\n\nThe default serialization technology is JSON, except where noted otherwise.",
 *          "version": "2.0"
 *      },
 *      "servers": [
 *          {
 *              "url": "http://localhost:8040/rest-support-app/core/employees/Employee/1",
 *              "description": "The root OpenAPI Resource URL"
 *          }
 *      ],
 *      "paths": {
 *          "/employees": {
 *              "get": {
 *                  "tags": [
 *                      "employees"
 *                  ],
 *                  "description": "Returns the catalog or createForm associated with employees. \n             The employees collection resource represents a set of employees. Each employee is represented as a Resource that belongs to the collection. \n             From a client perspective Resources are objects which have a set of 'attribute' values, each of a pre-defined type, a set of possible operations (represented by paths). The description of these Resources and operations is the domain of the catalog.",
 *                  "parameters": [
 *                      {
 *                          "name": "onlyData",
 *                          "in": "query",
 *                          "description": "This parameter enables or disables the return of data only.\n  If onlyData=true is specified within the URL, all metadata that exists for the             Resource is suppressed.\n  The value of true suppresses the return of metadata for the Resource that the request operates on             and any linked Resources referenced through the _link properties of the response.\n\n\nNote that JSON null values belonging to the returned Resource are not treated as metadata             and are not suppressed.\n\n\nIf this parameter is not specified, a value of false is assumed.\n\n\nSpecifying onlyData=true can be useful in the following scenarios.\n\n            To retrieve minimal payload size -              this property enables the client applications to get only data using the REST protocol,             reduce network traffic, and save client-side memory.            To ease client-side programming -              client-side code can treat the resulting JSON as a JSON schema validation.             After you omit metadata, all numeric values are numeric, all Boolean values are Boolean,             string values are string, etc.           Example for usage of the parameter.            Consider the following representation of an employee with metadata:   \" Employee \" : {         \" jobCode \" : {             \" _instance \" : {                 \" _collectionPath \" :  \" Employees.Employee.jobCode.DNAVICEFacadeAdapter.OrganizationData.JobCodeList.List \"              }, \" jobId \" :  \"\"          },        \" address \"    : { \" city \"  :  \"\" ,  \" street \" :  \"\" },        \" employeeId \" :  \"\" ,  \" firstName \"  :  \" two \" ,        \" _links \" : {  \" self \" : {  \" href \" :  \" http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1 \" },             \" metadata \" : {  \" describedby \" :  \" http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1?onlyData=false \" }         }, \" lastName \"   : null    }    When onlyData=true the employee returns only data         \" Employee \" : {         \" jobCode \" : { \" jobId \" :  \"\"  },        \" address \"    : { \" city \"  :  \"\" ,  \" street \" :  \"\" },        \" employeeId \" :  \"\" ,  \" firstName \"  :  \" two \" , \" _links \" : {  \" self \" : {}}, \" lastName \"   : null    }    ",
 *                          "schema": {
 *                              "description": "This parameter enables or disables the return of data only.\n  If onlyData=true is specified within the URL, all metadata that exists for the             Resource is suppressed.\n  The value of true suppresses the return of metadata for the Resource that the request operates on             and any linked Resources referenced through the _link properties of the response.\n\n\nNote that JSON null values belonging to the returned Resource are not treated as metadata             and are not suppressed.\n\n\nIf this parameter is not specified, a value of false is assumed.\n\n\nSpecifying onlyData=true can be useful in the following scenarios.\n\n            To retrieve minimal payload size -              this property enables the client applications to get only data using the REST protocol,             reduce network traffic, and save client-side memory.            To ease client-side programming -              client-side code can treat the resulting JSON as a JSON schema validation.             After you omit metadata, all numeric values are numeric, all Boolean values are Boolean,             string values are string, etc.           Example for usage of the parameter.            Consider the following representation of an employee with metadata:   \" Employee \" : {         \" jobCode \" : {             \" _instance \" : {                 \" _collectionPath \" :  \" Employees.Employee.jobCode.DNAVICEFacadeAdapter.OrganizationData.JobCodeList.List \"              }, \" jobId \" :  \"\"          },        \" address \"    : { \" city \"  :  \"\" ,  \" street \" :  \"\" },        \" employeeId \" :  \"\" ,  \" firstName \"  :  \" two \" ,        \" _links \" : {  \" self \" : {  \" href \" :  \" http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1 \" },             \" metadata \" : {  \" describedby \" :  \" http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1?onlyData=false \" }         }, \" lastName \"   : null    }    When onlyData=true the employee returns only data         \" Employee \" : {         \" jobCode \" : { \" jobId \" :  \"\"  },        \" address \"    : { \" city \"  :  \"\" ,  \" street \" :  \"\" },        \" employeeId \" :  \"\" ,  \" firstName \"  :  \" two \" , \" _links \" : {  \" self \" : {}}, \" lastName \"   : null    }    ",
 *                              "type": "string"
 *                          },
 *                          "examples": {
 *                              "example": {
 *                                  "value": ""
 *                              }
 *                          }
 *                      }
 *                  ],
 *                  "responses": {
 *                      "404": {
 *                          "description": "Indicates that the requested resource is not found"
 *                      },
 *                      "200": {
 *                          "description": "The request has succeeded",
 *                          "content": {
 *                              "application/json": {
 *                                  "schema": {
 *                                      "type": "object",
 *                                      "properties": {
 *                                          "Employee": {
 *                                              "type": "object",
 *                                              "required": [
 *                                                  "name",
 *                                                  "role"
 *                                              ],
 *                                              "properties": {
 *                                                  "id": {
 *                                                      "type": "number",
 *                                                      "format": "int64",
 *                                                      "description": "The employee identification number"
 *                                                  },
 *                                                  "name": {
 *                                                      "type": "string",
 *                                                      "description": "The name of the employee"
 *                                                  },
 *                                                  "role": {
 *                                                      "type": "string",
 *                                                      "description": "The employee's role"
 *                                                  },
 *                                                  "office": {
 *                                                      "type": "object",
 *                                                      "required": [
 *                                                          "address"
 *                                                      ],
 *                                                      "properties": {
 *                                                          "address": {
 *                                                              "type": "object",
 *                                                              "required": [
 *                                                                  "city"
 *                                                              ],
 *                                                              "properties": {
 *                                                                  "city": {
 *                                                                      "type": "string",
 *                                                                      "enum": [
 *                                                                          "up",
 *                                                                          "down",
 *                                                                          "left"
 *                                                                      ],
 *                                                                      "description": "The city"
 *                                                                  }
 *                                                              }
 *                                                          }
 *                                                      }
 *                                                  }
 *                                              }
 *                                          }
 *                                      }
 *                                  }
 *                              }
 *                          }
 *                      }
 *                  }
 *              }
 *          }
 *      }
 *  }
 * </pre>
 */
@Name("partialDescription")
@Concealed
public class PartialDescriptionParam extends ResourceParameter
{
  /**
   * Must stay above NAME, which reads it during static initialisation.
   */
  private static final Name NAME_ANNOTATION =
    PartialDescriptionParam.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * The supported operation to get an OpenAPI 3 catalog or description representation.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.unmodifiableSet(EnumSet.of(OperationType.DESCRIPTION,
                                           OperationType.OPENAPI3));

  /**
   * Operation supports only collection resources.
   */
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
    Collections.singleton(ResourceType.RESOURCE_COLLECTION);

  /**
   * Separator for the resources in a partial description path.
   */
  public static final char RESOURCE_SEPARATOR = '.';
  /**
   * split takes a regex, and an unescaped "." would match any character. That is why the dot is
   * escaped here rather than using the char constant.
   */
  public static final String RESOURCE_SEPARATOR_REGEX = "\\.";
  public static final Pattern RESOURCE_SEPARATOR_PATTERN =
    Pattern.compile(RESOURCE_SEPARATOR_REGEX);

  private final String paramValue;
  /**
   * Filled only by the constructor. getResourcePath returns this list itself, so a caller's
   * changes would be seen by checkResourceStructure.
   */
  private ArrayList<String> resourcePath; // parsed partialDescriptionParam info.

  /**
   * Constructor that creates the PartialDescriptionParam.
   *
   * @param parameterValues the parameter value
   * @param frameworkVersion the framework version
   */
  public PartialDescriptionParam(final String[] parameterValues,
                                 final FrameworkVersion frameworkVersion)
  {
    super(parameterValues, frameworkVersion);

    // Only the first value is read. An empty array throws ArrayIndexOutOfBoundsException rather
    // than InvalidParameterValueException.
    String value = parameterValues[0];

    if (value == null || value.isEmpty())
    {
      throw new InvalidParameterValueException(this);
    }

    resourcePath = new ArrayList<String>();

    // parse the path
    paramValue = value;
    // String.split drops trailing empty strings, so "address.city." parses to [address, city] and
    // passes. ".city" and "address..city" produce an empty segment and are rejected below. A value
    // made only of dots, such as ".", produces no segments at all and leaves the path empty.
    String[] resources = value.split(RESOURCE_SEPARATOR_REGEX);
    for (String resource : resources)
    {
      if (resource.isEmpty())
      {
        throw new InvalidParameterValueException(this);
      }
      else
      {
        resourcePath.add(resource);
      }
    }
  }

  /**
   * Checks the parsed path against the resource actually queried. A missing or non-root resource
   * is a context error. A segment that does not resolve is a value error.
   */
  @Override
  public void checkResourceStructure(final Resource resource)
  {
    // only valid against a root resource
    List<String> resList = new ArrayList<String>(resourcePath);
    // The all-dots value, which the constructor accepts with no segments, is a bad value.
    if (resList.isEmpty())
    {
        throw new InvalidParameterValueException(this);
    }
    if (resource == null || !resource.isRoot())
    {
        throw new InvalidParameterContextException(this);
    }

    // check that the path resolves
    ResourceDescription resourceDescription = new ResourceDescription(resource);
    // Each segment is resolved as a child of the previous description. For "address.city", address
    // is resolved under the resource, then city under address. Any failure along the way, whatever
    // its type, is reported as an invalid value carrying the whole original string.
    for (String res : resList)
    {
      try
      {
        resourceDescription = resourceDescription.createChildDescription(res);
      }
      catch (Exception ex)
      {
        throw new InvalidParameterValueException(NAME, paramValue, ex);
      }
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
  Set<OperationType> getSupportedOperationTypes()
  {
    return SUPPORTED_OPERATIONS;
  }

  @Override
  Set<ResourceType> getSupportedResourceTypes()
  {
    return SUPPORTED_RESOURCE_TYPES;
  }

  /**
   * Retrieve the parsed partialDescription query param value
   * @return the required query param value
   */
  public List<String> getResourcePath()
  {
    // Returns the stored list itself, not a copy.
    return resourcePath;
  }

  /**
   * Returns the actual String parameter value.
   */
  public String getValue()
  {
    return paramValue;
  }
}
