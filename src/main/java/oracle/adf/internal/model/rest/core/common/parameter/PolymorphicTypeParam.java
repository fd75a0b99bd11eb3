package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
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
 * For a description operation the path of a polymorphic type and the list Discriminator values
 * is specified by this parameter. This will used to specify, in the case of a polymorphic Resource,
 * which sub-types apply. For a non polymorphic composite type the request is invalid.
 *
 * For example if the employee Resources use a 'role' discrimiator, and this has values {@code specialEmployee} and {@code managerRole1},
 * the query to limit results to only these sub-types looks like this:
 * <p>
 *   <code>GET /employees/Employee?description&polymorphicType=Employees.Employee:specialEmployee,managerRole1</code><br/><br/>
 * </p>
 * The description will only contain the {@code employees} and Employee collections, and the single {@code Employee} Resource
 * in the queried collection: that Resource will be a polymorhphic Resource type. {@link ResourceDescription#isResourcePolymorphic}
 * and {@link ResourceDescription#getDiscriminatorValues} can be used to validate this is the case.
 *
 * Note that if a new subtype of Employee Resource is added, for example {@code newPolymorphicTypeForDescription}, it will not
 * be reported in the description unless the discriminator value is passed in, or "*" is specified.
 * <p>
 *   <code>GET /employees/Employee?description&polymorphicType=Employees.Employee:specialEmployee,managerRole1,newPolymorphicTypeForDescription</code><br/>
 *   <code>GET /employees/Employee?description&polymorphicType=Employees.Employee:*</code><br/>
 *   <code>GET /employees/Employee?description&polymorphicType=Employees.Employee</code><br/>
 *   <code>GET /employees/Employee?description&polymorphicType=Employees.Employee:</code><br/>
 * </p>
 *
 * Example OpenAPI:
 * For simiplicity the employee Resource in the collection is a sub-type that has a 'phones' collection, that is not shown.
 *
 * <pre>
 *  {
 *      "openapi": "3.0.1",
 *      "info": {
 *          "title": "OpenAPI catalog for resource /core/employees/Employee/1/OfficeAddress",
 *          "description": "The OpenAPI document provides descriptions of the operations and Resources offered by the /employees/Employee/1/OfficeAddress endpoint.\n\nThe default serialization technology is JSON, except where noted otherwise.",
 *          "version": "2.0"
 *      },
 *      "servers": [
 *          {
 *              "url": "http://localhost:8040/rest-support-app/core/employees/Employee/1/OfficeAddress",
 *              "description": "The root OpenAPI Resource URL"
 *          }
 *      ],
 *      "paths": {}
 *  }
 *
 *  {
 *      "openapi": "3.0.1",
 *      "info": {
 *          "title": "OpenAPI catalog for resource /core/employees/Employee",
 *          "description": "The OpenAPI document provides descriptions of the operations and Resources offered by the /employees/Employee endpoint.\n\nThe default serialization technology is JSON, except where noted otherwise.",
 *          "version": "2.0"
 *      },
 *      "servers": [
 *          {
 *              "url": "http://localhost:8040/rest-support-app/core/employees/Employee",
 *              "description": "The root OpenAPI Resource URL"
 *          }
 *      ],
 *      "paths": {
 *          "/employees/Employee": {
 *              "post": {
 *                  "tags": [
 *                      "Employee"
 *                  ],
 *                  "description": "ADF Rest Support Add",
 *                  "requestBody": {
 *                      "description": "ADF Rest Support Add",
 *                      "content": {
 *                          "application/json": {
 *                              "schema": {
 *                                  "type": "object",
 *                                  "oneOf": [
 *                                      {
 *                                          "$ref": "#/components/schemas/Employees_Employee_Employee1"
 *                                      },
 *                                      {
 *                                          "$ref": "#/components/schemas/Employees_Employee_Employee2"
 *                                      },
 *                                      {
 *                                          "$ref": "#/components/schemas/Employees_Employee_Employee3"
 *                                      },
 *                                      {
 *                                          "$ref": "#/components/schemas/Employees_Employee_Employee4"
 *                                      }
 *                                  ]
 *                              }
 *                          }
 *                      }
 *                  },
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
 *                                      "oneOf": [
 *                                          {
 *                                              "$ref": "#/components/schemas/Employees_Employee_Employee1"
 *                                          },
 *                                          {
 *                                              "$ref": "#/components/schemas/Employees_Employee_Employee2"
 *                                          },
 *                                          {
 *                                              "$ref": "#/components/schemas/Employees_Employee_Employee3"
 *                                          },
 *                                          {
 *                                              "$ref": "#/components/schemas/Employees_Employee_Employee4"
 *                                          }
 *                                      ]
 *                                  }
 *                              }
 *                          }
 *                      }
 *                  }
 *              }
 *          }
 *      },
 *      "components": {
 *          "securitySchemes": {},
 *          "schemas": {
 *              "Employees_Employee_Employee1": {
 *                  "type": "object",
 *                  "description": "The composite resource Employees.Employee.Employee1",
 *                  "required": [
 *                      "firstName",
 *                      "lastName",
 *                      "role"
 *                  ],
 *                  "properties": {
 *                      "firstName": {
 *                          "type": "string",
 *                          "description": "The first name of the employee"
 *                      },
 *                      "lastName": {
 *                          "type": "string",
 *                          "description": "The last name of the employee"
 *                      },
 *                      "role": {
 *                          "type": "string",
 *                          "description": "The employee's role"
 *                      },
 *                      "department": {
 *                          "type": "string",
 *                          "description": "The employee's department"
 *                      },
 *                      "title": {
 *                          "type": "string",
 *                          "description": "The employee's title"
 *                      }
 *                  }
 *              },
 *              "Employees_Employee_Employee2": {
 *                  "type": "object",
 *                  "description": "The composite resource Employees.Employee.Employee2",
 *                  "required": [
 *                      "firstName",
 *                      "lastName",
 *                      "role"
 *                  ],
 *                  "properties": {
 *                      "firstName": {
 *                          "type": "string",
 *                          "description": "The first name of the employee"
 *                      },
 *                      "lastName": {
 *                          "type": "string",
 *                          "description": "The last name of the employee"
 *                      },
 *                      "role": {
 *                          "type": "string",
 *                          "description": "The employee's role"
 *                      },
 *                      "compensation": {
 *                          "type": "string",
 *                          "description": "The employee's compensation data"
 *                      }
 *                  }
 *              },
 *              "Employees_Employee_Employee3": {
 *                  "type": "object",
 *                  "description": "The composite resource Employees.Employee.Employee3",
 *                  "required": [
 *                      "firstName",
 *                      "lastName",
 *                      "role"
 *                  ],
 *                  "properties": {
 *                      "firstName": {
 *                          "type": "string",
 *                          "description": "The first name of the employee"
 *                      },
 *                      "lastName": {
 *                          "type": "string",
 *                          "description": "The last name of the employee"
 *                      },
 *                      "role": {
 *                          "type": "string",
 *                          "description": "The employee's role"
 *                      }
 *                  }
 *              },
 *              "Employees_Employee_Employee4": {
 *                  "type": "object",
 *                  "description": "The composite resource Employees.Employee.Employee4",
 *                  "required": [
 *                      "firstName",
 *                      "lastName",
 *                      "role"
 *                  ],
 *                  "properties": {
 *                      "firstName": {
 *                          "type": "string",
 *                          "description": "The first name of the employee"
 *                      },
 *                      "lastName": {
 *                          "type": "string",
 *                          "description": "The last name of the employee"
 *                      },
 *                      "role": {
 *                          "type": "string",
 *                          "description": "The employee's role"
 *                      },
 *                      "location": {
 *                          "type": "object",
 *                          "required": [],
 *                          "properties": {
 *                              "name": {
 *                                  "type": "string",
 *                                  "description": "The location name"
 *                              },
 *                              "address": {
 *                                  "type": "string",
 *                                  "description": "The location address"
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
@Name("polymorphicType")
@Concealed
public final class PolymorphicTypeParam extends ResourceParameter
{
  /**
   * Must stay above NAME, which reads it during static initialisation.
   */
  private static final Name NAME_ANNOTATION =
    PolymorphicTypeParam.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * The supported operation is the description operation.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.singleton(OperationType.DESCRIPTION);

  /**
   * Operation supports only collection resources.
   */
  private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
    Collections.singleton(ResourceType.RESOURCE_COLLECTION);

  /**
   * String constant used as a separator for the resource names in a polymorphicType value.
   */
  public static final String RESOURCE_SEPARATOR = ".";

  /**
   * String constant to indicate every sub-type should be reported, regardless of the descriminator value.
   */
  public static final String ALL_DISCRIMINATOR_VALUES = "*";

  /**
   * String constant used as a separator for the discriminator values in a polymorphicType value.
   */
  public static final String COMMA_SEPARATOR = ",";

  /**
   * Separator for the name and discriminator list in a polymorphicType value.
   */
  public static final char POLYMORPHIC_TYPE_DISCRIMINATOR_LIST_SEPARATOR = ':';

  /**
   * String constant used as a separator for the resources in a polymorphicType value.
   */
  private static final String RESOURCE_SEPARATOR_REGEX = "\\.";

  /**
   * Regexes used for parsing the discriminator list.
   */
  private static final String DISCRIMINATOR_VALUE_REGEX =
    "(\\\"((([^\\\"]*\\\\\\\"[^\\\"]*)*|[^\\\"]*)[^\\\\])\\\")" +
    "|([^,]+)";
  /**
   * Wraps the value alternatives as group 1 and adds group 7 for an optional trailing comma. The
   * constructor relies on these group numbers: 2 is a double-quoted value including its quotes, 3
   * is the text between the quotes, 6 is an unquoted value, and 7 is the comma.
   */
  private static final String VALUE_FOLLOWED_BY_COMMA_REGEX =
    "(" + DISCRIMINATOR_VALUE_REGEX + ")(,?)";
  /**
   * The quoted alternative is tried first, so a comma inside quotes stays part of the value: "x,y"
   * written with its quotes yields x,y. The quoted text must end in a character other than a
   * backslash before the closing quote, so an escaped quote cannot close it.
   */
  private static final Pattern DISCRIMINATOR_VALUE_PATTERN =
    Pattern.compile(VALUE_FOLLOWED_BY_COMMA_REGEX);
  /**
   * Matches a backslash followed by a double quote. It is used to unescape quotes inside a quoted
   * value.
   */
  private static final Pattern ESCAPED_DOUBLE_QUOTES_PATTERN =
    Pattern.compile("\\\\\\\"");

  /**
   * Set only when the whole discriminator list is exactly "*".
   */
  private boolean showAllSubtypes;
  /**
   * LinkedHashSet keeps the given order and drops duplicates, so "a,b,a" yields [a, b]. It stays
   * empty when no ':' was given and when "*" was given.
   */
  private Set<String> discriminatorValues; // parsed discriminators

  private final String paramValue;
  /**
   * The part before the first ':', kept as typed for messages and getResourceName.
   */
  private final String polymorphicTypeString;
  private ArrayList<String> polymorphicTypes; // parsed polymorphicType param info.

  /**
   * Constructor that creates the PolymorphicTypeParam.
   *
   * @param parameterValues the parameter value
   * @param frameworkVersion the framework version
   */
  public PolymorphicTypeParam(final String[] parameterValues,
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

    polymorphicTypes = new ArrayList<String>();
    discriminatorValues = new LinkedHashSet<String>();

    paramValue = value;

    String polymorphicTypeString = null;
    String discriminatorListString = null;

    // Only the first ':' splits the value, so any later colons stay in the discriminator list.
    // "Employees.Employee:a,b" gives type "Employees.Employee" and list "a,b". With no colon the
    // list stays null, and no discriminators are parsed or checked.
    int firstIndexOfColonSeparator = value.indexOf(POLYMORPHIC_TYPE_DISCRIMINATOR_LIST_SEPARATOR);
    if (firstIndexOfColonSeparator > -1)
    {
      polymorphicTypeString = value.substring(0, firstIndexOfColonSeparator);
      discriminatorListString = value.substring(firstIndexOfColonSeparator + 1);
    }
    else
    {
      polymorphicTypeString = value;
    }

    // Reached when the value starts with ':'.
    if (polymorphicTypeString == null || polymorphicTypeString.isEmpty())
    {
      throw new InvalidParameterValueException(this);
    }

    // string representation that may be used in exception messages
    this.polymorphicTypeString = polymorphicTypeString;

    // parse the polymorphictype name
    String[] resources = polymorphicTypeString.split(RESOURCE_SEPARATOR_REGEX);
    // The split rules match partialDescription. String.split drops trailing dots, while a leading
    // or doubled dot gives an empty segment, which is rejected.
    for (String resource : resources)
    {
      if (resource.isEmpty())
      {
        throw new InvalidParameterValueException(this);
      }
      else
      {
        polymorphicTypes.add(resource);
      }
    }

    // parse the list of discriminators
    if (discriminatorListString != null)
    {
      // A colon with nothing after it, such as "Employees.Employee:", is rejected.
      if (discriminatorListString.isEmpty())
      {
        throw new InvalidParameterValueException(this);
      }

      // check if we're asking for everything
      if (ALL_DISCRIMINATOR_VALUES.equals(discriminatorListString))
      {
        // "*" counts only when it is the whole list. "a,*" is parsed as two ordinary values.
        showAllSubtypes = true;
      }
      else
      {
        Matcher m = DISCRIMINATOR_VALUE_PATTERN.matcher(discriminatorListString);
        // Starts true, so the first value needs no leading comma. After each match it records
        // whether that value ended with a comma. A further match after a value without one means
        // two values ran together, as in "a" directly followed by b.
        boolean expectMore = true;
        // find skips characters no alternative matches, so an empty item between commas produces
        // nothing: "a,,b" gives a and b. A trailing comma is likewise accepted.
        while (m.find())
        {
          // when there are more than one discriminator ensure they are comma separated
          if (!expectMore)
          {
            throw new InvalidParameterValueException(this);
          }

          // check for wrapped value first
          String wrappedValue = m.group(2);
          String wrapperlessValue = m.group(6);
          if (wrappedValue != null && !wrappedValue.isEmpty())
          {
            String unwrappedValue = m.group(3);
            if (unwrappedValue != null && !unwrappedValue.isEmpty())
            {
              // Each backslash-quote pair becomes a bare quote, so the quoted value b\"c is stored
              // as b"c.
              discriminatorValues.add(ESCAPED_DOUBLE_QUOTES_PATTERN.matcher(unwrappedValue).replaceAll("\""));
            }
            else
            {
              throw new InvalidParameterValueException(this);
            }
          }
          else if (wrapperlessValue != null && !wrapperlessValue.isEmpty())
          {
            // An unquoted value is everything up to the next comma, stored exactly as written,
            // including any spaces.
            discriminatorValues.add(wrapperlessValue);
          }
          else
          {
            throw new InvalidParameterValueException(this);
          }

          String commaString = m.group(7);
          expectMore = COMMA_SEPARATOR.equals(commaString);
        }
      }

      // if this is not "*" the discriminator values must not be empty
      if (!showAllSubtypes && discriminatorValues.isEmpty())
      {
        throw new InvalidParameterValueException(this);
      }
    }
  }

  /**
   * Validates the parsed type against the queried root resource. The first segment must equal the
   * resource name and the rest must resolve as children. The final description must be
   * polymorphic, and every requested discriminator must be one of its values.
   */
  @Override
  public void checkResourceStructure(final Resource resource)
  {
    // only valid against a root resource
    List<String> resList = new ArrayList<String>(polymorphicTypes);
    // resList is a copy so that remove(0) below cannot shorten the stored polymorphicTypes, which
    // getPolymorphicType still returns.
    if (resList.isEmpty() || resource == null || !resource.isRoot())
    {
        throw new InvalidParameterContextException(this);
    }

    // remove and compare first element to resource name
    String topLevelResource = resList.remove(0);
    // For "Employees.Employee" the root resource must be named Employees, and only Employee is
    // resolved below.
    if (!resource.getName().equals(topLevelResource))
    {
      throw new InvalidParameterValueException(this);
    }

    // check that the path resolves
    ResourceDescription resourceDescription = new ResourceDescription(resource);
    // With a single segment, the root resource itself must be polymorphic.
    if (!resList.isEmpty())
    {
      for (String res : resList)
      {
        try
        {
          // Any failure, whatever its type, is reported as an invalid value carrying the whole
          // original string.
          resourceDescription = resourceDescription.createChildDescription(res, true);
        }
        catch (Exception ex)
        {
          throw new InvalidParameterValueException(NAME, paramValue, ex);
        }
      }
    }

    // check that we got a polymorphic type
    if (!resourceDescription.isResourcePolymorphic())
    {
      throw new InvalidParameterValueException(this);
    }

    // check that the discriminators are OK if they are specified
    if (!discriminatorValues.isEmpty())
    {
      // A single unknown value rejects the whole parameter. This check is skipped for "*" and when
      // no list was given.
      Set<String> discrValues = resourceDescription.getDiscriminatorValues();
      for (String discrValue : discriminatorValues)
      {
        if (!discrValues.contains(discrValue))
        {
          throw new InvalidParameterValueException(this);
        }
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
   * Retrieve the paarsed polymorphicType parameter value
   * @return the required parameter value
   */
  public List<String> getPolymorphicType()
  {
    // Returns the stored list itself, not a copy.
    return polymorphicTypes;
  }

  /**
   * Returns {@code true} if every sub-type should be reported, regardless
   * of the discriminator values specified in the list. Otherwise
   * only the sub-types that have a discriminator that matches a value in the
   * list will be reported.
   * @return {@code true} if all discriminator values are to be returned
   */
  public boolean showAllSubtypes()
  {
    return showAllSubtypes;
  }

  /**
   * Retrieve the discriminator values specified for the polymorphicType.
   * @return the discriminator values
   */
  public Set<String> getDiscriminatorValues()
  {
    // Empty both for "*" and when no list was given. Use showAllSubtypes to tell the two apart.
    return discriminatorValues;
  }

  /**
   * Returns the actual String parameter value.
   *
   * @return the actual String parameter value
   */
  public String getValue()
  {
    return paramValue;
  }

  /**
   * Returns the String representation of the name portion of the polymorphicType
   * that specifies the context of the Resource.
   *
   * The part before the first ':' symbol in the polymorphicType value string is an x.y.z resource name
   * Which is just the list of collection and sub-types that needs to be traversed
   * in order to resolve the Resource.
   *
   * @return a String representation of the resource name
   *
   */
  public String getResourceName()
  {
    // The name part as typed, before splitting: "Employees.Employee" for "Employees.Employee:a,b".
    // Any trailing dots are still present here.
    return polymorphicTypeString;
  }
}
