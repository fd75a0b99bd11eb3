/*
 * Holds the attribute names, reference prefixes, suffixes and lookup tables that a describe
 * generator uses to emit Swagger 2 and OpenAPI 3 JSON, plus one helper that escapes slashes in
 * link targets. Many constants are built from smaller ones, so changing a base such as
 * EXTENSION_PREFIX or REF_PREFIX changes every value built from it. The four lookup maps are
 * filled in static blocks and then wrapped with Collections.unmodifiableMap, so readers get a
 * fixed table and any put on them throws UnsupportedOperationException. The three maps built from
 * LinkedHashMap iterate in the order their entries were put.
 */
package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.jbo.common.rest.JsonTypeMap.JSONType;

/**
 * Constant class for generating swagger for REST model climber.
 */
public class SwaggerConstants {
  /**
   * Byte codes for the two output modes; they are distinct values, so a mode can be told apart
   * with a plain == comparison.
   */
  public static final byte SWAGGER_DESCRIPTION_MODE = 2;
  public static final byte OPENAPI3_DESCRIPTION_MODE = 3;

  public static final String OPENAPI_ATTR = "openapi";
  public static final String ADF_PREFIX = "adf-";

  public static final String EXTENSION_PREFIX="x-";
  public static final String OJ_ATTR = "oj";
  public static final String HYPHEN = "-";
  /**
   * Composition gives "oj-" here, while X_OJ_PREFIX below gives "x-oj" with no trailing hyphen.
   */
  public static final String OJ_PREFIX = OJ_ATTR + HYPHEN;
  public static final String X_OJ_PREFIX = EXTENSION_PREFIX + OJ_ATTR;
  public static final String ATTR_HINTS_ATTR = "hints";
  /**
   * "x-" keys are vendor extensions in Swagger and OpenAPI, so this becomes "x-lov-link".
   */
  public static final String LOV_LINK_EXTENSION_ATTR = EXTENSION_PREFIX + "lov-link";

  //Swagger constants
  //Attribute names
  public static final String FORMAT_ATTR = "format";
  public static final String READONLY_ATTR = "readOnly";
  public static final String DEFAULT_ATTR="default";
  public static final String INFO_ATTR = "info";
  public static final String DEFINITIONS_ATTR = "definitions";
  public static final String DESCRIPTION_ATTR = "description";
  public static final String SUMMARY_ATTR = "summary";
  public static final String REQUIRED_ATTR = "required";
  public static final String ENUM_ATTR = "enum";
  public static final String ITEMS_ATTR = "items";
  /**
   * "$ref" is the JSON Reference key; its values are built from the REF_ prefixes further down.
   */
  public static final String REF_ATTR = "$ref";
  public static final String ALL_OF_ATTR = "allOf";
  public static final String TAGS_ATTR = "tags";
  public static final String PARAMETERS_ATTR = "parameters";
  public static final String METHOD_ATTR = "method";
  public static final String RESPONSES_ATTR = "responses";
  public static final String IN_ATTR = "in";
  public static final String SCHEMA_ATTR = "schema";
  public static final String ITEM_CONTEXT_LOV_ATTR = "itemContextLOV";
  public static final String PATH_ATTR = "path";
  public static final String PATHS_ATTR = "paths";
  public static final String SWAGGER_URL_ATTR = "swaggerURL";
  public static final String PATH_HIERARCHY_ATTR = "pathHierarchy";
  public static final String VALUE_ATTR = "value";
  public static final String SCHEMES_ATTR = "schemes";
  public static final String HOST_ATTR = "host";
  public static final String BASE_PATH_ATTR = "basePath";
  /**
   * Resolves to "x-adf-finder-formats".
   */
  public static final String FINDER_INFO_EXTENSION_ATTR = EXTENSION_PREFIX
          + "adf-finder-formats";
  public static final String LOV_EXTENSION_ATTR = EXTENSION_PREFIX + "lov";
  public static final String LOV_DEFINED_ON_ATTR = "definedOn";
  public static final String LOV_VALUE_FIELD_ATTR = "valueField";
  public static final String LOV_DERIVED_FIELDS_MAPPING_ATTR = "derivedFieldsMapping";
  public static final String LOV_OPTIONS_LABEL_PATH = "optionsLabelPath";
  public static final String LOV_SMALL_SCREEN_ATTR = "sm";
  public static final String LOV_LAYOUT_ATTR = "layout";
  public static final String LOV_DISPLAY_PROPERTIES = "displayProperties";
  /**
   * Prefix for a list-of-values definedOn value in OpenAPI 3 form, pointing into the request body,
   * e.g. "$request.body#/" followed by a property name.
   */
  public static final String LOV_DEFINED_ON_VALUE_OPENAPI_PREFIX = "$request.body#/";
  /**
   * Alternative definedOn prefix, used in place of the request-body form when the target is the
   * current object.
   */
  public static final String LOV_DEFINED_ON_VALUE_XLINKS_PREFIX = "$this#/";
  public static final String LOV_FINDER_INFO_ATTR = EXTENSION_PREFIX + "lov-finder-info";
  public static final String CUSTOM_OPERATIONS_ATTR = EXTENSION_PREFIX + "operations";
  public static final String CUSTOM_LINKS_ATTR = EXTENSION_PREFIX + "links";
  public static final String HEADERS_ATTR = "headers";
  public static final String PRODUCES_ATTR = "produces";
  public static final String CONSUMES_ATTR = "consumes";
  public static final String RESULT_ATTR = "result";
  public static final String PATTERN_ATTR = "pattern";

  // OpenAPI 3.0 attributes
  public static final String OPERATION_ID_ATTR = "operationId";
  public static final String TARGET_PROPERTIES_ATTR = "targetProperties";
  public static final String MEDIA_TYPE_ATTR = "mediaType";
  public static final String ENC_TYPE_ATTR = "encType";
  public static final String OPERATION_REF_ATTR = "operationRef";
  public static final String TARGET_SCHEMA_ATTR = "targetSchema";
  public static final String DISCRIMINATOR_ATTR = "discriminator";
  public static final String PROPERTY_NAME = "propertyName";
  public static final String MAPPING = "mapping";
  public static final String REPLACE_SYS_ACCESSOR = "accessor";
  public static final String REPLACE_INCLUDE_SUB_TYPES= "polymorphic";
  public static final String ADDITIONAL_PROPERTIES_ATTR = "additionalProperties";
  public static final String SERVERS_ATTR = "servers";
  public static final String URL_ATTR = "url";
  public static final String COMPONENTS_ATTR = "components";
  public static final String SCHEMAS_ATTR = "schemas";
  public static final String REQUEST_BODY_ATTR = "requestBody";
  public static final String REQUEST_BODIES_ATTR = "requestBodies";
  public static final String CONTENT_ATTR = "content";
  public static final String LINK_ATTR = "link";
  public static final String LINKS_ATTR = "links";
  /**
   * Resolves to "x-cardinality".
   */
  public static final String CARDINALITY_ATTR = EXTENSION_PREFIX + "cardinality";
  public static final String DISPLAY_FIELDS_ATTR = "displayFields";
  public static final String CONTEXT_ATTR = "@context";
  public static final String KEY_ATTR = "key";

  public static final String LINK_HREF_TITLE_TEXT = "hyperlink reference";
  public static final String LINK_REL_TITLE_TEXT = "relation";
  public static final String LINK_NAME_TITLE_TEXT = "name";
  public static final String LINK_KIND_TITLE_TEXT = "kind";
  public static final String LINKS_TITLE_TEXT = "Links";
  public static final String COLLECTION_ITEMS_TITLE_TEXT = "Items";

  //Static value
  public static final String ENC_TYPE_VALUE = "application/x-www-form-urlencoded";

  //Defintion property names
  public static final String COLLECTION_PROPERTIES_DEFINITION_NAME = "CollectionProperties";
  public static final String ITEM_PROPERTIES_DEFINITION_NAME = "ItemProperties";

  //Parameter definition constants
  public static final String BODY_REQUEST_PARAMETER_NAME = "request";
  public static final String QUERY_AS_PARAMETER_LOCATION = "query";
  public static final String BODY_AS_PARAMETER_LOCATION = "body";
  public static final String PATH_AS_PARAMETER_LOCATION = "path";
  public static final String HEADER_AS_PARAMETER_LOCATION = "header";

  //Operation ids
  public static final String COLLECTION_GET_OP_ID_PREFIX="getall_";
  public static final String CREATE_OR_UPSERT_OP_ID_PREFIX="create_";
  public static final String CUSTOM_ACTION_COLLECTION_OP_ID_PREFIX = "doall_";
  public static final String ITEM_GET_OP_ID_PREFIX="get_";
  public static final String UPDATE_OP_ID_PREFIX="update_";
  public static final String DELETE_OP_ID_PREFIX="delete_";
  public static final String REPLACE_OP_ID_PREFIX="replace_";
  public static final String CUSTOM_ACTION_ITEM_OP_ID_PREFIX = "do_";

  //Reference values
  public static final String REF_PREFIX = "#/";
  /**
   * Swagger 2 references point into "#/definitions/", as here.
   */
  public static final String REF_DEFINITION_PREFIX = REF_PREFIX + DEFINITIONS_ATTR + "/";
  /**
   * OpenAPI 3 references point into "#/components/...", e.g. this one is "#/components/schemas/"
   * and the headers one below is "#/components/headers/".
   */
  public static final String REF_SCHEMAS_PREFIX = REF_PREFIX + COMPONENTS_ATTR + "/" + SCHEMAS_ATTR + "/";
  public static final String REF_HEADERS_PREFIX = REF_PREFIX + COMPONENTS_ATTR + "/" + HEADERS_ATTR + "/";
  /**
   * Swagger 2 parameter references use "#/parameters/"; the components variant below gives
   * "#/components/parameters/" for OpenAPI 3.
   */
  public static final String REF_PARAMETER_PREFIX = REF_PREFIX + PARAMETERS_ATTR + "/";
  public static final String REF_COMPONENTS_PARAMETER_PREFIX = REF_PREFIX + COMPONENTS_ATTR + "/" + PARAMETERS_ATTR + "/";
  /**
   * Likewise "#/responses/" for Swagger 2 and "#/components/responses/" for OpenAPI 3.
   */
  public static final String REF_RESPONSE_PREFIX = REF_PREFIX + RESPONSES_ATTR + "/";
  public static final String REF_COMPONENTS_RESPONSE_PREFIX = REF_PREFIX + COMPONENTS_ATTR + "/" + RESPONSES_ATTR + "/";
  public static final String REF_REQUEST_BODIES_PREFIX = REF_PREFIX + COMPONENTS_ATTR + "/" + REQUEST_BODIES_ATTR + "/";
  public static final String REF_PATHS_PREFIX = REF_PREFIX + PATHS_ATTR + "/";
  /**
   * OpenAPI 3 runtime-expression prefixes: one addresses a field in the response body, the other a
   * path parameter by name.
   */
  public static final String EXPR_RESPONSE_BODY_PREFIX = "$response.body#/";
  public static final String EXPR_REQUEST_PATH_PREFIX = "$request.path.";

  //Final reference values
  public static final String REF_ITEM_SUFFIX = "-item";
  public static final String REF_RESPONSE_SUFFIX = "-response";
  public static final String REF_REQUEST_SUFFIX = "-request";
  public static final String REF_FOR_CHILDREN_SUFFIX = "-forChildren";
  public static final String FINDER_PARAM_SUFFIX="-finder";
  /**
   * Resolves to "#/definitions/link".
   */
  public static final String REF_TO_LINK_DEFINITION = REF_DEFINITION_PREFIX + LINK_ATTR;
  public static final String COLLECTION_RESPONSE_SUFFIX = "-collection-response";

  // Methods
  public static final String POST_METHOD = "post";
  public static final String PATCH_METHOD = "patch";

  // Suffixes
  public static final String POST_SUFFIX = "-post";
  public static final String PATCH_SUFFIX = "-patch";
  public static final String READ_ONLY_FIELDS_SUFFIX = "-readOnlyFields";
  public static final String CREATE_ONLY_FIELDS_SUFFIX = "-createOnlyFields";
  public static final String UPDATABLE_FIELDS_SUFFIX = "-updatableFields";
  /**
   * Unlike the other suffixes this one has no leading hyphen, so it joins directly onto the
   * preceding text.
   */
  public static final String PARAM_SUFFIX = "params";

  //Header constants
  public static final String LOCATION_HEADER = "Location";

  //Description
  public static final String SWAGGER_POST_DESCRIPTION = "create or upsert";

  //Separator
  public static final String SLASH = "/";
  /**
   * "~" is the JSON Pointer escape character: "~0" stands for "~" and "~1" for "/".
   */
  public static final String TILDA = "~";

  //Pattern for escaping
  public static final Pattern escapedSlashPattern = Pattern.compile("~1");
  public static final Pattern escapedTildaPattern = Pattern.compile("~0");
  /**
   * Private because only escapeSlashes uses it; compiling it once avoids recompiling the pattern
   * on each call.
   */
  private static final Pattern SLASH_PATTERN = Pattern.compile(SLASH);

  //Types for swagger
  public static final Map<JSONType,StringTuple> jsonTypeToSwagger;

  static {
    Map<JSONType,StringTuple> tempJsonTypeToSwaggerMap = new HashMap<JSONType,StringTuple>();
    tempJsonTypeToSwaggerMap.put(JSONType.TIME, new StringTuple(JSONType.STRING.toString(),"time"));
    tempJsonTypeToSwaggerMap.put(JSONType.DATE, new StringTuple(JSONType.STRING.toString(), "date"));
    tempJsonTypeToSwaggerMap.put(JSONType.DATETIME, new StringTuple(JSONType.STRING.toString(), "date-time"));
    tempJsonTypeToSwaggerMap.put(JSONType.LOB, new StringTuple(JSONType.STRING.toString(), "byte"));
    tempJsonTypeToSwaggerMap.put(JSONType.ATTACHMENT, new StringTuple(JSONType.STRING.toString(), "byte"));

    jsonTypeToSwagger = Collections.unmodifiableMap(tempJsonTypeToSwaggerMap);
  }

  //Hints attribute to be used in the json field definitions.
  public static final Map<HintAttrPropertyMapper,String> attrPropertyNames;

  static {
    Map<HintAttrPropertyMapper,String> tempAttrPropertyNames = new HashMap<HintAttrPropertyMapper,String>();

    tempAttrPropertyNames.put(HintAttrPropertyMapper.minValue, "minimum");
    tempAttrPropertyNames.put(HintAttrPropertyMapper.maxValue, "maximum");
    tempAttrPropertyNames.put(HintAttrPropertyMapper.updatable, "readOnly");
    tempAttrPropertyNames.put(HintAttrPropertyMapper.mandatory, "nullable");

    attrPropertyNames = Collections.unmodifiableMap(tempAttrPropertyNames);
  }

  //queryParameters - contains query parameter names and corresponding key value pairs.
  //                  this is descriptions are to be used in swagger parameter definitions as well
  public static final Map<String,StringTuple> queryParameter;

  /**
   * The first five entries of queryParameter, in the same order; LinkedHashSet keeps that order
   * and drops duplicates. It is initialised by its own expression, so it does not depend on the
   * static block that follows.
   */
  public static final Set<String> commonParametersForGet = Collections
          .unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(ResourceParameter.Type.EXPAND.getName(),
                                                                   ResourceParameter.Type.FIELDS.getName(),
                                                                   ResourceParameter.Type.ONLY_DATA.getName(),
                                                                   ResourceParameter.Type.DEPENDENCY.getName(),
                                                                   ResourceParameter.Type.LINKS.getName())));
  static {
    // LinkedHashMap rather than HashMap so that output order matches insertion order.
    Map<String,StringTuple> tempParameterMap = new LinkedHashMap<String,StringTuple>();
    tempParameterMap.put(ResourceParameter.Type.EXPAND.getName(),
                         new StringTuple("EXPAND_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.FIELDS.getName(),
                         new StringTuple("FIELDS_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.ONLY_DATA.getName(),
                         new StringTuple("ONLYDATA_PARAMETER_DESCRIPTION", JSONType.BOOLEAN.toString()));
    tempParameterMap.put(ResourceParameter.Type.DEPENDENCY.getName(),
                         new StringTuple("DEPENDENCY_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.LINKS.getName(),
                         new StringTuple("LINKS_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.LIMIT.getName(),
                         new StringTuple("LIMIT_PARAMETER_DESCRIPTION", JSONType.INTEGER.toString()));
    tempParameterMap.put(ResourceParameter.Type.OFFSET.getName(),
                         new StringTuple("OFFSET_PARAMETER_DESCRIPTION", JSONType.INTEGER.toString()));
    tempParameterMap.put(ResourceParameter.Type.TOTAL_RESULTS.getName(),
                         new StringTuple("TOTALRESULTS_PARAMETER_DESCRIPTION", JSONType.BOOLEAN.toString()));
    tempParameterMap.put(ResourceParameter.Type.QUERY.getName(),
                         new StringTuple("Q_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.ORDER_BY.getName(),
                         new StringTuple("ORDERBY_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.FINDER.getName(),
                         new StringTuple("FINDER_PARAMETER_DESCRIPTION", JSONType.STRING.toString()));
    tempParameterMap.put(ResourceParameter.Type.EFFECTIVE_DATE.getName(),
                                            new StringTuple("EFFECTIVEDATE_PARAMETER_DESCRIPTION",
                                                            JSONType.STRING.toString()));

    queryParameter = Collections.unmodifiableMap(tempParameterMap);
  }

  //Headers to be used in the swagger definition
  // These are to be used for response headers
  public static final Map<String,String> responseHeaderDescription;

  static {
    Map<String,String> tempResponseHeaderDescriptionMap = new LinkedHashMap<String,String>();
    tempResponseHeaderDescriptionMap.put(RequestHeader.Type.RESTFrameworkVersion.getName(),
                         "RESTFRAMEWORKVERSION_HEADER_DESCRIPTION");
    tempResponseHeaderDescriptionMap.put("Metadata-Context",
                         "METADATA_CONTEXT_HEADER_DESCRIPTION");
    responseHeaderDescription = Collections.unmodifiableMap(tempResponseHeaderDescriptionMap);
  }

  //collectionProperty - contains collection property names and corresponding key value pairs.
  //                     this is descriptions are to be used in the swagger definition for the
  //                     collection resources
  public static final Map<String,StringTuple> collectionProperty;

  static {
    Map<String,StringTuple> tempCollectionPropertyMap = new LinkedHashMap<String,StringTuple>();
      // totalResults and limit/offset are INTEGER and hasMore is BOOLEAN, matching the types given
      // for the query parameters of the same names.
      tempCollectionPropertyMap.put("totalResults", new StringTuple("TOTALRESULTS_COLLECTION_PROPERTY_DESCRIPTION",
                                                                    JSONType.INTEGER.toString()));

    tempCollectionPropertyMap.put("count", new StringTuple("COUNT_COLLECTION_PROPERTY_DESCRIPTION",
                                                           JSONType.INTEGER.toString()));

    tempCollectionPropertyMap.put("hasMore", new StringTuple("HASMORE_COLLECTION_PROPERTY_DESCRIPTION",
                                                             JSONType.BOOLEAN.toString()));

    tempCollectionPropertyMap.put("limit", new StringTuple("LIMIT_COLLECTION_PROPERTY_DESCRIPTION",
                                                           JSONType.INTEGER.toString()));
    tempCollectionPropertyMap.put("offset", new StringTuple("OFFSET_COLLECTION_PROPERTY_DESCRIPTION",
                                                            JSONType.INTEGER.toString()));

    collectionProperty = Collections.unmodifiableMap(tempCollectionPropertyMap);
  }

  //Pair of strings used as map values
  public static final class StringTuple {
    private String first;
    private String second;

    public StringTuple(String first, String second) {
      this.first = first;
      this.second = second;
    }

    public String getFirst() {
      return first;
    }

    public String getSecond() {
      return second;
    }
  }

  /**
   * All members are static, so an instance carries no state.
   */
  public SwaggerConstants() {
  }

  /**
   * Replaces every "/" with "~1" so a path can be used as a single JSON Pointer token. For
   * example, "emps/1/child" becomes "emps~11~1child". Tildes already in the input are left as they
   * are.
   */
  public static String escapeSlashes(String linkHref)
  {
    return SLASH_PATTERN.matcher(linkHref).replaceAll(TILDA + "1");
  }
}
