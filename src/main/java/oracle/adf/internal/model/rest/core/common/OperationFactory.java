/*
 * Routes operation creation by type: describe, OpenAPI 3 and Swagger go to the HTTP-specific
 * factory, and every other type goes to the default factory, with the resource type passed through
 * unchanged.
 */
package oracle.adf.internal.model.rest.core.common;

import oracle.adf.internal.model.rest.core.http.operation.HTTPOperationFactory;
import oracle.adf.internal.model.rest.core.operation.DefaultOperationFactory;

public class OperationFactory {

  private OperationFactory() {

  }


  public static Operation createOperation(ResourceType resourceType, 
                                          OperationType operationType) {
    Operation operation = null;

    // A null operationType throws NullPointerException here.
    switch (operationType) {
    case DESCRIPTION:
    case OPENAPI3:
    case SWAGGER:
      operation = 
          HTTPOperationFactory.createOperation(resourceType, operationType);
      break;

    default:
      operation =
          DefaultOperationFactory.createOperation(resourceType, operationType);
      break;
    }

    return operation;
  }

}
