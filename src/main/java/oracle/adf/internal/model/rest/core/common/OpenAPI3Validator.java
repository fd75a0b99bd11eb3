/*
 * Checks a parsed JSON document against the field and type rules of an OpenAPI 3.0 subset with
 * custom "x-" extensions, and returns a text report of every problem rather than stopping at the
 * first. validate resets all state, pushes the document URL on a stack, then checks root keys,
 * "openapi", "info", "paths", "servers", "tags" and "components". Each isValid* method appends its
 * own messages and returns a boolean, and its caller usually adds a summary line. "$ref" values go
 * through isValidRef and resolveReference, which can fetch other documents through the subclass's
 * fetchExternalRefOpenAPITarget and push their URLs on the same stack. Per-document maps record
 * the status of each reference fragment, so cycles end and a target reached again is not validated
 * again.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.http.method.HttpMethod;
import oracle.adf.internal.model.rest.json.JsonNodeWrapper;
import oracle.adf.internal.model.rest.json.ObjectMapperWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ViewAnnotations;

/**
 * Validator for OpenAPI 3 specifications.
 */
public abstract class OpenAPI3Validator {
    /**
     * Accepts only 3.0.x versions with a single patch digit and an optional "-suffix". For example
     * "3.0.3" and "3.0.2-rc1" match, while "3.0.10" fails on the second digit and "3.1.0" fails on
     * the minor version.
     */
    private static final Pattern openapiFieldPattern = Pattern.compile("^3\\.0\\.\\d(-.+)?$");
    /**
     * Keys beginning with "x-" are specification extensions. The info, tag, path item, operation,
     * responses-map, parameter, link and schema checks accept them next to their allowed names.
     * The root, server, components, response, request body, header and media type checks never
     * consult this pattern, so an "x-" key there is reported as an additional field.
     */
    private static final Pattern extensionFieldPattern = Pattern.compile("^x\\-.*");
    /**
     * Keys of "paths" must start with "/". Any other key is reported, and its value is not
     * validated at all.
     */
    private static final Pattern pathPattern = Pattern.compile("^\\/.*");
    /**
     * Keys of an operation's "responses" map: a digit from 1 to 5 followed by either two digits or
     * the literal "XX". So "200" and "4XX" match, while "600", "2xx" and "20" do not. Besides
     * these, only "default" and "x-" keys are accepted.
     */
    private static final Pattern statusCodePattern = Pattern.compile("^[1-5](?:\\d{2}|XX)$");
    /**
     * Marks a local reference, "#/" followed by anything. For such a value getUrlSegments returns
     * no document URL, and the whole value becomes the fragment.
     */
    private static final Pattern refFragmentPattern = Pattern.compile("^#\\/.*");
    /**
     * Component names may use only letters, digits, ".", "-" and "_". "Dept_v1.0" passes and "Dept
     * Info" fails. A failed name is reported, but the entry under it is still validated.
     */
    private static final Pattern componentNamePattern = Pattern.compile("^[a-zA-Z0-9\\.\\-_]+$");
    //Pattern for "definedOn" of an "x-lov" inside "x-links"
    private static final Pattern definedOnInLOVXLinkPattern = Pattern.compile("^\\$this#\\/.*$");
    //Pattern for "definedOn" of an "x-lov" inside "links"
    private static final Pattern definedOnInLOVLinkPattern = Pattern.compile("^\\$request\\.body#\\/.*");

    /**
     * Lower-case HTTP method names such as "get". They serve both as path item keys and as the
     * last segment of the operation keys that isValidPathItem builds for
     * visitedOperationRefReferences.
     */
    private static final String GET_METHOD = HttpMethod.Type.GET.name().toLowerCase();
    private static final String POST_METHOD = HttpMethod.Type.POST.name().toLowerCase();
    private static final String PUT_METHOD = HttpMethod.Type.PUT.name().toLowerCase();
    private static final String PATCH_METHOD = HttpMethod.Type.PATCH.name().toLowerCase();
    private static final String DELETE_METHOD = HttpMethod.Type.DELETE.name().toLowerCase();

    /**
     * The six JSON type names accepted for a schema "type". isValidSchema also compares "type"
     * against the ARRAY name on its own, to decide whether "items" is required.
     */
    private static final Set<String> allowedTypes = new HashSet<>(Arrays.asList(JsonTypeMap.JSONType.ARRAY.toString(),
                                                                                JsonTypeMap.JSONType.BOOLEAN.toString(),
                                                                                JsonTypeMap.JSONType.INTEGER.toString(),
                                                                                JsonTypeMap.JSONType.NUMBER.toString(),
                                                                                JsonTypeMap.JSONType.OBJECT.toString(),
                                                                                JsonTypeMap.JSONType.STRING.toString()));

    /**
     * Values accepted for a parameter's "in". Any other value, for example "cookie", is reported
     * by isValidParameter.
     */
    private static final Set<String> allowedParameterLocations = new HashSet<>(Arrays.asList("query", "header", "path"));

    /**
     * The only keys permitted at the document root. Unlike most objects here, root-level "x-" keys
     * are also reported as additional fields.
     */
    private static final Set<String> allowedOpenAPI3FieldNames = new HashSet<>(Arrays.asList("openapi", "info", "servers", "tags", "paths", "components"));

    /**
     * Besides these three keys, "info" may hold "x-" keys. That "title" and "version" are present
     * is checked separately in hasValidInfoObject.
     */
    private static final Set<String> allowedInfoFields = new HashSet<>(Arrays.asList("title", "version", "description"));

    /**
     * Server objects may hold only these two keys. No extension keys are accepted for them.
     */
    private static final Set<String> allowedServerFieldNames = new HashSet<>(Arrays.asList("url", "description"));

    /**
     * Tag objects may also hold "x-" keys, which is how "x-adf-categories" gets past the key check
     * before validate examines its content.
     */
    private static final Set<String> allowedTagFieldNames = new HashSet<>(Arrays.asList("name", "description"));

    /**
     * Keys allowed directly in "components". hasValidComponentsSection validates each section that
     * is present, and each section has its own visited-reference map.
     */
    private static final Set<String> allowedComponentsFieldNames = new HashSet<>(Arrays.asList("schemas", "responses", "parameters", "requestBodies", "headers"));

    /**
     * Path item keys: a "$ref", two text fields, the five supported methods and path-level
     * "parameters". Method keys such as "head" or "options" are not in the set and are reported
     * unless they start with "x-".
     */
    private static final Set<String> allowedPathItemFieldNames = new HashSet<>(Arrays.asList("$ref", "summary", "description", GET_METHOD, POST_METHOD, PUT_METHOD, PATCH_METHOD, DELETE_METHOD, "parameters"));

    /**
     * Operation keys. Any other key that does not start with "x-", such as "security", "callbacks"
     * or "deprecated", is reported as an additional field.
     */
    private static final Set<String> allowedOperationObjectFieldNames = new HashSet<>(Arrays.asList("tags", "summary", "description", "operationId", "parameters", "requestBody", "responses"));

    /**
     * Parameter keys. Keys such as "style", "explode" or "example" are reported, while "x-" keys,
     * including "x-adf-finder-formats", pass the key check.
     */
    private static final Set<String> allowedParameterFieldNames = new HashSet<>(Arrays.asList("name", "in", "schema", "description", "required"));

    /**
     * Response keys. No "x-" keys are allowed on a response.
     */
    private static final Set<String> allowedResponseFieldNames = new HashSet<>(Arrays.asList("description", "headers", "content", "links"));

    /**
     * Request body keys. No "x-" keys are allowed here either.
     */
    private static final Set<String> allowedRequestBodyFieldNames =  new HashSet<>(Arrays.asList("description", "content", "required"));

    /**
     * A header may hold only a description and a schema.
     */
    private static final Set<String> allowedHeaderFieldNames =  new HashSet<>(Arrays.asList("description", "schema"));

    /**
     * Link keys, plus any "x-" key such as "x-lov". Other link keys such as "operationId" and
     * "requestBody" are reported.
     */
    private static final Set<String> allowedLinkFieldNames =  new HashSet<>(Arrays.asList("operationRef", "parameters", "description"));

    /**
     * Schema keys. Four of them come from SwaggerConstants.attrPropertyNames and
     * HintAttrPropertyMapper, the same expressions isValidSchema uses to read those values, so the
     * allowed key and the checked key cannot drift apart. "x-" keys such as "x-links",
     * "x-cardinality", "x-hints" and "x-oj" pass this check and are examined one by one later.
     */
    private static final Set<String> allowedSchemaFieldNames =  new HashSet<>(Arrays.asList("title", SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.maxValue), SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.minValue), HintAttrPropertyMapper.maxLength.getPropertyName(), HintAttrPropertyMapper.minLength.getPropertyName(), "required", "enum",
                                                                                            "type", "allOf", "items", "properties", "additionalProperties", "description", "format", "default", SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.mandatory), "discriminator", "readOnly", "$ref"));

    /*
     * The following constants identify the ref type encountered and how the entries of visitedRefs are interpreted.
     */
    //Types of components(possible values of "$ref")
    private static final byte SCHEMA_REF_TYPE = 0;

    /**
     * Each ref type selects the validator isValidRef dispatches to. The number itself is
     * concatenated into report messages, so a bad schema reference reads "points to an invalid 0".
     */
    private static final byte OPERATIONREF_REF_TYPE = 1;

    private static final byte PARAMETER_REF_TYPE = 2;

    private static final byte RESPONSE_REF_TYPE = 3;

    private static final byte REQUEST_BODY_REF_TYPE = 4;

    /**
     * Only a path item reference carries the referring path and its parameter list into
     * isValidRef, so the resolved item is checked against the placeholders of the path that refers
     * to it.
     */
    private static final byte PATH_ITEM_REF_TYPE = 5;

    private static final byte HEADER_REF_TYPE = 6;

    /**
     * Shares visitedParameterReferences and isValidParameter with PARAMETER_REF_TYPE. In addition,
     * the resolved parameter must have "in" set to "path", and its name is removed from the path
     * item's set of parameters not yet defined.
     */
    private static final byte PATH_PARAM_REF_TYPE = 7;

    private static final String HEADER_ATTR = "header";

    //Possible values for visitedRefs - put entry when you have not completely investigated the ref to avoid infinite loops
    private static final byte SEEN_BUT_NOT_VALIDATED = 0;

    /**
     * Only INVALID makes a revisited reference fail. An entry still marked SEEN_BUT_NOT_VALIDATED,
     * which a cycle meets while its first validation is running, passes just as a VALID one does.
     */
    private static final byte INVALID = 1;

    private static final byte VALID = 2;

    /**
     * Collects every message from all checks in the order they run. Each validate call empties it
     * in init and returns its text, so the previous call's report is gone once validate runs again
     * on the same instance.
     */
    private StringBuilder reportBuilder = new StringBuilder();

    //Document under validation. Interplay between x and y docs is permissible. Like $ref found in x points to paths in y and vice-versa
    private Stack<String> currentlyValidatingDoc = new Stack<String>();

    //Map of docs to operation ids
    private Map<String, Set<String>> operationIds = new HashMap<String, Set<String>>();

    //Structure: Map of docs to visited path item $refs
    private Map<String,  Map<String, Byte>> visitedPathItemReferences = new HashMap<>();

    //Structure: Map of docs to visited operation object $refs
    private Map<String, Map<String, Byte>> visitedOperationRefReferences = new HashMap<>();

    //Structure: Map of docs to visited request body $refs
    private Map<String, Map<String, Byte>> visitedRequestBodyReferences = new HashMap<>();

    //Structure: Map of docs to visited response $refs
    private Map<String, Map<String, Byte>> visitedResponseReferences = new HashMap<>();

    //Structure: Map of docs to visited parameter $refs
    private Map<String, Map<String, Byte>> visitedParameterReferences = new HashMap<>();

    //Structure: Map of docs to fragment to param (name,location) combination
    private Map<String, Map<String, List<String>>> visitedParameterNameLocations = new HashMap<>();

    //Structure: Map of docs to visited schema $refs
    private Map<String, Map<String, Byte>> visitedSchemaReferences = new HashMap<>();

    //Structure: Map of docs to visited header $refs
    private Map<String, Map<String, Byte>> visitedHeaderReferences = new HashMap<>();

    /**
     * Clears all per-run state so one instance can validate documents one after another. The maps
     * are keyed by document URL, and without this, fragments recorded in an earlier run would let
     * the next run skip them or report them as invalid.
     */
    private void init() {
        currentlyValidatingDoc.clear();

        reportBuilder.setLength(0);

        operationIds.clear();

        visitedPathItemReferences.clear();
        visitedOperationRefReferences.clear();
        visitedRequestBodyReferences.clear();
        visitedResponseReferences.clear();
        visitedParameterReferences.clear();
        visitedParameterNameLocations.clear();
        visitedSchemaReferences.clear();
        visitedHeaderReferences.clear();
    }

    /**
     *
     * @param rootNode
     * @return boolean validity of "openapi" field
     */
    private boolean hasValidOpenAPIField(JsonNodeWrapper rootNode) {
        // Returns at the first problem. validate appends its own summary line after any false
        // result.
        final JsonNodeWrapper openapiField = rootNode.get("openapi");
        if (openapiField != null) {
            if (!openapiField.isTextual()) {
                reportBuilder.append("\"openapi\" field is not a string\n");
                return false;
            }
            if (!openapiFieldPattern.matcher(openapiField.textValue()).matches()) {
                reportBuilder.append("\"openapi\" field is not a valid OpenAPI 3 specification version\n");
                return false;
            }
            return true;
        }
        reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"openapi\" field\n");
        return false;
    }

    /**
     *
     * @param rootNode
     * @return boolean validity of "info" object
     */
    private boolean hasValidInfoObject(JsonNodeWrapper rootNode) {
        // This check returns at the first problem, so an "info" object with several faults reports
        // only one of them.
        final JsonNodeWrapper infoObject = rootNode.get("info");
        if (infoObject != null) {
            //check "title"
            final JsonNodeWrapper titleNode = infoObject.get("title");
            if (titleNode == null) {
                reportBuilder.append("\"title\" in \"info\" is missing\n");
                return false;
            }
            if (!titleNode.isTextual()) {
                reportBuilder.append("\"title\" in \"info\" is not a string\n");
                return false;
            }
            //check "version"
            final JsonNodeWrapper versionNode = infoObject.get("version");
            if (versionNode == null) {
                reportBuilder.append("\"version\" in \"info\" is missing");
                return false;
            }
            if (!versionNode.isTextual()) {
                reportBuilder.append("\"version in \"info\" is not a string\n");
                return false;
            }
            //check "description"
            final JsonNodeWrapper descriptionNode = infoObject.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in \"info\" is not a string\n");
                return false;
            }
            //check additional fields
            final Iterator<String> infoFieldNames = infoObject.fieldNames();
            while (infoFieldNames.hasNext()) {
                final String fieldName = infoFieldNames.next();
                if (!allowedInfoFields.contains(fieldName) && (!extensionFieldPattern.matcher(fieldName).matches())) {
                    reportBuilder.append("\"info\" contains additional field " + fieldName + " which is not allowed\n");
                    return false;
                }
            }
            return true;
        }
        reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"info\" object\n");
        return false;
    }

    /**
     *
     * @param rootNode
     * @return boolean validity of "servers" object
     */
    private boolean hasValidServersObject(JsonNodeWrapper rootNode) {
        // An absent "servers" is valid. When present it must be an array of server objects, and
        // the scan stops at the first bad element.
        final JsonNodeWrapper serversNode = rootNode.get("servers");
        if (serversNode != null) {
            if (!serversNode.isArray()) {
                reportBuilder.append("\"servers\" is not an array.\n");
                return false;
            }
            final Iterator<JsonNodeWrapper> elements = serversNode.elements();
            while (elements.hasNext()) {
                final JsonNodeWrapper element = elements.next();
                if (!element.isObject()){
                    reportBuilder.append("server object in \"servers\" is not an object.\n");
                    return false;
                }
                // Keys are checked before the value types, so an element with an extra key is
                // reported for that key only, even if its "url" is also wrong.
                final Iterator<String> serverFieldNames = element.fieldNames();
                while (serverFieldNames.hasNext()) {
                    final String fieldName = serverFieldNames.next();
                    if (!allowedServerFieldNames.contains(fieldName)) {
                        reportBuilder.append("server object in \"servers\" contains an additional field " + fieldName + " which is not allowed.\n");
                        return false;
                    }
                }

                final JsonNodeWrapper urlNode = element.get("url");
                if (urlNode == null || !urlNode.isTextual()) {
                    reportBuilder.append("server object in \"servers\" must have a \"url\" field and it must be a string.\n");
                    return false;
                }
                final JsonNodeWrapper descriptionNode = element.get("description");
                if (descriptionNode != null) {
                    if (!descriptionNode.isTextual()) {
                        reportBuilder.append("\"description\" in server object in \"servers\" is not a string.\n");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     *
     * @param json - JSON string to validate
     * @param currentDocURL - URL of the document being validated
     * @return
     * @throws Exception
     */
    public String validate(String json, String currentDocURL) throws Exception {
        // Parses first, then delegates. If parsing fails, rootNode is null and the delegate
        // reports that the document could not be validated.
        final JsonNodeWrapper rootNode = getAsJsonNode(json);
        return validate(rootNode, currentDocURL);
    }

    /**
     *
     * @param rootNode - JSON Node of the JSON String
     * @param currentDocURL - URL of the document being validated
     * @return
     * @throws Exception
     */
    public String validate(JsonNodeWrapper rootNode, String currentDocURL) throws Exception {
        // init must run before the push, because it clears the stack. The pushed URL is the
        // document that local references, visited entries and operationIds are filed under.
        init();
        currentlyValidatingDoc.push(currentDocURL);

        boolean isValid = true;

        // A missing or non-object root skips every check and yields a single line.
        if (rootNode != null && rootNode.isObject()){

            //Ensure that is no additional fields at root level
            final Iterator<String> fieldNames = rootNode.fieldNames();
            // Unknown root keys are all reported, but they do not stop the later checks. Each
            // check below runs regardless of earlier failures.
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedOpenAPI3FieldNames.contains(fieldName)) {
                    reportBuilder.append("OpenAPI3 document contains additional field " + fieldName + " .\n");
                    isValid = false;
                }
            }
            //Ensure that there is the valid openapi field
            if (!hasValidOpenAPIField(rootNode)) {
                reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"openapi\" field\n");
                isValid = false;
            }
            //Ensure that there is a valid info object
            if (!hasValidInfoObject(rootNode)) {
                reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"info\" object\n");
                isValid = false;
            }
            //Ensure that there is a valid paths object
            if (!hasValidPathsObject (rootNode)) {
                reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"paths\" object\n");
                isValid = false;
            }
            //Ensure that valid servers object
            if (!hasValidServersObject(rootNode)) {
                reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"servers\" object\n");
                isValid = false;
            }
            //validate "tags" section
            final JsonNodeWrapper tagsNode = rootNode.get("tags");
            // Tags are optional. When present, each must be an object with a unique string "name".
            // Names are compared exactly, so "Dept" and "dept" are two distinct tags.
            if (tagsNode != null) {
                if (!tagsNode.isArray()) {
                    reportBuilder.append("\"tags\" is not an array.\n");
                    isValid = false;
                }
                else {
                    final Set<String> visitedTags = new HashSet<String>();
                    final Iterator<JsonNodeWrapper> elements = tagsNode.elements();
                    while (elements.hasNext()) {
                        final JsonNodeWrapper element = elements.next();
                        if (!element.isObject()) {
                            reportBuilder.append("tag in \"tags\" is not an object.\n");
                            isValid = false;
                            continue;
                        }
                        //validate keys of tags
                        final Iterator<String> tagFieldNames = element.fieldNames();
                        while (tagFieldNames.hasNext()) {
                            final String fieldName = tagFieldNames.next();
                            if (!allowedTagFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()){
                                reportBuilder.append("tag in \"tags\" contains an additional field " + fieldName  + " which is not allowed.\n");
                                isValid = false;
                            }
                        }
                        //validate "name"
                        final JsonNodeWrapper nameNode = element.get("name");
                        // name stays null when the key is missing or not a string, and later
                        // messages for this tag then print "null" in its place.
                        String name = null;
                        if (nameNode != null && nameNode.isTextual()) {
                            name = nameNode.textValue();
                            //ensure tag name is unique
                            if (visitedTags.contains(name)) {
                                reportBuilder.append("\"tags\" must contain unique tag names. " + name + " is already a tag.\n");
                                isValid = false;
                            }
                            else {
                                visitedTags.add(name);
                            }
                        }
                        else {
                            reportBuilder.append("\"name\" in tag in \"tags\" is not a string.\n");
                            isValid = false;
                        }
                        //validate "description"
                        final JsonNodeWrapper descriptionNode = element.get("description");
                        if (descriptionNode != null && !descriptionNode.isTextual()) {
                            reportBuilder.append("\"description\" in tag with name " + name + " in \"tags\" is not a string.\n");
                            isValid = false;
                        }
                        //possible LOV extension. ex - "x-adf-categories" : {"lbo":["lboEmpDepts"]}
                        final JsonNodeWrapper xAdfCategoriesNode = element.get("x-adf-categories");
                        // When present, this must be a non-empty object whose only key is the name
                        // of ViewAnnotations.Category.LBO, holding a non-empty array of strings,
                        // as in the example above.
                        if (xAdfCategoriesNode != null) {
                            if (!xAdfCategoriesNode.isObject()) {
                                reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-categories\" in " +
                                        "tag " + name + " must be an object.\n");
                                isValid = false;
                                continue;
                            }
                            final Iterator<Entry<String, JsonNodeWrapper>> fields = xAdfCategoriesNode.fields();
                            if (!fields.hasNext()) {
                                //TODO : This should be a fatal error
                                reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-categories\" in " +
                                        "tag " + name + " cannot be empty.\n");
                                isValid = false;
                            }
                            while (fields.hasNext()) {
                                final Entry<String, JsonNodeWrapper> field = fields.next();
                                final String fieldName = field.getKey();
                                final JsonNodeWrapper fieldValue = field.getValue();
                                // Every other key is reported and skipped. The loop carries on
                                // with the remaining keys, so a correct "lbo" next to an extra key
                                // is still checked.
                                if (!ViewAnnotations.Category.LBO.getName().equals(fieldName)) {
                                    reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-categories\" " +
                                            "in tag " + name + " can contain only \"lbo\" field.\n");
                                    isValid = false;
                                    continue;
                                }
                                // A non-array value is reported and skipped. Emptiness and string
                                // elements are checked only for arrays.
                                if (!fieldValue.isArray()) {
                                    reportBuilder.append("\"lbo\" field in ADFBC REST OpenAPI 3.0 extension " +
                                            "\"x-adf-categories\" in tag " + name + " must be an array.\n");
                                    isValid = false;
                                    continue;
                                }
                                final Iterator<JsonNodeWrapper> lboElements = fieldValue.elements();
                                if (!lboElements.hasNext()) {
                                    reportBuilder.append("\"lbo\" field in ADFBC REST OpenAPI 3.0 extension " +
                                            "\"x-adf-categories\" in tag " + name + " cannot be empty.\n");
                                    isValid = false;
                                }
                                while (lboElements.hasNext()) {
                                    final JsonNodeWrapper lboElement = lboElements.next();
                                    if (!lboElement.isTextual()) {
                                        reportBuilder.append("\"lbo\" field in ADFBC REST OpenAPI 3.0 extension " +
                                                "\"x-adf-categories\" in tag " + name + " can have only string elements.\n");
                                        isValid = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Ensure that there is a valid components section
            if (!hasValidComponentsSection(rootNode)) {
                reportBuilder.append("Invalid OpenAPI3 document! Does not contain valid \"components\" object\n");
                isValid = false;
            }
        }
        else {
            reportBuilder.append("Could not validate OpenAPI3 document.\n");
            isValid = false;
        }
        // trimToSize only shrinks the buffer's capacity. The returned text is the whole report,
        // and it is empty when no check appended a message.
        reportBuilder.trimToSize();
        currentlyValidatingDoc.pop();
        return reportBuilder.toString();
    }

    /**
     * Creates the inner map for a document on first use. A later put for the same fragment
     * overwrites its status, which is how a SEEN_BUT_NOT_VALIDATED marker becomes VALID or
     * INVALID.
     */
    private void putRefEntryInVisitedRefs(Map<String, Map<String, Byte>> visitedRefs, String doc, String fragment, Byte status){
        if (visitedRefs.containsKey(doc)) {
            visitedRefs.get(doc).put(fragment, status);
        }
        else {
            final Map<String, Byte> visitedRefsForDoc = new HashMap<String, Byte>();
            visitedRefsForDoc.put(fragment, status);
            visitedRefs.put(doc, visitedRefsForDoc);
        }
    }

    /**
     * The same two-level insert as putRefEntryInVisitedRefs. It stores a parameter fragment's
     * [name, location] pair, so later references to that fragment can be checked for duplicates
     * and location without resolving and validating it again.
     */
    private void putEntryInNameLocations(Map<String, Map<String, List<String>>> visitedRefs, String doc, String fragment, List<String> nameLoc) {
        if (visitedRefs.containsKey(doc)) {
            visitedRefs.get(doc).put(fragment, nameLoc);
        }
        else {
            final Map<String, List<String>> visitedNameLocsForDoc = new HashMap<String, List<String>>();
            visitedNameLocsForDoc.put(fragment, nameLoc);
            visitedRefs.put(doc, visitedNameLocsForDoc);
        }
    }

    /**
     * Validates one "$ref" value of a given kind. It splits the value into document URL and
     * fragment and switches to the referenced document when the URL differs from the current one.
     * It then either reuses a recorded status for the fragment or resolves and validates the
     * target. pathParameters and path are read only for path items. The two sets are read only for
     * the parameter kinds and may be null otherwise. Every failure appends a message, and the
     * method then returns false.
     */
    private boolean isValidRef(JsonNodeWrapper refNode, byte refType, Map<String, Map<String, Byte>> visitedRefs,
                               JsonNodeWrapper rootNode, List<String> pathParameters, String path, Set<String> paramNameLocationCombinations,
                               Set<String> pathParametersSet) throws Exception {
        boolean isValid = true;
        // A non-string "$ref" is reported, and nothing is resolved or pushed.
        if (!refNode.isTextual()) {
            reportBuilder.append("\"$ref\" is not a string.\n");
            isValid = false;
        }
        else {
            final String refValue = refNode.textValue();

            // For "#/components/schemas/Dept" the URL part is null and the fragment is the whole
            // value. For "other.json#/paths" they are "other.json" and "#/paths". A value without
            // "#", such as "other.json", yields a null fragment, which resolves to that document's
            // root.
            SwaggerConstants.StringTuple urlSegments = getUrlSegments(refValue);
            if (urlSegments != null) {
                JsonNodeWrapper nodeForRefResolution = null;
                String urlForReferenceResolution = urlSegments.getFirst();
                final String fragment = urlSegments.getSecond();

                // Remembered so the stack can be unwound back to this document at the end, however
                // many documents resolution pushed.
                final String docUnderValidation = currentlyValidatingDoc.peek();
                //check if you are refering to an external doc
                //or internal to the current doc. If external, then set the rootNode of the referred doc
                //push the refed doc onto stack
                if (urlForReferenceResolution != null && !urlForReferenceResolution.isEmpty() &&
                        !urlForReferenceResolution.equals(docUnderValidation)) {
                    // The fetch and parse happen before the visited check below, so they run even
                    // when the fragment in that document is already recorded. The pushed URL
                    // becomes the key for visited entries and operationIds while the target is
                    // validated.
                    nodeForRefResolution = resolveNodeForRefResolution(urlForReferenceResolution);
                    currentlyValidatingDoc.push(urlForReferenceResolution);
                }
                else {
                    // A URL equal to the current document counts as local and uses the root node
                    // passed in.
                    nodeForRefResolution = rootNode;
                }

                //the currentValidating doc could be docUnderValidation or refed doc
                String currentValidating = currentlyValidatingDoc.peek();
                // Visited entries are kept per document, so "#/components/schemas/Dept" in two
                // documents is tracked as two separate fragments.
                if (visitedRefs.containsKey(currentValidating) &&
                        visitedRefs.get(currentValidating).containsKey(fragment)) {
                    // INVALID is reported again for every later reference to the fragment.
                    // SEEN_BUT_NOT_VALIDATED and VALID pass without revalidation, apart from the
                    // parameter checks below.
                    if (INVALID == visitedRefs.get(currentValidating).get(fragment)) {
                        reportBuilder.append("\"$ref\" with value \"" + refValue + "\" points to an invalid " + refType + ".\n");
                        isValid = false;
                    }
                    //For param name and location combination
                    else if (PARAMETER_REF_TYPE == refType || PATH_PARAM_REF_TYPE == refType) {
                        // A fragment can be VALID with no name/location entry, when it was
                        // refused as a path parameter, and its document then may have none.
                        final Map<String, List<String>> nameLocations = visitedParameterNameLocations.get(currentValidating);
                        final List<String> paramNameLocationCombination = nameLocations != null ? nameLocations.get(fragment) : null;
                        if (paramNameLocationCombination != null) {
                            // Name and location are joined without a separator, for example
                            // "DeptIdpath". The caller's set then rejects a second parameter with
                            // the same pair within the same list.
                            final String nameLocComb = paramNameLocationCombination.get(0) + paramNameLocationCombination.get(1);
                            if (PATH_PARAM_REF_TYPE == refType && !"path".equals(paramNameLocationCombination.get(1))) {
                                reportBuilder.append("\"ref\" with value \"" + refValue + "\" for path parameter resolves to an invalid path parameter definition\n");
                                isValid = false;
                            }
                            else if (paramNameLocationCombinations.contains(nameLocComb)) {
                                reportBuilder.append("Resolution of \"$ref\" with value \"" + refValue + "\" lead to a duplicate parameter found.\n");
                                isValid = false;
                            }
                            else {
                                paramNameLocationCombinations.add(nameLocComb);
                                if (PATH_PARAM_REF_TYPE == refType) {
                                    // Removing the name marks this placeholder as defined for the
                                    // path item that passed pathParametersSet in.
                                    pathParametersSet.remove(paramNameLocationCombination.get(0));
                                }
                            }
                        }
                    }
                }
                else {
                    // Resolution may follow "$ref"s met along the walk and push further documents,
                    // so the top of the stack is read again below.
                    final List<JsonNodeWrapper> resolvedNodes = resolveReference(fragment, nodeForRefResolution);
                    boolean isRefValid = false;
                    //the currentlyValidating doc will now be docUnderValidation or refedDoc
                    currentValidating = currentlyValidatingDoc.peek();
                    // Checked a second time because the walk may have landed in a different
                    // document, where this fragment is already recorded.
                    if (visitedRefs.containsKey(currentValidating) &&
                            visitedRefs.get(currentValidating).containsKey(fragment)) {
                        if (INVALID == visitedRefs.get(currentValidating).get(fragment)) {
                            reportBuilder.append("\"$ref\" with value \"" + refValue + "\" points to an invalid " + refType + ".\n");
                            isValid = false;
                        }
                        //For param name and location combination
                        else if (PARAMETER_REF_TYPE == refType || PATH_PARAM_REF_TYPE == refType) {
                            final Map<String, List<String>> nameLocations = visitedParameterNameLocations.get(currentValidating);
                            final List<String> paramNameLocationCombination = nameLocations != null ? nameLocations.get(fragment) : null;
                            if (paramNameLocationCombination != null) {
                                final String nameLocComb = paramNameLocationCombination.get(0) + paramNameLocationCombination.get(1);
                                if (PATH_PARAM_REF_TYPE == refType && !"path".equals(paramNameLocationCombination.get(1))) {
                                    reportBuilder.append("\"ref\" with value \"" + refValue + "\" for path parameter resolves to an invalid path parameter definition\n");
                                    isValid = false;
                                }
                                else if (paramNameLocationCombinations.contains(nameLocComb)) {
                                    reportBuilder.append("Resolution of \"$ref\" with value \"" + refValue + "\" lead to a duplicate parameter found.\n");
                                    isValid = false;
                                }
                                else {
                                    paramNameLocationCombinations.add(nameLocComb);
                                    if (PATH_PARAM_REF_TYPE == refType) {
                                        pathParametersSet.remove(paramNameLocationCombination.get(0));
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Recording SEEN_BUT_NOT_VALIDATED before validating breaks cycles. A
                        // schema whose property refers back to the same schema finds this entry on
                        // the nested call and is accepted instead of recursing without end.
                        putRefEntryInVisitedRefs(visitedRefs, currentValidating, fragment, SEEN_BUT_NOT_VALIDATED);
                        // resolvedNode is null when the fragment names nothing. For the schema,
                        // operation, parameter, response, request body and header kinds, the
                        // validators then report a missing definition and return false.
                        final JsonNodeWrapper resolvedNode = resolvedNodes.get(0);
                        //the root Node of the resolved doc(source doc or referenced doc)
                        final JsonNodeWrapper resolvedRootNode = resolvedNodes.get(1);
                        // The switch picks the validator by refType. Both parameter kinds use
                        // isValidParameter, and their difference is handled after validation.
                        switch (refType) {
                            case SCHEMA_REF_TYPE:
                                isRefValid = isValidSchema(resolvedNode, resolvedRootNode);
                                break;

                            case OPERATIONREF_REF_TYPE:
                                isRefValid = isValidOperationObject(resolvedNode, resolvedRootNode);
                                break;

                            case PARAMETER_REF_TYPE:
                                isRefValid = isValidParameter(resolvedNode, resolvedRootNode);
                                break;

                            case RESPONSE_REF_TYPE:
                                isRefValid = isValidResponse(resolvedNode, resolvedRootNode);
                                break;

                            case REQUEST_BODY_REF_TYPE:
                                isRefValid = isValidRequestBody(resolvedNode, resolvedRootNode);
                                break;

                            case PATH_ITEM_REF_TYPE:
                                isRefValid = isValidPathItem(resolvedNode, pathParameters, path, resolvedRootNode);
                                break;

                            case HEADER_REF_TYPE:
                                isRefValid = isValidHeader(resolvedNode, resolvedRootNode);
                                break;

                            case PATH_PARAM_REF_TYPE:
                                isRefValid = isValidParameter(resolvedNode, resolvedRootNode);
                                break;

                            default:
                        }

                        // The final status replaces the SEEN_BUT_NOT_VALIDATED marker, so every
                        // later reference to the fragment reuses it.
                        if (!isRefValid) {
                            reportBuilder.append("\"$ref\" with value \"" + refValue + "\" points to an invalid " + refType + ".\n");
                            isValid = false;
                            putRefEntryInVisitedRefs(visitedRefs, currentValidating, fragment, INVALID);
                        }
                        else {
                            putRefEntryInVisitedRefs(visitedRefs, currentValidating, fragment, VALID);
                            //Load visitedparamnamelocations with entries with name and location combination
                            //only if you are validating parameters
                            if (PARAMETER_REF_TYPE == refType || PATH_PARAM_REF_TYPE == refType) {
                                // isValidParameter returned true, which requires "name" and "in"
                                // to be present strings, so these reads find values.
                                final String paramName = resolvedNode.get("name").textValue();
                                final String paramLocation = resolvedNode.get("in").textValue();
                                // A path-parameter reference that resolves to a query or header
                                // parameter is reported here. Its pair is not recorded, which is
                                // the case the earlier comment covers.
                                if (PATH_PARAM_REF_TYPE == refType && !"path".equals(paramLocation)) {
                                    reportBuilder.append("\"ref\" with value \"" + refValue + "\" for path parameter resolves to an invalid path parameter definition\n");
                                    isValid = false;
                                }
                                else {
                                    // Stored per document and fragment, so the cached branches
                                    // above can check duplicates and the path location without
                                    // resolving again.
                                    final List<String> nameLoc = Arrays.asList(paramName, paramLocation);
                                    putEntryInNameLocations(visitedParameterNameLocations, currentValidating, fragment, nameLoc);

                                    final String paramNameLocationCombination = paramName + paramLocation;
                                    if (paramNameLocationCombinations.contains(paramNameLocationCombination)) {
                                        reportBuilder.append("Resolution of \"$ref\" with value \"" + refValue + "\" lead to a duplicate parameter found.\n");
                                        isValid = false;
                                    }
                                    else {
                                        paramNameLocationCombinations.add(paramNameLocationCombination);
                                        if (PATH_PARAM_REF_TYPE == refType) {
                                            pathParametersSet.remove(paramName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                //Now pop stack till you reach originalDoc
                while (!currentlyValidatingDoc.peek().equals(docUnderValidation)) {
                    currentlyValidatingDoc.pop();
                }
            }
            else {
                //TODO : This should be a fatal error
                reportBuilder.append("\"$ref\" with value \"" + refValue + "\" could not be deciphered.\n");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     *
     * @param rootNode
     * @return boolean validity of components section
     * @throws Exception
     */
    private boolean hasValidComponentsSection(JsonNodeWrapper rootNode) throws Exception {
        // "components" is optional. Each of its sections is also optional and is checked only when
        // present.
        boolean isValid = true;
        final JsonNodeWrapper componentsNode = rootNode.get("components");
        if (componentsNode != null) {
            if (!componentsNode.isObject()) {
                reportBuilder.append("\"components\" is not an object.\n");
                isValid = false;
            }
            else {
                //check fields of components object
                final Iterator<String> fieldNames = componentsNode.fieldNames();
                while (fieldNames.hasNext()) {
                    final String fieldName = fieldNames.next();
                    if (!allowedComponentsFieldNames.contains(fieldName)) {
                        reportBuilder.append("Additional field " + fieldName + " in \"components\" is not allowed.\n");
                        isValid = false;
                    }
                }

                // Status lookups use the document on top of the stack, which is the same key
                // isValidRef files entries under for local references.
                final String currentValidating = currentlyValidatingDoc.peek();
                //check "schemas" in components
                final JsonNodeWrapper schemasNode = componentsNode.get("schemas");
                if (schemasNode != null) {
                    if (!schemasNode.isObject()) {
                        reportBuilder.append("\"schemas\" in \"components\" is not an object.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fields = schemasNode.fields();
                        while (fields.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                            //validate schema name
                            final String fieldName = fieldEntry.getKey();
                            //check valid name
                            if (!componentNamePattern.matcher(fieldName).matches()) {
                                reportBuilder.append("Schema name " + fieldName + " in \"schemas\" in \"components\" is not valid.\n");
                                isValid = false;
                            }
                            // The name is turned into the fragment a local "$ref" would use, so
                            // "Dept" becomes "#/components/schemas/Dept". A schema already
                            // validated through a reference is then skipped here, and only an
                            // INVALID status is reported for it.
                            final String schemaNameAsRef = "#/components/schemas/" + fieldName;
                            if (visitedSchemaReferences.containsKey(currentValidating) &&
                                    visitedSchemaReferences.get(currentValidating).containsKey(schemaNameAsRef)) {
                                if (INVALID == visitedSchemaReferences.get(currentValidating).get(schemaNameAsRef)) {
                                    reportBuilder.append("Schema " + fieldName + " in \"schemas\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (!fieldValue.isObject()) {
                                reportBuilder.append("Schema " + fieldName + " in \"schemas\" in \"components\" is not an object.\n");
                                isValid = false;
                                continue;
                            }
                            // A component that is itself a "$ref" is judged only by its target.
                            // Its other keys are not checked.
                            final JsonNodeWrapper refNode = fieldValue.get("$ref");
                            if (refNode != null) {
                                //check if $ref points to a valid schema
                                if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                                    reportBuilder.append("\"$ref\" in schema defined " + fieldName + " in \"schemas\" in \"components\" points to an invalid schema.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            //validate schema definition
                            if (!isValidSchema(fieldValue, rootNode)) {
                                reportBuilder.append("Schema " + fieldName + " defined in \"schemas\" in \"components\" is invalid.\n");
                                isValid = false;
                            }
                        }
                    }
                }

                //check "responses" in components
                final JsonNodeWrapper responsesNode = componentsNode.get("responses");
                if (responsesNode != null) {
                    if (!responsesNode.isObject()) {
                        reportBuilder.append("\"responses\" in \"components\" is not an object.\n" );
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fields = responsesNode.fields();
                        while (fields.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                            //validate response name
                            final String fieldName = fieldEntry.getKey();
                            if (!componentNamePattern.matcher(fieldName).matches()) {
                                reportBuilder.append("Response name " + fieldName + " in \"responses\" in \"components\" is not valid.\n");
                                isValid = false;
                            }
                            // The same reuse of recorded status as for schemas, keyed by
                            // "#/components/responses/" plus the name.
                            final String responseNameAsRef = "#/components/responses/" + fieldName;
                            if (visitedResponseReferences.containsKey(currentValidating) &&
                                    visitedResponseReferences.get(currentValidating).containsKey(responseNameAsRef)) {
                                if (INVALID == visitedResponseReferences.get(currentValidating).get(responseNameAsRef)) {
                                    //TODO : this should be a fatal error
                                    reportBuilder.append("Response " + fieldName + " in \"responses\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (!fieldValue.isObject()) {
                                reportBuilder.append("Response " + fieldName + " in \"responses\" in \"components\" is not an object.\n");
                                isValid = false;
                                continue;
                            }
                            final JsonNodeWrapper ref = fieldValue.get("$ref");
                            if (ref != null) {
                                //check if $ref points to a valid response
                                if (!isValidRef(ref, RESPONSE_REF_TYPE, visitedResponseReferences, rootNode, null, null, null, null)) {
                                    reportBuilder.append("\"$ref\" of \"" + fieldName + "\" in \"responses\" in \"components\" does not point to a valid response definition.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            //validate response def
                            if (!isValidResponse(fieldValue, rootNode)) {
                                reportBuilder.append("Response " + fieldName + " in \"responses\" in \"components\" is not valid\n");
                                isValid = false;
                            }
                        }
                    }
                }

                //check "parameters" in components
                final JsonNodeWrapper parametersNode = componentsNode.get("parameters");
                if (parametersNode != null) {
                    if (!parametersNode.isObject()) {
                        reportBuilder.append("\"parameters\" in \"components\" is not an object.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fields = parametersNode.fields();
                        while (fields.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                            //validate parameter name
                            final String fieldName = fieldEntry.getKey();
                            //check valid name
                            if (!componentNamePattern.matcher(fieldName).matches()) {
                                reportBuilder.append("Parameter name " + fieldName + " in \"parameters\" in \"components\" is not a valid name.\n");
                                isValid = false;
                            }
                            // Keyed like the other sections, by "#/components/parameters/" plus
                            // the name, and shared with the path-level and operation-level
                            // parameter references.
                            final String paramNameAsRef = "#/components/parameters/" + fieldName;
                            if (visitedParameterReferences.containsKey(currentValidating) &&
                                    visitedParameterReferences.get(currentValidating).containsKey(paramNameAsRef)) {
                                if (INVALID == visitedParameterReferences.get(currentValidating).get(paramNameAsRef)) {
                                    reportBuilder.append("Parameter " + fieldName + " in \"parameters\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (!fieldValue.isObject()) {
                                reportBuilder.append("Parameter " + fieldName + "in \"parameters\" in \"components\" is not an object.\n");
                                isValid = false;
                                continue;
                            }
                            final JsonNodeWrapper ref = fieldValue.get("$ref");
                            if (ref != null) {
                                //check if $ref points to a valid parameter
                                if (!isValidRef(ref, PARAMETER_REF_TYPE, visitedParameterReferences, rootNode, null, null, new HashSet<String>(), null)) {
                                    reportBuilder.append("\"$ref\" in parameter \"" + fieldName + "\" in \"parameters\" in \"components\" points to an invalid parameter.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            //validate parameter def
                            if (!isValidParameter(fieldValue, rootNode)) {
                                reportBuilder.append("Parameter " + fieldName + " in \"parameters\" in operation object is invalid.\n");
                                isValid = false;
                            }
                        }
                    }
                }

                //check "requestBodies" in components
                final JsonNodeWrapper requestBodiesNode = componentsNode.get("requestBodies");
                if (requestBodiesNode != null) {
                    if (!requestBodiesNode.isObject()) {
                        reportBuilder.append("\"requestBodies\" in \"components\" is not an object.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fields = requestBodiesNode.fields();
                        while (fields.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                            //validate requestBody name
                            final String fieldName = fieldEntry.getKey();
                            //check valid name
                            if (!componentNamePattern.matcher(fieldName).matches()) {
                                reportBuilder.append("RequestBody name " + fieldName + " of \"requestBodies\" in \"components\" is not valid.\n");
                                isValid = false;
                            }
                            // Keyed by "#/components/requestBodies/" plus the name. A body reached
                            // earlier through an operation's "requestBody" reference is skipped
                            // here.
                            final String requestBodyNameAsRef = "#/components/requestBodies/" + fieldName;
                            if (visitedRequestBodyReferences.containsKey(currentValidating) &&
                                    visitedRequestBodyReferences.get(currentValidating).containsKey(requestBodyNameAsRef)) {
                                if (INVALID == visitedRequestBodyReferences.get(currentValidating).get(requestBodyNameAsRef)) {
                                    //TODO : this should be a fatal error
                                    reportBuilder.append("RequestBody " + fieldName + " in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (fieldValue != null) {
                                if (!fieldValue.isObject()) {
                                    reportBuilder.append("RequestBody definition " + fieldName + " in \"requestBodies\" in \"components\" is not an object.\n");
                                    isValid = false;
                                    continue;
                                }
                                final JsonNodeWrapper refNode = fieldValue.get("$ref");
                                if (refNode != null) {
                                    //check if $ref points to a valid requestBody
                                    if (!isValidRef(refNode, REQUEST_BODY_REF_TYPE, visitedRequestBodyReferences, rootNode, null, null, null, null)) {
                                        reportBuilder.append("\"$ref\" in requestBody \"" + fieldName + "\" in \"requestBodies\" in \"components\" resolves to an invalid requestBody.\n");
                                        isValid = false;
                                    }
                                    continue;
                                }
                                //validate requestBody def
                                if (!isValidRequestBody(fieldValue, rootNode)) {
                                    reportBuilder.append("RequestBody definition " + fieldName + " in \"requestBodies\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                            }
                        }
                    }
                }

                //check "headers" in components
                final JsonNodeWrapper headersNode = componentsNode.get("headers");
                if (headersNode != null) {
                    if (!headersNode.isObject()) {
                        reportBuilder.append("\"headers\" in \"components\" is not an object.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fields = headersNode.fields();
                        while (fields.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                            //validate header name
                            final String fieldName = fieldEntry.getKey();
                            //check valid name
                            if (!componentNamePattern.matcher(fieldName).matches()) {
                                reportBuilder.append("Header name " + fieldName + " of \"headers\" in \"components\" is not valid.\n");
                                isValid = false;
                            }
                            // Keyed by "#/components/headers/" plus the name. A header reached
                            // earlier from a response's "headers" is skipped here.
                            final String headerNameAsRef = "#/components/headers/" + fieldName;
                            if (visitedHeaderReferences.containsKey(currentValidating) &&
                                    visitedHeaderReferences.get(currentValidating).containsKey(headerNameAsRef)) {
                                if (INVALID == visitedHeaderReferences.get(currentValidating).get(headerNameAsRef)) {
                                    reportBuilder.append("Header " + fieldName + " in \"headers\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                                continue;
                            }
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (fieldValue != null) {
                                if (!fieldValue.isObject()) {
                                    reportBuilder.append("Header definition " + fieldName + " in \"headers\" in \"components\" is not an object.\n");
                                    isValid = false;
                                    continue;
                                }
                                final JsonNodeWrapper refNode = fieldValue.get("$ref");
                                if (refNode != null) {
                                    //check if $ref points to a valid header
                                    if (!isValidRef(refNode, HEADER_REF_TYPE, visitedHeaderReferences, rootNode, null, null, null, null)) {
                                        reportBuilder.append("\"$ref\" in header \"" + fieldName + "\" in \"headers\" in \"components\" " +
                                                "does not resolved to a valid header.\n");
                                        isValid = false;
                                    }
                                    continue;
                                }
                                //validate header def
                                if (!isValidHeader(fieldValue, rootNode)) {
                                    reportBuilder.append("Header definition " + fieldName + " in \"headers\" in \"components\" is not valid.\n");
                                    isValid = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     *
     * @param rootNode
     * @return boolean vaidity of paths object
     * @throws Exception
     */
    private boolean hasValidPathsObject (JsonNodeWrapper rootNode) throws Exception {
        // A missing or non-object "paths" gets the same "missing" message. An empty object passes.
        final JsonNodeWrapper pathsObject = rootNode.get("paths");
        if (pathsObject != null && pathsObject.isObject()) {
            boolean isValid = true;
            final Iterator<Entry<String, JsonNodeWrapper>> pathsFields = pathsObject.fields();
            while (pathsFields.hasNext()) {
                final Entry<String, JsonNodeWrapper> pathsField = pathsFields.next();
                final String path = pathsField.getKey(); //ex- /root/host/port/vos/{collectionsParam}
                if (pathPattern.matcher(path).matches()) {
                    final JsonNodeWrapper pathItemObject = pathsField.getValue();
                    // The list built from the path's segments is what isValidPathItem matches
                    // against each path parameter's "name". Entries left unmatched are reported as
                    // undefined.
                    final Path pathObj = new Path("", path);
                    //building pathParam list
                    if (!isValidPathItem(pathItemObject, ResourceDescription.getPathParameters(pathObj.getPathSegments()), path, rootNode)) {
                        reportBuilder.append("Invalid path item : " + path + "\n");
                        isValid = false;
                    }
                }
                else {
                    reportBuilder.append("\"paths\" has a field " + path + " which is not a path item(does not begin with /).\n");
                    isValid = false;
                }
            }
            return isValid;
        }
        reportBuilder.append("\"paths\" object is missing\n");
        return false;
    }

    /**
     *
     * @param pathItemObject
     * @param pathParameters
     * @param path
     * @param rootNode
     * @return boolean validity of path item object
     * @throws Exception
     */
    private boolean isValidPathItem(JsonNodeWrapper pathItemObject, List<String> pathParameters, String path, JsonNodeWrapper rootNode) throws Exception {
        // Unknown keys are reported, but checking continues with the rest of the item.
        boolean isValid = true;
        final Iterator<String> fieldNames = pathItemObject.fieldNames();
        while (fieldNames.hasNext()) {
            final String fieldName = fieldNames.next();
            if (!allowedPathItemFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()) {
                reportBuilder.append("Path item object " + path + " contains additional field " + fieldName + " which is not supported\n");
                isValid = false;
            }
        }
        //If it is a path item reference, process only that
        final JsonNodeWrapper refNode = pathItemObject.get("$ref");
        // A referencing path item is judged only by its target. Operations or parameters written
        // beside the "$ref" are not validated.
        if (refNode != null) {
            //check if $ref points to a valid path item
            if (!isValidRef(refNode, PATH_ITEM_REF_TYPE, visitedPathItemReferences, rootNode, pathParameters, path, null, null)) {
                reportBuilder.append("\"$ref\" in path item definition \"" + path + "\" in \"paths\" resolves to an invalid path item.\n");
                isValid = false;
            }
            return isValid;
        }

        // A path with a repeated placeholder gives a list such as [id, id]. The set keeps one
        // "id", and the size comparison below detects the repeat.
        final Set<String> pathParametersSet = new HashSet<String>(pathParameters);
        //Path parameters defined in the path item's "parameters" are removed from this set;
        //any that remain at the end have not been defined.
        if (pathParametersSet.size() != pathParameters.size()) {
            reportBuilder.append("Path parameters in path item " + path + " are not unique\n");
            isValid = false;
        }

        //6. Parameters
        //field validation of parameters is done in isValidParameter
        final JsonNodeWrapper parametersNode = pathItemObject.get("parameters");
        if (parametersNode != null) {
            if (!parametersNode.isArray()) {
                reportBuilder.append("\"parameters\" in path item " + path + " is not an array\n");
                isValid = false;
            }
            else {
                final Set<String> paramNameLocationCombinations = new HashSet<String>();
                Iterator<JsonNodeWrapper> items = parametersNode.elements();
                while (items.hasNext()) {
                    final JsonNodeWrapper parameterNode = items.next();
                    if (!parameterNode.isObject()) {
                        reportBuilder.append("\"parameters\" in path item " + path + " can contain only objects\n");
                        isValid = false;
                        continue;
                    }
                    // A reference entry is checked as a path parameter. isValidRef shares
                    // paramNameLocationCombinations with the inline entries and removes the
                    // defined name from pathParametersSet.
                    final JsonNodeWrapper ref = parameterNode.get("$ref");
                    if (ref != null) {
                        //check if $ref points to a valid path parameter
                        if (!isValidRef(ref, PATH_PARAM_REF_TYPE, visitedParameterReferences, rootNode, null, null, paramNameLocationCombinations, pathParametersSet)) {
                            reportBuilder.append("\"$ref\" in path parameter in \"parameters\" in path item " + path + " resolves to an invalid path parameter.\n");
                            isValid = false;
                        }
                        continue;
                    }
                    //Ensure that each path param has a corresponding path param defined in pathParam list
                    if (isValidParameter(parameterNode, rootNode)) {
                        final String paramName = parameterNode.get("name").textValue();
                        final String paramLocation = parameterNode.get("in").textValue();
                        if (!"path".equals(paramLocation)) {
                            reportBuilder.append("Parameter definition in path item object " + path + " is not a path parameter.\n");
                            isValid = false;
                            continue;
                        }
                        // For example, "DeptId" in "path" gives "DeptIdpath". A second entry with
                        // that pair, whether inline or through a reference, is reported as a
                        // duplicate.
                        final String paramNameLocationCombination = paramName + paramLocation;
                        if (paramNameLocationCombinations.contains(paramNameLocationCombination)) {
                            reportBuilder.append("Duplicate parameter " + paramName + " found in parameters for path item " + path + " .\n");
                            isValid = false;
                            continue;
                        }
                        paramNameLocationCombinations.add(paramNameLocationCombination);
                        pathParametersSet.remove(paramName);
                    }
                    else {
                        reportBuilder.append("Parameter in \"parameters\" in path item " + path + " is invalid");
                        isValid = false;
                    }
                }
                // Whatever remains was named in the path but never defined here. For example, a
                // list holding "id" with "parameters" that define only "name" leaves "id". When
                // "parameters" is not an array, this check does not run.
                if (!pathParametersSet.isEmpty()) {
                    isValid = false;
                    //TODO : this should be a fatal error. Report all of them?
                    for (String remainingPathParam : pathParametersSet) {
                        reportBuilder.append("Parameter " + remainingPathParam + " has not been defined in path item " + path + " \n");
                    }
                }
            }
        }
        else if (!pathParameters.isEmpty()) {
            //TODO : this should be a fatal error
            reportBuilder.append("Path parameters are not defined for path item " + path + " \n");
            // Leaving out "parameters" is accepted only when the path has no placeholders.
            isValid = false;
        }

        //7. operation objects
        final String pathReference = "#/paths/" + SwaggerConstants.escapeSlashes(path);
        final String currentValidating = currentlyValidatingDoc.peek();

        final JsonNodeWrapper getOpObj = pathItemObject.get(GET_METHOD);
        if (getOpObj != null) {
            final String operationReference = pathReference + "/" + GET_METHOD;
            if (visitedOperationRefReferences.containsKey(currentValidating) &&
                    visitedOperationRefReferences.get(currentValidating).containsKey(operationReference)) {
                if (INVALID == visitedOperationRefReferences.get(currentValidating).get(operationReference)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("Operation object get in path item object " + path + " is not valid.\n");
                    isValid = false;
                }
            }
            else {
                // The marker goes in before validation, so an operationRef inside one of this
                // operation's response links that points back here finds the entry and is not
                // followed into a loop.
                putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, SEEN_BUT_NOT_VALIDATED);
                if (!isValidOperationObject(getOpObj, rootNode)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("Operation object get in path item object " + path + " is not valid.\n");
                    isValid = false;
                    putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, INVALID);
                }
                else {
                    putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, VALID);
                }
            }
        }

        final JsonNodeWrapper postOpObj = pathItemObject.get(POST_METHOD);
        if (postOpObj != null) {
            final String operationReference = pathReference + "/" + POST_METHOD;
            if (visitedOperationRefReferences.containsKey(currentValidating) &&
                    visitedOperationRefReferences.get(currentValidating).containsKey(operationReference)) {
                if (INVALID == visitedOperationRefReferences.get(currentValidating).get(operationReference)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("Operation object post in path item object " + path + " is not valid.\n");
                    isValid = false;
                }
            }
            else {
                // The same tracking as for get, keyed with "/post".
                putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, SEEN_BUT_NOT_VALIDATED);
                if (!isValidOperationObject(postOpObj, rootNode)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("Operation object post in path item object " + path + " is not valid.\n");
                    isValid = false;
                    putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, INVALID);
                }
                else {
                    putRefEntryInVisitedRefs(visitedOperationRefReferences, currentValidating, operationReference, VALID);
                }
            }
        }

        // patch, put and delete are validated directly, with no visited-map entry, so an
        // operationRef to one of them validates that operation separately through isValidRef.
        final JsonNodeWrapper patchOpObj = pathItemObject.get(PATCH_METHOD);
        if (patchOpObj != null) {
            if (!isValidOperationObject(patchOpObj, rootNode)) {
                //TODO : this should be a fatal error
                reportBuilder.append("Operation object patch in path item object " + path + " is not valid.\n");
                isValid = false;
            }
        }

        final JsonNodeWrapper putOpObj = pathItemObject.get(PUT_METHOD);
        if (putOpObj != null) {
            if (!isValidOperationObject(putOpObj, rootNode)) {
                //TODO : this should be a fatal error
                reportBuilder.append("Operation object put in path item object " + path + " is not valid.\n");
                isValid = false;
            }
        }

        final JsonNodeWrapper deleteOpObj = pathItemObject.get(DELETE_METHOD);
        if (deleteOpObj != null) {
            if (!isValidOperationObject(deleteOpObj, rootNode)) {
                //TODO : this should be a fatal error
                reportBuilder.append("Operation object delete in path item object " + path + " is not valid.\n");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     *
     * @param opObject
     * @param rootNode
     * @return If operation object is valid returns true
     * @throws Exception
     */
    private boolean isValidOperationObject(JsonNodeWrapper opObject, JsonNodeWrapper rootNode) throws Exception {
        // A null or non-object operation yields one message and false. Otherwise every check runs
        // and adds its own messages.
        if (opObject != null && opObject.isObject()) {
            boolean isValid = true;
            final Iterator<String> fieldNames = opObject.fieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedOperationObjectFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()) {
                    reportBuilder.append("Operation object contains additional field " + fieldName + " which is not allowed\n");
                    isValid = false;
                }
            }
            //Required. A list of possible responses
            final JsonNodeWrapper responsesNode = opObject.get("responses");
            if (responsesNode == null) {
                reportBuilder.append("Required \"responses\" is missing in operation object.\n");
                isValid = false;
            }
            else {
                if (!responsesNode.isObject()) {
                    reportBuilder.append("\"responses\" is not an object in operation object.\n");
                    isValid = false;
                }
                else {
                    // This first pass checks only keys. Any key, even a rejected or "x-" key,
                    // counts toward the required one entry, so a "responses" map holding only
                    // extensions meets that rule.
                    final Iterator<String> responseFieldNames = responsesNode.fieldNames();
                    boolean hasAtleastOneProperty = false;
                    while (responseFieldNames.hasNext()) {
                        final String responseFieldName = responseFieldNames.next();
                        hasAtleastOneProperty = true;
                        if (!"default".equals(responseFieldName) &&
                                !statusCodePattern.matcher(responseFieldName).matches() &&
                                !extensionFieldPattern.matcher(responseFieldName).matches()) {
                            reportBuilder.append("\"responses\" in operation object contains additional field " + responseFieldName + " which is not allowed.\n");
                            isValid = false;
                        }
                    }
                    if (!hasAtleastOneProperty) {
                        //TODO : this is a fatal error
                        reportBuilder.append("\"responses\" in operation object should have atleast one property\n");
                        isValid = false;
                    }
                    //the default response and each status code response
                    final Iterator<Entry<String, JsonNodeWrapper>> responses = responsesNode.fields();
                    while (responses.hasNext()) {
                        final Entry<String, JsonNodeWrapper> response = responses.next();
                        final String responseName = response.getKey();
                        // Extension and rejected keys are skipped here, so only "default" and
                        // status-code entries are validated as responses.
                        if (!"default".equals(responseName) && !statusCodePattern.matcher(responseName).matches()) {
                            continue;
                        }
                        final JsonNodeWrapper responseObject = response.getValue();
                        final JsonNodeWrapper ref = responseObject.get("$ref");
                        if (ref != null) {
                            //check if $ref points to a valid response
                            if (!isValidRef(ref, RESPONSE_REF_TYPE, visitedResponseReferences, rootNode, null, null, null ,null)) {
                                //TODO : this should be a fatal error
                                reportBuilder.append("\"$ref\" in " + responseName + " response in \"responses\" in operation object points to an invalid response.\n");
                                isValid = false;
                            }
                        }
                        else if (!isValidResponse(responseObject, rootNode)) {
                            reportBuilder.append(responseName + " response in \"responses\" in operation object is not valid\n");
                            isValid = false;
                        }
                    }
                }
            }
            //Each tag should be a string
            final JsonNodeWrapper tagsNode = opObject.get("tags");
            if (tagsNode != null) {
                if (!tagsNode.isArray()) {
                    reportBuilder.append("\"tags\" in operation object is not an array.\n");
                    isValid = false;
                }
                else {
                    final Iterator<JsonNodeWrapper> tags = tagsNode.elements();
                    while(tags.hasNext()) {
                        if (!tags.next().isTextual()) {
                            reportBuilder.append("A tag in \"tags\" in operation object is not a string.\n");
                            isValid = false;
                        }
                    }
                }
            }
            //Optional. A short summary of the operation. This is a String.
            final JsonNodeWrapper summaryNode = opObject.get("summary");
            if (summaryNode != null && !summaryNode.isTextual()) {
                reportBuilder.append("\"summary\" in operation opbject is not a string.\n");
                isValid = false;
            }
            //Optional. A description of the operation. This is a string.
            final JsonNodeWrapper descriptionNode = opObject.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in operation object is not a string.\n");
                isValid = false;
            }
            final JsonNodeWrapper operationIdNode = opObject.get("operationId");
            if (operationIdNode != null) {
                if (!operationIdNode.isTextual()) {
                    reportBuilder.append("\"operationId\" in operation object is not a string.\n");
                    isValid = false;
                }
                else {
                    //operationIds must be unique per document
                    final String operationId = operationIdNode.textValue();
                    final String currentValidating = currentlyValidatingDoc.peek();
                    Set<String> operationIds = this.operationIds.get(currentValidating);
                    if (operationIds != null && operationIds.contains(operationId)) {
                        reportBuilder.append("operationId " + operationId + " in operation object is not unique in the document.\n");
                        isValid = false;
                    }
                    else {
                        if(operationIds == null) {
                            operationIds = new HashSet<String>();
                            this.operationIds.put(currentValidating, operationIds);
                        }
                        operationIds.add(operationId);
                    }
                }
            }
            final JsonNodeWrapper parametersNode = opObject.get("parameters");
            if (parametersNode != null) {
                if (!parametersNode.isArray()) {
                    reportBuilder.append("\"parameters\" in operation object is not an array\n");
                    isValid = false;
                }
                else {
                    // Duplicate detection covers only this operation's own list. Path-level
                    // parameters are tracked in a separate set by isValidPathItem.
                    final Set<String> paramNameLocationCombinations = new HashSet<String>();
                    final Iterator<JsonNodeWrapper> items = parametersNode.elements();
                    while (items.hasNext()) {
                        final JsonNodeWrapper parameterNode = items.next();
                        if (!parameterNode.isObject()) {
                            reportBuilder.append("\"parameters\" in operation object can contain only objects\n");
                            isValid = false;
                            continue;
                        }
                        final JsonNodeWrapper ref = parameterNode.get("$ref");
                        if (ref != null) {
                            // References share this set with inline entries, so an inline
                            // parameter and a reference to one with the same name and location are
                            // reported as duplicates, whichever comes second.
                            if (!isValidRef(ref, PARAMETER_REF_TYPE, visitedParameterReferences, rootNode, null, null, paramNameLocationCombinations, null)) {
                                reportBuilder.append("\"$ref\" in parameter in \"parameters\" in operation object resolves to an invalid parameter.\n");
                                isValid = false;
                            }
                            continue;
                        }
                        // isValidParameter returning true requires "name" and "in" to be present
                        // strings, so the reads below find values.
                        if (isValidParameter(parameterNode, rootNode)) {
                            final String paramName = parameterNode.get("name").textValue();
                            final String paramLocation = parameterNode.get("in").textValue();
                            final String paramNameLocationCombination = paramName + paramLocation;
                            if (paramNameLocationCombinations.contains(paramNameLocationCombination)) {
                                reportBuilder.append("Duplicate parameter " + paramName + " found in operation object parameters.\n");
                                isValid = false;
                                continue;
                            }
                            paramNameLocationCombinations.add(paramNameLocationCombination);
                        }
                        else {
                            reportBuilder.append("Parameter in \"parameters\" in operation object is invalid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            //validate requestBody
            final JsonNodeWrapper requestBodyNode = opObject.get("requestBody");
            if (requestBodyNode != null) {
                if (!requestBodyNode.isObject()) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("\"requestBody\" in operation object is not an object.\n");
                    isValid = false;
                }
                else {
                    // A "$ref" body is judged only by its target, through
                    // visitedRequestBodyReferences. An inline body goes to isValidRequestBody.
                    final JsonNodeWrapper refNode = requestBodyNode.get("$ref");
                    if (refNode != null) {
                        //check if $ref points to a valid requestBody
                        if (!isValidRef(refNode, REQUEST_BODY_REF_TYPE, visitedRequestBodyReferences, rootNode, null, null, null, null)) {
                            //TODO : this should be a fatal error
                            reportBuilder.append("\"$ref\" in \"requestBody\" in operation object points to an invalid requestBody.\n");
                            isValid = false;
                        }
                    }
                    else {
                        if (!isValidRequestBody(requestBodyNode, rootNode)) {
                            //TODO : this should be a fatal error
                            reportBuilder.append("\"requestBody\" in operation object is not valid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            return isValid;
        }
        //TODO : this should be a fatal error
        reportBuilder.append("No operation object to validate.\n");
        return false;
    }

    /**
     *
     * @param parameterDefNode
     * @param rootNode
     * @return  If parameter definition is valid returns true
     * @throws Exception
     */
    private boolean isValidParameter(JsonNodeWrapper parameterDefNode, JsonNodeWrapper rootNode) throws Exception {
        // Callers pass nodes taken from "$ref" resolution, which can be null, so a null definition
        // gets its own message.
        if (parameterDefNode == null) {
            reportBuilder.append("No parameter definition to validate.\n");
            return false;
        }
        boolean isValid = true;
        if (!parameterDefNode.isObject()) {
            reportBuilder.append("Parameter definition is not an object.\n");
            isValid = false;
        }
        else {
            // Every check below runs even after a failure, so one definition can produce several
            // messages.
            final Iterator<String> fieldNames = parameterDefNode.fieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedParameterFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()) {
                    reportBuilder.append("parameter definition contains additional field " + fieldName + " which is not supported.\n");
                    isValid = false;
                }
            }
            final JsonNodeWrapper nameNode = parameterDefNode.get("name");
            if (nameNode == null) {
                reportBuilder.append("Required field \"name\" in parameter definition is missing.\n");
                isValid = false;
            }
            else if (!nameNode.isTextual()) {
                reportBuilder.append("\"name\" in parameter definition is not a string.\n");
                isValid = false;
            }
            String locationValue = null;
            final JsonNodeWrapper locationNode = parameterDefNode.get("in");
            if (locationNode == null) {
                reportBuilder.append("Required field \"in\" in parameter definition is missing.\n");
                isValid = false;
            }
            else if (!locationNode.isTextual()) {
                reportBuilder.append("\"in\" in parameter definition is not a string.\n");
                isValid = false;
            }
            else {
                // locationValue is set before the allowed-location check, so an invalid location
                // still reaches the "required" rule below, though only "path" changes that rule.
                locationValue = locationNode.textValue();
                if (!allowedParameterLocations.contains(locationValue)) {
                    reportBuilder.append("\"in\" in parameter definition has an invalid value.\n");
                    isValid = false;
                }
            }
            final JsonNodeWrapper descriptionNode = parameterDefNode.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in parameter definition is not a string.\n");
                isValid = false;
            }
            // "required" may only be true. false, or a non-boolean value, is reported for any
            // location. A missing "required" is reported only for path parameters.
            final JsonNodeWrapper requiredNode = parameterDefNode.get("required");
            if (requiredNode != null) {
                if (!requiredNode.isBoolean() || !requiredNode.booleanValue()) {
                    reportBuilder.append("\"required\" in parameter definition should be true if present.\n");
                    isValid = false;
                }
            }
            else if ("path".equals(locationValue)) {
                reportBuilder.append("\"required\" in parameter definition should be true for \"in\" as \"path\".\n");
                isValid = false;
            }
            // A "schema" is mandatory here. A "$ref" inside it is followed through isValidRef, and
            // an inline schema goes to isValidSchema.
            final JsonNodeWrapper schemaNode = parameterDefNode.get("schema");
            if (schemaNode == null) {
                reportBuilder.append("parameter definition does not contain a \"schema\" field.\n");
                isValid = false;
            }
            else if (!schemaNode.isObject()) {
                reportBuilder.append("\"schema\" node in parameter definition is not an object.\n");
                isValid = false;
            }
            else {
                final JsonNodeWrapper refNode = schemaNode.get("$ref");
                if (refNode != null) {
                    //check if $ref points to a valid schema
                    if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                        //TODO : this should be a fatal error
                        reportBuilder.append("\"$ref\" in \"schema\" in parameter definition does not point to a valid schema.\n");
                        isValid = false;
                    }
                }
                else if (!isValidSchema(schemaNode, rootNode)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("Schema defined in \"schema\" in parameter definition is not valid.\n");
                    isValid = false;
                }
            }

            // This key passes the key check as an "x-" key. When present, it must be a non-empty
            // array of finder objects, each with a string "name".
            final JsonNodeWrapper xAdfFinderFormatsNode = parameterDefNode.get("x-adf-finder-formats");
            if (xAdfFinderFormatsNode != null) {
                if (!xAdfFinderFormatsNode.isArray()) {
                    reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" must be an array.\n");
                    isValid = false;
                }
                else {
                    final Iterator<JsonNodeWrapper> finderElements = xAdfFinderFormatsNode.elements();
                    if (!finderElements.hasNext()) {
                        reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" cannot be empty.\n");
                        isValid = false;
                    }
                    while (finderElements.hasNext()) {
                        final JsonNodeWrapper finderElement = finderElements.next();
                        if (!finderElement.isObject()) {
                            reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" must have elements which are objects.\n");
                            isValid = false;
                            continue;
                        }
                        final JsonNodeWrapper finderNameNode = finderElement.get("name");
                        if (finderNameNode == null || !finderNameNode.isTextual()) {
                            reportBuilder.append("Finder element in ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" " +
                                                 "must have a \"name\".\n");
                            isValid = false;
                        }
                        final JsonNodeWrapper finderTitleNode = finderElement.get("title");
                        if (finderTitleNode != null && !finderTitleNode.isTextual()) {
                            reportBuilder.append("\"title\" in finder element in ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" " +
                                    "must be a string.\n");
                            isValid = false;
                        }
                        final JsonNodeWrapper finderDescriptionNode = finderElement.get("description");
                        if (finderDescriptionNode != null && !finderDescriptionNode.isTextual()) {
                            reportBuilder.append("\"description\" in finder element in ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" " +
                                    "must be a string.\n");
                            isValid = false;
                        }
                        // Each property value goes straight to isValidSchema, which accepts "$ref"
                        // as a schema key but does not follow it. A non-object "properties" skips
                        // the rest of this finder element.
                        final JsonNodeWrapper finderAttributesNode = finderElement.get("properties");
                        if (finderAttributesNode != null) {
                            if (!finderAttributesNode.isObject()) {
                                reportBuilder.append("\"properties\" in finder element in ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" " +
                                        "must be an object.\n");
                                isValid = false;
                                continue;
                            }
                            final Iterator<Entry<String, JsonNodeWrapper>> fields = finderAttributesNode.fields();
                            while (fields.hasNext()) {
                                final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                                final String fieldName = fieldEntry.getKey();
                                final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                                if (!isValidSchema(fieldValue, rootNode)) {
                                    reportBuilder.append("Finder attribute definition " + fieldName + " in finder element " +
                                                         "in ADFBC REST OpenAPI 3.0 extension \"x-adf-finder-formats\" is not a valid schema.\n");
                                    isValid = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     *
     * @param responseObject
     * @param rootNode
     * @return - If response object is valid returns true
     * @throws Exception
     */
    private boolean isValidResponse(JsonNodeWrapper responseObject, JsonNodeWrapper rootNode) throws Exception {
        // A null response comes from a failed reference resolution. It is reported and ends the
        // check.
        if (responseObject == null) {
            //TODO : this should be a fatal error
            reportBuilder.append("No response definition to validate.\n");
            return false;
        }
        boolean isValid = true;
        if (!responseObject.isObject()) {
            reportBuilder.append("Response definition is not an object.\n");
            isValid = false;
        }
        else {
            final Iterator<String> fieldNames = responseObject.fieldNames();
            while(fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                // No "x-" keys are allowed on a response. Each unknown key is reported, and
                // checking continues.
                if (!allowedResponseFieldNames.contains(fieldName)) {
                    reportBuilder.append("Response definition contains additional field " + fieldName + " that is not allowed.\n");
                    isValid = false;
                }
            }
            final JsonNodeWrapper descriptionNode = responseObject.get("description");
            if (descriptionNode == null) {
                reportBuilder.append("Response definition is missing required field \"description\".\n");
                isValid = false;
            }
            else if (!descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in response definition is not a string.\n");
                isValid = false;
            }
            final JsonNodeWrapper headersNode = responseObject.get("headers");
            if (headersNode != null) {
                if (!headersNode.isObject()) {
                    reportBuilder.append("Response definition contains \"headers\" which is not an object.\n");
                    isValid = false;
                }
                else {
                    // Each header entry is either a "$ref" followed through
                    // visitedHeaderReferences or an inline header. The header names themselves are
                    // not checked.
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = headersNode.fields();
                    while(fields.hasNext()) {
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final JsonNodeWrapper headerNode = fieldEntry.getValue();
                        final JsonNodeWrapper refNode = headerNode.get("$ref");
                        if (refNode != null) {
                            //check if $ref points to a valid header
                            if (!isValidRef(refNode, HEADER_REF_TYPE, visitedHeaderReferences, rootNode, null, null, null, null)) {
                                reportBuilder.append("\"$ref\" in header in response definition points to an invalid header.\n");
                                isValid = false;
                            }
                            continue;
                        }
                        //validate header def
                        if (!isValidHeader(headerNode, rootNode)) {
                            reportBuilder.append("header definition in response definition is not valid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            final JsonNodeWrapper contentNode = responseObject.get("content");
            if (contentNode != null) {
                if (!contentNode.isObject()) {
                    reportBuilder.append("\"content\" in request body definition is not an object.\n");
                    isValid = false;
                }
                else {
                    // Media type keys such as "application/json" are not checked. Only their
                    // objects are.
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = contentNode.fields();
                    while(fields.hasNext()) {
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final JsonNodeWrapper mediaTypeObject = fieldEntry.getValue();
                        //check media type object
                        if (!isValidMediaType(mediaTypeObject, rootNode)) {
                            reportBuilder.append("Media type object defined in response definition is not valid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            final JsonNodeWrapper linksNode = responseObject.get("links");
            if (linksNode != null) {
                if (!linksNode.isObject()) {
                    reportBuilder.append("Link object defined in response definition is not valid.\n");
                    isValid = false;
                }
                else {
                    // Links inside a response are checked with forXlink false, so their x-lov
                    // "definedOn" must use the "$request.body#/" form.
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = linksNode.fields();
                    while(fields.hasNext()) {
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final String linkName = fieldEntry.getKey();
                        final JsonNodeWrapper linkObject = fieldEntry.getValue();
                        //validate link
                        if (!isValidLink(linkObject, rootNode, false)) {
                            //TODO : what is more important? the field name
                            reportBuilder.append("link definition with name " + linkName + "in \"links\" in response definition is invalid.\n");
                            isValid = false;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     *
     * @param requestBodyNode
     * @param rootNode
     * @return If the requestBody definition is valid then returns true
     * @throws Exception
     */
    private boolean isValidRequestBody(JsonNodeWrapper requestBodyNode, JsonNodeWrapper rootNode) throws Exception {
        // A null body comes from a failed reference resolution. It is reported, and no further
        // checks run.
        if (requestBodyNode == null) {
            //TODO : this should be a fatal error
            reportBuilder.append("No requestBody definition to validate.\n");
            return false;
        }
        //need to also be validating for duplicate request body definitions?
        boolean isValid = true;
        if (!requestBodyNode.isObject()) {
            //TODO : this should be a fatal error
            reportBuilder.append("requestBody definition is not an object.\n");
            isValid = false;
        }
        else {
            final Iterator<String> fieldNames = requestBodyNode.fieldNames();
            while(fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedRequestBodyFieldNames.contains(fieldName)) {
                    reportBuilder.append("requestBody definition contains additional field " + fieldName + " which are not allowed.\n");
                    isValid = false;
                }
            }
            //validate contents in content
            final JsonNodeWrapper contentNode = requestBodyNode.get("content");
            // "content" is required on a request body and must map media types to valid media type
            // objects.
            if (contentNode == null) {
                reportBuilder.append("requestBody definition is missing required field \"content\"");
                isValid = false;
            }
            else  {
                if (!contentNode.isObject()) {
                    reportBuilder.append("\"content\" in requestBody definition is not an object.\n");
                    isValid = false;
                }
                else {
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = contentNode.fields();
                    while(fields.hasNext()) {
                        //validate Media Type Object
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                        if (!isValidMediaType(fieldValue, rootNode)) {
                            //TODO : what is more important? the field name
                            reportBuilder.append("Media type object defined in requestBody definition is not valid.\n");
                            isValid = false;
                        }
                    }
                }
            }
        }
        // Unlike a parameter's "required", this one may be true or false. It only has to be a
        // boolean.
        final JsonNodeWrapper requiredNode = requestBodyNode.get("required");
        if (requiredNode != null) {
            if (!requiredNode.isBoolean()) {
                reportBuilder.append("\"required\" field in requestBody definition is not boolean.\n");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     *
     * @param headerNode
     * @param rootNode
     * @return Return true if header is valid
     * @throws Exception
     */
    private boolean isValidHeader(JsonNodeWrapper headerNode, JsonNodeWrapper rootNode) throws Exception {
        // A null header comes from a failed reference resolution. It is reported and returns false
        // at once.
        if (headerNode == null) {
            //TODO : this should be a fatal error
            reportBuilder.append("No header definition to validate.\n");
            return false;
        }
        //need to also be validating for duplicate header definitions?
        boolean isValid = true;
        if (!headerNode.isObject()) {
            reportBuilder.append("Header definition is not an object.\n");
            isValid = false;
        }
        else {
            final Iterator<String> fieldNames = headerNode.fieldNames();
            while(fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedHeaderFieldNames.contains(fieldName)) {
                    reportBuilder.append("header definition has an additional field which is not allowed.\n");
                    isValid = false;
                }
            }
            //Optional description of the header. "string"
            final JsonNodeWrapper descriptionNode = headerNode.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in header definition is not a string.\n");
                isValid = false;
            }
            // A header's "schema" goes straight to isValidSchema, without the "$ref" branch the
            // parameter and media type checks use.
            final JsonNodeWrapper schemaNode = headerNode.get("schema");
            if (schemaNode == null) {
                reportBuilder.append("header definition is missing required field \"schema\"");
                isValid = false;
            }
            else {
                //validate schema def
                if (!isValidSchema(schemaNode, rootNode)) {
                    reportBuilder.append("\"schema\" definition in header definition is not a valid schema");
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     *
     * @param mediaTypeObject
     * @param rootNode
     * @return Return true if mediaTypeObject is valid
     * @throws Exception
     */
    private boolean isValidMediaType(JsonNodeWrapper mediaTypeObject, JsonNodeWrapper rootNode) throws Exception {
        // A null media type object is reported and returns false at once.
        if (mediaTypeObject == null) {
            reportBuilder.append("No media type object to validate.\n");
            return false;
        }
        boolean isValid = true;
        if (!mediaTypeObject.isObject()) {
            reportBuilder.append("Media type object is not valid.\n");
            isValid = false;
        }
        else {
            final Iterator<String> fieldNames = mediaTypeObject.fieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName= fieldNames.next();
                // The only key allowed is "schema". Keys such as "example" or "encoding" are
                // reported, once per extra key.
                if (!"schema".equals(fieldName)) {
                    reportBuilder.append("Media type object contains additional fields which are not supported.\n");
                    isValid = false;
                }
            }
            final JsonNodeWrapper schemaNode = mediaTypeObject.get("schema");
            // "schema" is optional in a media type. When present, it must be an object, either a
            // "$ref" or an inline schema.
            if (schemaNode != null) {
                if (!schemaNode.isObject()) {
                    reportBuilder.append("\"schema\" in media type definition is not an object.\n");
                    isValid = false;
                }
                else {
                    final JsonNodeWrapper refNode = schemaNode.get("$ref");
                    if (refNode != null) {
                        //check if $ref points to a valid schema
                        if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                            //TODO : this should be a fatal error
                            reportBuilder.append("\"$ref\" in \"schema\" in media type definition points to an invalid schema.\n");
                            isValid = false;
                        }
                    }
                    else if (!isValidSchema(schemaNode, rootNode)) {
                        //TODO : this should be a fatal error
                        reportBuilder.append("Schema defined in \"schema\" in media type definition is invalid.\n");
                        isValid = false;
                    }
                }
            }
            //TODO : validate example
        }
        return isValid;
    }

    /**
     *
     * @param linkObject
     * @param rootNode
     * @param forXlink
     * @return Return true if link object is valid
     * @throws Exception
     */
    private boolean isValidLink(JsonNodeWrapper linkObject, JsonNodeWrapper rootNode, boolean forXlink) throws Exception {
        // A null link object is reported and returns false at once.
        if (linkObject == null) {
            //TODO : this should be a fatal error
            reportBuilder.append("No link object to validate.\n");
            return false;
        }
        boolean isValid = true;
        if (!linkObject.isObject()) {
            reportBuilder.append("link object is not an object");
            isValid = false;
        }
        else {
            final Iterator<String> fieldNames = linkObject.fieldNames();
            while (fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                //TODO : what can be a link extension? think dangers of allowing extensions
                if (!allowedLinkFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()) {
                    reportBuilder.append("link def contains additional field " + fieldName + " which is not allowed.\n");
                    isValid = false;
                }
            }
            // operationRef shares visitedOperationRefReferences with the get and post entries made
            // in isValidPathItem, so an operation validated by either route is not validated again
            // by the other.
            final JsonNodeWrapper operationRefNode = linkObject.get("operationRef");
            if (operationRefNode != null) {
                //check if it is valid. It should point to an operation
                if (!isValidRef(operationRefNode, OPERATIONREF_REF_TYPE, visitedOperationRefReferences, rootNode, null, null, null, null)) {
                    reportBuilder.append("\"operationRef\" in link object points to a invalid operation.\n");
                    isValid = false;
                }
            }
            final JsonNodeWrapper parametersNode = linkObject.get("parameters");
            if (parametersNode != null && !parametersNode.isObject()) {
                reportBuilder.append("\"parameters\" in link object is not an object.\n");
                isValid = false;
            }
            //TODO : validate values in parameters
            final JsonNodeWrapper descriptionNode = linkObject.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in link object is not a string.\n");
                isValid = false;
            }
            //possible LOV extension. ex - "x-lov" : {"valueField":"DepartmentTypeId", "displayFields":["Name","Location"]}
            final JsonNodeWrapper lovExtensionNode = linkObject.get("x-lov");
            // "x-lov" passes the key check as an "x-" key. Its "definedOn" is required, while
            // "valueField", "derivedFieldsMapping" and "displayFields" are optional and only
            // type-checked.
            if (lovExtensionNode != null) {
                final JsonNodeWrapper definedOnNode = lovExtensionNode.get("definedOn");
                if (definedOnNode == null) {
                    reportBuilder.append("ADFBC REST OpenAPI 3.0 Extension \"x-lov\" is missing \"definedOn\" in link definition.\n");
                    isValid = false;
                }
                else if (!definedOnNode.isTextual()) {
                    reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-lov\" must have \"definedOn\" as a string.\n");
                    isValid = false;
                }
                else {
                    //validate definedOn based on whether the link is for x-link or link.
                    final String definedOnValue = definedOnNode.textValue();
                    // "$this#/DeptId" fits a link inside a schema's "x-links", and
                    // "$request.body#/DeptId" fits a link in a response's "links". Each form is
                    // rejected in the other place.
                    if (forXlink) {
                        if (!definedOnInLOVXLinkPattern.matcher(definedOnValue).matches()) {
                            reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-lov\" in x-link has invalid \"definedOn\".\n");
                            isValid = false;
                        }
                    }
                    else {
                        if (!definedOnInLOVLinkPattern.matcher(definedOnValue).matches()) {
                            reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link has invalid \"definedOn\".\n");
                            isValid = false;
                        }
                    }
                }
                final JsonNodeWrapper valueFieldNode = lovExtensionNode.get("valueField");
                if (valueFieldNode != null && !valueFieldNode.isTextual()) {
                    reportBuilder.append("\"valueField\" in ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link definition must be a string.\n");
                    isValid = false;
                }
                final JsonNodeWrapper derivedFieldsMappingNode = lovExtensionNode.get("derivedFieldsMapping");
                if (derivedFieldsMappingNode != null) {
                    if (!derivedFieldsMappingNode.isObject()) {
                        reportBuilder.append("\"derivedFieldsMapping\" in ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link definition must be an object.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<Entry<String, JsonNodeWrapper>> fieldEntries = derivedFieldsMappingNode.fields();
                        while(fieldEntries.hasNext()) {
                            final Entry<String, JsonNodeWrapper> fieldEntry = fieldEntries.next();
                            final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                            if (!fieldValue.isTextual()) {
                                reportBuilder.append("\"derivedFieldsMapping\" in ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link definition must have strings in the mapping.\n");
                                isValid = false;
                            }
                        }
                    }
                }
                final JsonNodeWrapper displayFieldsNode = lovExtensionNode.get("displayFields");
                if (displayFieldsNode != null) {
                    if (!displayFieldsNode.isArray()) {
                        reportBuilder.append("\"displayFields\" in in ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link definition must be an array.\n");
                        isValid = false;
                    }
                    else {
                        final Iterator<JsonNodeWrapper> elements = displayFieldsNode.elements();
                        while (elements.hasNext()) {
                            final JsonNodeWrapper element = elements.next();
                            if (!element.isTextual()) {
                                reportBuilder.append("\"displayFields\" in in ADFBC REST OpenAPI 3.0 extension \"x-lov\" in link definition must be an array of strings.\n");
                                isValid = false;
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     *
     * @param schemaNode
     * @param rootNode
     * @return Return true if schemaNode is valid
     * @throws Exception
     */
    private boolean isValidSchema(JsonNodeWrapper schemaNode, JsonNodeWrapper rootNode) throws Exception {
        // A null schema can come from a failed reference or from a missing discriminator subtype.
        // It is reported and returns false.
        if (schemaNode == null) {
            //TODO : this should be a fatal error
            reportBuilder.append("No schema object to validate.\n");
            return false;
        }
        boolean isValid = true;
        if (!schemaNode.isObject()) {
            //TODO : this should be a fatal error
            reportBuilder.append("Schema defined is not an object.\n");
            isValid = false;
        }
        else {
            // Every check below runs even after a failure. Nested schemas recurse through
            // isValidSchema, or, for "$ref", through isValidRef with its cycle marker.
            final Iterator<String> fieldNames = schemaNode.fieldNames();
            while(fieldNames.hasNext()) {
                final String fieldName = fieldNames.next();
                if (!allowedSchemaFieldNames.contains(fieldName) && !extensionFieldPattern.matcher(fieldName).matches()) {
                    reportBuilder.append("Schema definition contains an additional field " + fieldName + " which is not allowed.\n");
                    isValid = false;
                }
            }

            //validate title
            final JsonNodeWrapper titleNode = schemaNode.get("title");
            if (titleNode != null && !titleNode.isTextual()) {
                reportBuilder.append("\"title\" in schema definition is not a string.\n");
                isValid = false;
            }
            //validate maximum
            final JsonNodeWrapper maximumNode = schemaNode.get(SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.maxValue));
            if (maximumNode != null && !maximumNode.isNumber()) {
                reportBuilder.append("\"maximum\" in schema definition is not a number.\n");
                isValid = false;
            }
            //validate minimum
            final JsonNodeWrapper minimumNode = schemaNode.get(SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.minValue));
            if (minimumNode != null && !minimumNode.isNumber()) {
                reportBuilder.append("\"minimum\" in schema definition is not a number");
                isValid = false;
            }
            //validate maxLength
            final JsonNodeWrapper maxLengthNode = schemaNode.get(HintAttrPropertyMapper.maxLength.getPropertyName());
            if (maxLengthNode != null) {
                // isInt rejects fractional values and values outside the int range. 0 is allowed
                // and -1 is reported.
                if (!maxLengthNode.isInt()) {
                    reportBuilder.append("\"maxLength\" in schema definition is not an integer.\n");
                    isValid = false;
                }
                else {
                    final int maxLength = maxLengthNode.intValue();
                    if (maxLength < 0) {
                        reportBuilder.append("Minimum value of \"maxLength\" allowed is 0.\n");
                        isValid = false;
                    }
                }
            }
            //validate minLength
            final JsonNodeWrapper minLengthNode = schemaNode.get(HintAttrPropertyMapper.minLength.getPropertyName());
            if (minLengthNode != null) {
                if (!minLengthNode.isInt()) {
                    reportBuilder.append("\"minLength\" in schema definition is not an integer.\n");
                    isValid = false;
                }
                else {
                    final int minLength = minLengthNode.intValue();
                    if (minLength < 0) {
                        reportBuilder.append("Minimum value of \"minLength\" allowed is 0.\n");
                        isValid = false;
                    }
                }
            }
            //validate required
            final JsonNodeWrapper requiredNode = schemaNode.get("required");
            if (requiredNode != null) {
                if (!requiredNode.isArray()) {
                    reportBuilder.append("\"required\" in schema definition must be an array.\n");
                    isValid = false;
                }
                else {
                    // An empty array is reported. For ["a","b","a"], the second "a" is reported
                    // once, and each further repeat adds another line.
                    final int size = requiredNode.size();
                    if (size < 1) {
                        reportBuilder.append("\"required\" in schema definition must have atleast one element.\n");
                        isValid = false;
                    }
                    else {
                        final Set<String> requiredFieldsSet = new HashSet<String>();
                        final Iterator<JsonNodeWrapper> requiredFieldsNode = requiredNode.elements();
                        while (requiredFieldsNode.hasNext()) {
                            final JsonNodeWrapper requiredFieldNode = requiredFieldsNode.next();
                            if (!requiredFieldNode.isTextual()) {
                                reportBuilder.append("\"required\" in schema definition must contain only string values.\n");
                                isValid = false;
                                continue;
                            }
                            final String requiredField = requiredFieldNode.textValue();
                            if (requiredFieldsSet.contains(requiredField)) {
                                reportBuilder.append("\"required\" in schema definition must contain only unique items.\n");
                                isValid = false;
                                continue;
                            }
                            requiredFieldsSet.add(requiredField);
                        }
                    }
                }
            }
            //validate enum
            final JsonNodeWrapper enumNode = schemaNode.get("enum");
            if (enumNode != null) {
                if (!enumNode.isArray()) {
                    //TODO : should this be a fatal error?
                    reportBuilder.append("\"enum\" in schema definition should be an array.\n");
                    isValid = false;
                }
                else {
                    // Only the array's length is checked. The enum values themselves are not
                    // compared with "type".
                    final int size = enumNode.size();
                    if (size < 1) {
                        //TODO : should this be a fatal error?
                        reportBuilder.append("\"enum\" in schema definition must have atleast one element.\n");
                        isValid = false;
                    }
                }
            }
            //validate type
            final JsonNodeWrapper typeNode = schemaNode.get("type");
            // type stays null when it is absent or not a string. A string outside allowedTypes is
            // still kept, and the items rule below fires only when it equals the ARRAY name.
            String type = null;
            if (typeNode != null) {
                if (!typeNode.isTextual()) {
                    reportBuilder.append("\"type\" is not a string in schema definition.\n");
                    isValid = false;
                }
                else  {
                    type = typeNode.textValue();
                    if (!allowedTypes.contains(type)) {
                        reportBuilder.append("\"type\" contains an invalid type. Valid types are array, boolean, integer, number, object and string.\n");
                        isValid = false;
                    }
                }
            }
            //validate allOf
            final JsonNodeWrapper allOfNode = schemaNode.get("allOf");
            if (allOfNode != null) {
                if (!allOfNode.isArray()) {
                    reportBuilder.append("\"allOf\" is not an array in schema definition.\n");
                    isValid = false;
                }
                else {
                    final Iterator<JsonNodeWrapper> elements = allOfNode.elements();
                    while (elements.hasNext()) {
                        final JsonNodeWrapper element = elements.next();
                        if (!element.isObject()) {
                            reportBuilder.append("\"allOf\" inside the schema definition contains an element which is not an object.\n");
                            isValid = false;
                            continue;
                        }
                        final JsonNodeWrapper refNode = element.get("$ref");
                        if (refNode != null) {
                            //check if $ref points to a valid schema
                            if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                                reportBuilder.append("\"$ref\" in schema defined in element in \"allOf\" in schema definition points to an invalid schema.\n");
                                isValid = false;
                            }
                            continue;
                        }
                        //Validate that the element under "allOf" is a valid schema
                        if (!isValidSchema(element, rootNode)) {
                            reportBuilder.append("Schema defined in element in \"allOf\" in schema definition is invalid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            //validate items
            final JsonNodeWrapper itemsNode = schemaNode.get("items");
            // "items" is required only when "type" is the array name. Otherwise it is optional,
            // but when present it must be an object.
            if (itemsNode == null) {
                if (JsonTypeMap.JSONType.ARRAY.toString().equals(type)) {
                    //TODO : this should be a fatal error
                    reportBuilder.append("\"type\" in schema definition is an array but \"items\" is missing.\n");
                    isValid = false;
                }
            }
            else if (!itemsNode.isObject()) {
                reportBuilder.append("\"items\" in schema definition is not an object.\n");
                isValid = false;
            }
            else {
                final JsonNodeWrapper refNode = itemsNode.get("$ref");
                if (refNode != null) {
                    //check if $ref points to a valid schema
                    if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                        reportBuilder.append("\"$ref\" in schema defined in \"items\" in schema definition points to an invalid schema.\n");
                        isValid = false;
                    }
                }
                else if (!isValidSchema(itemsNode, rootNode)) {
                    //TODO : This should be a fatal error
                    reportBuilder.append("Schema defined in \"items\" in schema definition is invalid.\n");
                    isValid = false;
                }
            }
            //validate properties
            final JsonNodeWrapper propertiesNode = schemaNode.get("properties");
            if (propertiesNode != null) {
                if (!propertiesNode.isObject()) {
                    reportBuilder.append("\"properties\" in schema definition is not an object.\n");
                    isValid = false;
                }
                else {
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = propertiesNode.fields();
                    while(fields.hasNext()){
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final String fieldName = fieldEntry.getKey();
                        final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                        if (!fieldValue.isObject()) {
                            reportBuilder.append("Value of \"" + fieldName + "\" in \"properties\" in schema definition is not an object.\n");
                            isValid = false;
                            continue;
                        }
                        final JsonNodeWrapper refNode = fieldValue.get("$ref");
                        if (refNode != null) {
                            //check if $ref points to a valid schema
                            if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                                reportBuilder.append("\"$ref\" in schema defined in value of \"" + fieldName + "\" in \"properties\" in schema definition points to an invalid schema.\n");
                                isValid = false;
                            }
                            continue;
                        }
                        //Validate that the value associated with the property key is a valid schema
                        if (!isValidSchema(fieldValue, rootNode)) {
                            reportBuilder.append("Schema defined in value  of \"" + fieldName + "\" in \"properties\" in schema definition is invalid.\n");
                            isValid = false;
                        }
                    }
                }
            }
            //validate additionalProperties
            final JsonNodeWrapper additionalPropertiesNode = schemaNode.get("additionalProperties");
            // An object value is validated as a schema, with "$ref" followed. true and false are
            // accepted. Anything else is reported.
            if (additionalPropertiesNode != null) {
                if (additionalPropertiesNode.isObject()) {
                    final JsonNodeWrapper refNode = additionalPropertiesNode.get("$ref");
                    if (refNode != null) {
                        //check if $ref points to a valid schema
                        if (!isValidRef(refNode, SCHEMA_REF_TYPE, visitedSchemaReferences, rootNode, null, null, null, null)) {
                            reportBuilder.append("\"$ref\" in schema defined in \"additionalProperties\" in schema definition points to an invalid schema.\n");
                            isValid = false;
                        }
                    }
                    else if (!isValidSchema(additionalPropertiesNode, rootNode)) {
                        reportBuilder.append("Schema defined in \"additionalProperties\" in schema definition is invalid.\n");
                        isValid = false;
                    }
                }
                else if (!additionalPropertiesNode.isBoolean()) {
                    reportBuilder.append("\"additionalProperties\" in schema definition is neither a schema nor a boolean.\n");
                    isValid = false;
                }
            }
            //validate description
            final JsonNodeWrapper descriptionNode = schemaNode.get("description");
            if (descriptionNode != null && !descriptionNode.isTextual()) {
                reportBuilder.append("\"description\" in schema definition is not a string.\n");
                isValid = false;
            }
            //validate format
            final JsonNodeWrapper formatNode = schemaNode.get("format");
            if (formatNode != null && !formatNode.isTextual()) {
                reportBuilder.append("\"format\" in schema definition is not a string.\n");
                isValid = false;
            }

            //validate mandatory
            final JsonNodeWrapper nullableNode = schemaNode.get(SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.mandatory));
            if (nullableNode != null && !nullableNode.isBoolean()) {
                reportBuilder.append("\"nullable\" in schema definition is not a boolean.\n");
                isValid = false;
            }
            //validate discriminator
            final JsonNodeWrapper discriminatorNode = schemaNode.get("discriminator");
            // "propertyName" is required and must be a string. "mapping" is optional.
            if (discriminatorNode != null) {
                if (!discriminatorNode.isObject()) {
                    reportBuilder.append("\"discriminator\" is not an object in schema definition.\n");
                    isValid = false;
                }
                else {
                    final JsonNodeWrapper propertyNameNode = discriminatorNode.get("propertyName");
                    if (propertyNameNode == null || !propertyNameNode.isTextual()) {
                        reportBuilder.append("\"propertyName\" in \"discriminator\" in schema definition is required and should be a string.\n");
                        isValid = false;
                    }
                    final JsonNodeWrapper mappingNode = discriminatorNode.get("mapping");
                    if (mappingNode != null) {
                        if (!mappingNode.isObject()) {
                            reportBuilder.append("\"mapping\" in \"discriminator\" in schema definition is not an object.\n");
                            isValid = false;
                        }
                        else {
                            //go to top of schemas and validate for each
                            final JsonNodeWrapper componentsNode = rootNode.get("components");
                            if (componentsNode == null) {
                                reportBuilder.append("Unable to validate subtype schemas based on names in \"mapping\" in \"discriminator\". No \"components\" section defined.\n");
                                isValid = false;
                            }
                            else {
                                final JsonNodeWrapper schemasNode = componentsNode.get("schemas");
                                if (schemasNode == null) {
                                    reportBuilder.append("Unable to validate subtype schemas based on names in \"mapping\" in \"discriminator\". No \"schemas\" defined in \"components\" section.\n");
                                    isValid = false;
                                }
                                else {
                                    final Iterator<Entry<String, JsonNodeWrapper>> fields = mappingNode.fields();
                                    while(fields.hasNext()) {
                                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                                        final JsonNodeWrapper fieldValue = fieldEntry.getValue();
                                        if (!fieldValue.isTextual()) {
                                            reportBuilder.append("field value in \"mapping\" in \"discriminator\" in schema definition is not a string.\n");
                                            isValid = false;
                                            continue;
                                        }
                                        //get the name of the subtype schema and get the JSON content of it under the schemas category
                                        final String subTypeSchemaName = fieldValue.textValue();
                                        final JsonNodeWrapper subTypeSchemaNode = schemasNode.get(subTypeSchemaName);
                                        //check if this schema is valid or not
                                        if (!isValidSchema(subTypeSchemaNode, rootNode)) {
                                            reportBuilder.append("subtype schema with name " + subTypeSchemaName + " is not valid.\n");
                                            isValid = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //validate readOnly
            final JsonNodeWrapper readOnlyNode = schemaNode.get("readOnly");
            if (readOnlyNode != null && !readOnlyNode.isBoolean()) {
                reportBuilder.append("\"readOnly\" in schema definition needs to be boolean.\n");
                isValid = false;
            }
            //possible link extension on single resource for x-links
            final JsonNodeWrapper xLinksNode = schemaNode.get("x-links");
            // Links inside a schema are checked with forXlink true, so their x-lov "definedOn"
            // must use the "$this#/" form.
            if (xLinksNode != null) {
                if (!xLinksNode.isObject()) {
                    reportBuilder.append("Link object defined in ADFBC REST OpenAPI 3.0 extension \"x-links\" schema definition is not valid.\n");
                    isValid = false;
                }
                else {
                    final Iterator<Entry<String, JsonNodeWrapper>> fields = xLinksNode.fields();
                    while (fields.hasNext()) {
                        final Entry<String, JsonNodeWrapper> fieldEntry = fields.next();
                        final String linkName = fieldEntry.getKey();
                        final JsonNodeWrapper linkObject = fieldEntry.getValue();
                        //validate link
                        if (!isValidLink(linkObject, rootNode, true)) {
                            reportBuilder.append("link definition with name " + linkName + "in ADFBC REST OpenAPI 3.0 extension \"x-links\" in response definition is invalid.\n");
                            isValid = false;
                        }
                    }
                }
            }

            final JsonNodeWrapper cardinalityNode = schemaNode.get("x-cardinality");
            if (cardinalityNode != null) {
                if (!cardinalityNode.isTextual()) {
                    reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-cardinality\" is expected to be a string.\n");
                    isValid = false;
                }
                else {
                    final String cardinality = cardinalityNode.textValue();
                    // Only the string "1" is accepted. The number 1, or "many", is reported.
                    if (!cardinality.equals("1")) {
                        reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-cardinality\" is expected to have a value of \"1\".\n");
                        isValid = false;
                    }
                }
            }

            // Only the kind of value is checked here: an object is required, and its contents are
            // not examined.
            final JsonNodeWrapper xHintsNode = schemaNode.get("x-hints");
            if (xHintsNode != null && !xHintsNode.isObject()) {
                //TODO : Should this be a fatal error instead of warning?
                reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-hints\" must be an object.\n");
                isValid = false;
            }

            final JsonNodeWrapper xOjNode = schemaNode.get("x-oj");
            if (xOjNode != null && !xOjNode.isObject()) {
                //TODO : Should this be a fatal error instead of warning?
                reportBuilder.append("ADFBC REST OpenAPI 3.0 extension \"x-oj\" must be an object.\n");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     *
     * @param json
     * @return JSON node of the JSON String param
     * @throws Exception
     */
    private JsonNodeWrapper getAsJsonNode(String json) throws Exception {
        // Returns null for null, empty or unparseable input, after appending a message. On a parse
        // failure the stack trace text goes into the report.
        JsonNodeWrapper rootNode = null;
        if (json != null && !json.isEmpty()) {
            try {
                // A new mapper is created on each call, for the root document and for every
                // fetched external document alike.
                final ObjectMapperWrapper mapper = JsonUtil.createObjectMapper();
                final StringReader reader = new StringReader(json);
                rootNode = mapper.readValue(reader, JsonNodeWrapper.class);
                reader.close();
            }
            catch (Exception e) {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                //TODO : can we figure out a better error message - maybe where exactly in the JSON is wrong?
                reportBuilder.append("Problem while parsing json\n");
                reportBuilder.append("====== EXCEPTION STACKTRACE ======" + "\n" +
                        sw.toString() +
                        "\n=============================\n");
            }
        }
        else {
            reportBuilder.append("Json string to validate is empty.\n");
        }
        return rootNode;
    }

    /**
     * Subclasses supply the text of the document at the given URL. resolveNodeForRefResolution
     * reports any exception it throws, and a null return leaves that document unresolved.
     */
    public abstract String fetchExternalRefOpenAPITarget(String url) throws Exception;

    /**
     *
     * @param refValue
     * @return If refValue is valid returns a StringTuple of the URL and the fragment if present else returns a null
     */
    private SwaggerConstants.StringTuple getUrlSegments(String refValue) {
        /*
         * refFragmentPattern matches $refs that point to same doc and do not have a URL. Ex: #/info etc,
         */
        if (refFragmentPattern.matcher(refValue).matches()) {
            return new SwaggerConstants.StringTuple(null, refValue);
        }
        // For example, "other.json#/components/schemas/A" splits at index 10 into "other.json" and
        // "#/components/schemas/A".
        final int indexOfStartOfFragment = refValue.indexOf('#');
        String urlWithoutFragment = null;
        String fragment = null;
        // A "#" at index 0 that is not followed by "/", as in "#foo", is not above 0. The whole
        // value then becomes the URL, and the fragment is null.
        if (indexOfStartOfFragment > 0) {
            urlWithoutFragment = refValue.substring(0, indexOfStartOfFragment);
            //the fragment keeps its leading pound character
            fragment = refValue.substring(indexOfStartOfFragment);
        }
        else {
            urlWithoutFragment = refValue;
            fragment = null;
        }
        return new SwaggerConstants.StringTuple(urlWithoutFragment, fragment);
    }

    /**
     *
     * @param urlForReferenceResolution
     * @return If node exists in reference urlForReferenceResolution returns a JsonNode else returns a null
     * @throws Exception
     */
    private JsonNodeWrapper resolveNodeForRefResolution(String urlForReferenceResolution) throws Exception {
        String response = null;
        try {
            // Exceptions from the subclass become report text instead of propagating. A failed
            // fetch then yields a null root for that document.
            response = fetchExternalRefOpenAPITarget(urlForReferenceResolution);
        }
        catch (Exception e) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            reportBuilder.append("Problem fetching external URL " + urlForReferenceResolution + ".\n");
            reportBuilder.append("====== EXCEPTION STACKTRACE ======" + "\n" +
                    sw.toString() +
                    "\n=============================\n");
        }
        if (response != null) {
            // A failure to parse the fetched text is reported by getAsJsonNode, which also returns
            // null.
            return getAsJsonNode(response);
        }
        return null;
    }

    /**
     *
     * @param fragment
     * @param rootNode
     * @return If reference exists from fragment in rootNode returns a JSON node for the ref else returns a null
     * @throws Exception
     */
    private List<JsonNodeWrapper> resolveReference(String fragment, JsonNodeWrapper rootNode) throws Exception {
        // Returns a two-element list: the node the fragment names, or null, and the root of the
        // document it was found in. The caller passes that root to the validator, so further local
        // references resolve in the same document.
        JsonNodeWrapper resolvedNode = rootNode;
        /*Ex: "$ref": "#/paths/~1api~1vos~1Departments~1{DepartmentsId}"
        The ref starts with #/ which is removed before the remaining segments are walked. A "$ref"
        that names a whole document has no fragment, and resolves to the document's root.*/
        final String ref = fragment != null ? fragment.substring(2, fragment.length()) : null;
        //root node of the document the resolved node belongs to
        JsonNodeWrapper nodeForRefResolution = rootNode;
        // A null fragment, or "#/", which leaves ref empty, returns the document root itself as
        // the resolved node.
        if (ref != null && !ref.isEmpty()) {
            String previousSegment = null;
            // For example, "paths/~1api~1vos/get" splits into "paths", "~1api~1vos" and "get", and
            // each segment is unescaped and decoded below before lookup.
            final String[] segments = ref.split("\\/");
            for (String segment : segments) {
                if (resolvedNode == null) {
                    reportBuilder.append("No node found while resolving " + previousSegment + " in reference " + fragment + ".\n");
                    // Returns at the first missing node. The message names the previous segment,
                    // which is null when the root itself was missing.
                    return Arrays.asList(null, nodeForRefResolution);
                }
                // A "$ref" on the current object is followed before descending. So
                // "#/components/schemas/A/properties" walks into A's target when A is only a
                // reference. Keys beside that "$ref" are not visited.
                if(resolvedNode.isObject()) {
                    //resolvedNode is the node for reference resolution
                    final JsonNodeWrapper refNode = resolvedNode.get("$ref");
                    if (refNode != null) {
                        if (refNode.isTextual()) {
                            final String refValue = refNode.textValue();
                            //a $ref found on the way may point to another doc; resolve it recursively
                            SwaggerConstants.StringTuple urlSegments = getUrlSegments(refValue);
                            if (urlSegments != null) {
                                String urlForReferenceResolution = urlSegments.getFirst();

                                final String urlfragment = urlSegments.getSecond();
                                // An external URL is fetched and pushed on the stack, like in
                                // isValidRef. isValidRef's unwind loop later pops it again.
                                if (urlForReferenceResolution != null && !urlForReferenceResolution.isEmpty() && !urlForReferenceResolution.equals(currentlyValidatingDoc.peek())) {
                                    nodeForRefResolution = resolveNodeForRefResolution(urlForReferenceResolution);
                                    //push it on the stack
                                    currentlyValidatingDoc.push(urlForReferenceResolution);
                                }
                                // else a local "$ref" resolves against the document the walk is in

                                final List<JsonNodeWrapper> nodes = resolveReference(urlfragment, nodeForRefResolution);
                                // The nested call resolves the target fragment in the document it
                                // lives in and may push more URLs. Its root becomes the base for
                                // the remaining segments.
                                resolvedNode = nodes.get(0);
                                nodeForRefResolution = nodes.get(1);
                                if (resolvedNode == null) {
                                    reportBuilder.append("\"$ref\" in object found while resolving " + previousSegment + " in reference " + fragment + " could not be resolved.\n");
                                    return Arrays.asList(null, nodeForRefResolution);
                                }
                            }
                        }
                        else {
                            // A non-string "$ref" is reported, but the walk continues through the
                            // object's own keys.
                            reportBuilder.append("\"$ref\" in object found while resolving " + previousSegment + " in reference " + fragment + " is not a string.\n");
                        }
                    }
                }
                //move on to the child node named by the segment
                final String unescapedPathSegment = SwaggerConstants.escapedSlashPattern.matcher(segment).replaceAll("/"); //Important to do this first and then URL decode
                final String unencodedPathSegment = RestURLEncoder.decodeSegment(unescapedPathSegment);
                resolvedNode = resolvedNode.get(unencodedPathSegment);
                previousSegment = segment;
            }
        }
        // The final node is returned as found. A "$ref" that it holds is not followed here, and
        // the validator sees it as an ordinary key.
        return Arrays.asList(resolvedNode, nodeForRefResolution);
    }
}
