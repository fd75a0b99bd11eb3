package oracle.adf.internal.model.rest.core.domain;

/**
 * Attribute used by a sub-resource of batch type to access the resource models
 * with their respective actions.<br><br>
 * For resources of batch type, the client posts the following payload:<br>
 * <pre>{@code
 * {"operations" : [{"verb": "POST, PATCH, PUT, DELETE, etc...",
 *                   "path": "Full path of the accessed resource",
 *                   "payload": "Contains the actions and actions data or
 *                                fieldsets to retrieve"},
 *                   ...
 *                 ]
 *  }
 * }</pre>
 * The {@code operations} object is an array of resource parts. <br><br>
 * Each part of the {@code operations} array specifies the verb and
 * path of the request to the resource models. Specifies the
 * fieldsets or actions and action data to apply to the resource.<br><br>
 * The {@code verb} is the http method and can be one of the following:
 * <ul>
 *   <li>GET</li>
 *   <li>POST</li>
 *   <li>PUT</li>
 *   <li>PATCH</li>
 *   <li>DELETE</li>
 * </ul>
 * The {@code path} is the path to the resource model.<br><br>
 * The {@code payload} for fieldsets is:<br><br>
 * <pre>{@code
 * "payload":{
 *   "fieldsets": [{"name": "name",
 *                            "attributes":{"dependents": [..]}},
 *                            {"links":[..]}
 *                            {"breadcrumbs":[..]}
 *                            {"fields":["items": [..], "attributes": [..] }
 *                            {"elementLayout":[..]}
 *                       ]
 *                      }
 * }
 * }</pre>
 * <br>
 * The {@code payload} for actions is:<br><br>
 * <pre>{@code
 * "payload":{
 *   "actions": [{"name": "name",
 *           "parameters":{"parameter1": "value1", ..}]}
 * }
 * }</pre><br>
 * Here is a full example for retrieving a resource model:<br><br>
 * <pre>{@code
 * {"operations" : [{"verb": "GET",
 *                   "path": "/rest/v1/resources/employees",
 *                   "payload": "fieldsets" : [{ "name": "Employees"}]
 *                             },
 *                             {"verb": "GET",
 *                   "path": "/rest/v1/resources/questions",
 *                   "payload": "fieldsets" : [{ "name": "Questions"}]
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * Here is a full example of creating an employee item:<br><br>
 * <pre>{@code
 * {"operations" : [{"verb": "POST",
 *                   "path": "/rest/v1/resources/employees",
 *                   "payload": "properties" : {"firstname":"..."}
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * Actions may be executed using this post structure also. Below
 * is an {@code invoke} on a {@code submit} action:<br><br>
 * <pre>{@code
 * {"operations" : [{"verb": "POST",
 *                   "path": "/rest/v1/resources/employees",
 *                   "payload": "actions" : "submit"
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * An action may have action data, which specifies parameter data. Below
 * is an {@code increaseSalary} that specifies a parameter:<br><br>
 * <pre>{@code
 * {"operations" : [{"verb": "POST",
 *                   "path":
 *                 "/rest/v1/resources/employees?key=1",
 *                   "payload":{"actions" :
 *                      [ "name": "increaseSalary",
 *                      "parameters": {"increaseBy": "$100"}]
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * In general, the default response format for path is hypermedia with both links and canonical data. Inside the
 * {@code payload} the client may specify either a canonical or hypermedia response
 * for data only i.e. for fieldset data or items and attributes. Here is an example of a
 * canonical response using the above invocation on increaseSalary.
 * <br>
 * <pre>{@code
 * {"operations" : [{"verb": "POST",
 *                   "path":
 *                 "/rest/v1/resources/employees?key=1",
 *                   "payload":{"actions" : [{"name": "increaseSalary",
 *                                                   "parameters": {"increaseBy": "$100"}}],
 *                                     "responseMode": "canonical"
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * The responseMode may also be specified at the operations level via  the {@code responseMode}.
 * <br><br>
 * Here is an example of specifying {@code responseMode} at the operations level for a batch GET:<br>
 * <br>
 * <pre>{@code
 * {"operations" : [{"verb": "GET",
 *                   "path":
 *                 "/rest/v1/resources/employees",
 *                   "payload":{"responseMode": "canonical",
 *                              "fieldsets": [{"name": "query",
 *                                             "query": {"offset": 3}}]
 *                             }
 *                 ]
 * }
 * }</pre><br>
 * <br>
 * Below is a full example of a batch put for operation items:<br><br>
 * <pre>{@code
 * {"operations" : [{"verb": "PATCH",
 *          "path": "/rest/v1/resources/employees",
 *          "payload":{"responseMode": "minimal",
 *                     "properties":{"owner": "...",
 *                                   "description":"Tech sector growth",
 *                                  "catRefb":400
 *                                   }
 *          }
 *          {"id": "2", "verb": "PATCH",
 *           "path": "/rest/v1/resources/employees",
 *           "payload": { "responseMode": "minimal",
 *                        "properties": {"owner": "...",
 *                                       "description":"Retail sector growth"
 *                                      }
 *
 *          }];
 *  }
 * }</pre><br>
 * Below is a full example of a batch delete for operation items:<br><br>
 * <pre>{@code
 *
 * {"operations" : [{"verb": "DELETE",
 *          "path": "/rest/v1/resources/employees",
 *                   "payload":{}
 *          {"verb": "DELETE",
 *           "path": "/rest/v1/resources/employees", "payload": {}
 *          }];
 * }
 * }</pre><br>
 */
public class Batch
{
  /**
   * Attribute name under which a batch sub-resource holds its parts. Every user of this constant
   * looks up the same name, so changing the value renames the attribute for all of them.
   */
  public static final String PARTS_ATTR = "parts";
}
