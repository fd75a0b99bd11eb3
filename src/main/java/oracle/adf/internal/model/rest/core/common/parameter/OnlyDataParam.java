package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.javatools.annotations.Concealed;

/**
 *  This parameter enables or disables the return of data only.
 *  If <code>onlyData=true</code> is specified within the URL, all metadata that exists for the resource is suppressed.
 *  The value of <code>true</code> suppresses the return of metadata for the resource that the request operates on
 *  and any linked resources referenced through the <code>_link</code> properties of the response.
 *
 *  <br/><br/>
 *  Note that JSON <code>null</code> values belonging to the returned resource are not treated as metadata
 *  and are not suppressed.
 *
 *  <br/><br/>
 *  If this parameter is not specified, a value of <code>false</code> is assumed.
 *
 *  <br/><br/>
 *  Specifying <code>onlyData=true</code> can be useful in the following scenarios.
 *  <li>
 *    <ul> <b>To retrieve minimal payload size</b> -
 *      this property enables the client applications to get only data using the REST protocol,
 *      reduce network traffic, and save client-side memory.
 *    </ul>
 *    <ul> <b>To ease client-side programming</b> -
 *      client-side code can treat the resulting JSON as a JSON schema validation.
 *      After you omit metadata, all numeric values are numeric, all Boolean values are Boolean,
 *      string values are string, etc.
 *    </ul>
 *  </li>
 *
 *  Example for usage of the parameter.<br/>
 *  Consider the following representation of an employee with metadata:
 *
 *  <pre>
 *   "Employee" : {
 *        "jobCode" : {
 *            "_instance" : {
 *                "_collectionPath" : "Employees.Employee.jobCode.DNAVICEFacadeAdapter.OrganizationData.JobCodeList.List"
 *            },
 *            "jobId" : ""
 *        },
 *        "address"    : {
 *            "city"   : "",
 *            "street" : ""
 *        },
 *        "employeeId" : "",
 *        "firstName"  : "two",
 *        "_links" : {
 *            "self" : {
 *                "href" : "http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1"
 *            },
 *            "metadata" : {
 *                "describedby" : "http://localhost:8080/rest-support-app/core1/employees/Employee/employeeId=1?onlyData=false"
 *            }
 *        },
 *        "lastName"   : null
 *   }
 *  </pre>
 *
 *  <p>
 *  When onlyData=true the employee returns only data
 *  </p>
 *  <pre>
 *   "Employee" : {
 *        "jobCode" : {
 *            "jobId" : ""
 *        },
 *        "address"    : {
 *            "city"   : "",
 *            "street" : ""
 *        },
 *        "employeeId" : "",
 *        "firstName"  : "two",
 *        "_links" : {
 *            "self" : {}
 *        },
 *        "lastName"   : null
 *   }
 *  </pre>
 */
@Name("onlyData")
@Concealed
public final class OnlyDataParam extends ResourceParameter
{
  /**
   * Must stay above NAME, which reads it during static initialisation.
   */
  private static final Name NAME_ANNOTATION =
    OnlyDataParam.class.getAnnotation(Name.class);
  private static final String NAME = NAME_ANNOTATION.value();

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
   * The supported operations are <code>GET</code>, <code>POST</code>, <code>PUT</code>, <code>UPSERT</code>, <code>PATCH</code>.
   */
  private static final Set<OperationType> SUPPORTED_OPERATIONS =
    Collections.unmodifiableSet(
      new HashSet<OperationType>(Arrays.asList(OperationType.UPDATE, OperationType.REPRESENTATION, OperationType.CREATION,
                                               OperationType.UPSERT, OperationType.REPLACEMENT)));

  /**
   * The constructor always overwrites this. It either sets TRUE or FALSE or throws, so a
   * constructed instance never holds null.
   */
  private Boolean onlyDataEnabled = Boolean.FALSE;

  public OnlyDataParam(final String[] parameterValues, FrameworkVersion frameworkVersion)
  {
    super(parameterValues, frameworkVersion);

    // The comparison ignores case, so "TRUE" and "False" are accepted. Any other text, including
    // an empty string, maps to null and is rejected below. A null first value throws
    // NullPointerException here, and an empty array throws ArrayIndexOutOfBoundsException.
    onlyDataEnabled = parameterValues[0].equalsIgnoreCase("true") ? Boolean.TRUE : (parameterValues[0].equalsIgnoreCase("false") ? Boolean.FALSE : null);

    if (onlyDataEnabled == null)
    {
      throw new IllegalArgumentException("The parameter value must either be true or false");
    }
  }

  @Override
  Set<OperationType> getSupportedOperationTypes()
  {
    // The set is unmodifiable because every caller receives the same static instance.
    return SUPPORTED_OPERATIONS;
  }

  /**
   * Declared as Boolean, but after successful construction the result is always TRUE or FALSE.
   */
  public Boolean isOnlyDataEnabled()
  {
    return onlyDataEnabled;
  }
}
