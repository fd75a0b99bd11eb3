/*
 * Streams a JSON batch request shaped as a root object whose "parts" array holds part objects,
 * turning one part at a time into a ResourceContextItem. The constructor moves the shared parser
 * onto the first part object. Each next() binds that object into a node tree, builds a BatchPart
 * from its attributes, then advances the parser to the following part or checks the closing
 * tokens. hasNext() only inspects the parser's current token, so it relies on next() leaving the
 * parser on a part's START_OBJECT. Query parameters in a part's path are accepted only for
 * representation or description operations.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.ConditionType;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterContextException;
import oracle.adf.internal.model.rest.core.domain.BatchPart;
import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.adf.internal.model.rest.core.http.header.EffectiveOf;
import oracle.adf.internal.model.rest.core.payload.BatchRequestParser;
import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;
import oracle.adf.internal.model.rest.json.JsonNodeWrapper;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.JsonTokenWrapper;
import oracle.adf.internal.model.rest.json.ObjectMapperWrapper;
import oracle.adf.model.rest.RestTypeConverter;

public final class JSONBatchRequestParser implements BatchRequestParser {
    /**
     * Maps the string form of each accepted operation to its enum value. DESCRIPTION is not a key,
     * so a part cannot name it directly; next() derives it from a representation whose path has
     * the DESCRIBE verb.
     */
    private static final Map<String, OperationType> ALLOWED_OPERATIONS;
    static {
        Map<String, OperationType> operations = new HashMap<String, OperationType>(5);
        operations.put(OperationType.CREATION.toString(), OperationType.CREATION);
        operations.put(OperationType.UPDATE.toString(), OperationType.UPDATE);
        operations.put(OperationType.DELETION.toString(), OperationType.DELETION);
        operations.put(OperationType.UPSERT.toString(), OperationType.UPSERT);
        operations.put(OperationType.REPLACEMENT.toString(), OperationType.REPLACEMENT);
        operations.put(OperationType.REPRESENTATION.toString(), OperationType.REPRESENTATION);
        ALLOWED_OPERATIONS = Collections.unmodifiableMap(operations);
    }
    /**
     * Each match is one name=value pair. A segment without '=' does not match and is skipped, and
     * either side may be empty, so "a=&b=2" yields a with "" and b with "2".
     */
    private static Pattern queryParameterPattern = Pattern.compile("([^=&]*)=([^&]*)");
    private final JsonParserWrapper parser;
    private final ObjectMapperWrapper mapper;

    JSONBatchRequestParser(final ObjectMapperWrapper mapper, final JsonParserWrapper jp) {
        parser = jp;
        this.mapper = mapper;
        // Go to the first JSON object
        try {
            // Requires, in order, the root object, the "parts" array and its first element object.
            // The name check means "parts" must be the root's first field, and an empty parts
            // array fails at the third check.
            if (jp.nextValue() != JsonTokenWrapper.START_OBJECT) {
                throw new UnableParsePayloadException();
            }
            if (jp.nextValue() != JsonTokenWrapper.START_ARRAY) {
                throw new UnableParsePayloadException();
            }
            if (!jp.getCurrentName().equals("parts")) {
                throw new UnableParsePayloadException();
            }
            if (jp.nextValue() != JsonTokenWrapper.START_OBJECT) {
                throw new UnableParsePayloadException();
            }

        } catch (IOException e) {
            throw new UnableParsePayloadException(e);
        }
    }

    /**
     * Element text is read with textValue, so a non-text element adds a null entry. A non-array
     * node throws IllegalArgumentException, which next() wraps as UnableParsePayloadException.
     */
    private static List<String> getArrayValues(final JsonNodeWrapper arrayNode) {
        if (!arrayNode.isArray()) {
            throw new IllegalArgumentException("The json node is not an array.");
        }
        List<String> values = new ArrayList<String>(arrayNode.size());
        Iterator<JsonNodeWrapper> elements = arrayNode.elements();
        while (elements.hasNext()) {
            values.add(elements.next().textValue());
        }
        return values;
    }

    public ResourceContextItem next() {
        try {
            // Parse part node
            JsonNodeWrapper partNode = mapper.readValue(parser, JsonNodeWrapper.class);
            // Get payload attribute
            JsonNodeWrapper payload = partNode.get("payload");
            // Re-serializes only the payload attribute, so the item's input stream carries the
            // payload object's JSON, not the whole part; a part without payload gets a null
            // stream.
            String textPayload = payload != null? payload.toString() : null;
            // Create the batch part
            BatchPart part = createBatchPart(partNode);

            InputStream in =
                textPayload == null? null : new ByteArrayInputStream(textPayload.getBytes(RestTypeConverter.getDefaultEncoding()));
            // Go to next part
            JsonTokenWrapper jsonToken = parser.nextValue();
            // After a part, the next token must either open another part or be the array end, then
            // the root end, then end of input (null). Any trailing content after the root object
            // is refused.
            if (!(jsonToken == JsonTokenWrapper.START_OBJECT ||
                  (jsonToken == JsonTokenWrapper.END_ARRAY && parser.nextValue() == JsonTokenWrapper.END_OBJECT && parser.nextValue() == null))) {
                throw new UnableParsePayloadException();
            }

            // Extract query parameters from the path
            Map<String, String[]> parameterMap = Collections.emptyMap();
            String pathWithQuery = part.getPath();
            String path = pathWithQuery;
            
            OperationType operationType = part.getOperation();
            // If the operation is a representation, checks if it is
            // a description
            if (OperationType.REPRESENTATION == operationType) {
                // Only a representation can become a description, and only when its full path,
                // query included, yields the DESCRIBE verb.
                if (Verb.DESCRIBE == ResourceContextItem.createVerb(pathWithQuery)) {
                    operationType = OperationType.DESCRIPTION;
                }
            }
            // Splits at the first '?' only, so later '?' characters stay in the query. Every
            // part has its query string parsed, so that the check below can refuse one.
            String[] pathParts = pathWithQuery.split("\\?", 2);
            path = pathParts[0];
            if (pathParts.length > 1) {
                parameterMap = parseQueryString(pathParts[1]);
            }
            // An empty parsed map, e.g. from a trailing "?" with nothing after it, is replaced by
            // the shared empty map so the check below sees no parameters.
            parameterMap = parameterMap.isEmpty()? Collections.<String, String[]> emptyMap() : parameterMap;
            // Validate parameters depending on the type of operation
            if (!(operationType == OperationType.REPRESENTATION || operationType == OperationType.DESCRIPTION) &&
                !parameterMap.isEmpty()) {
                // No query parameters allowed
                throw new InvalidParameterContextException(parameterMap.keySet().iterator().next());
            }

            // Batch parts carry no headers of their own, so the item gets an empty header map;
            // conditions come only from the part's ifMatch and ifNoneMatch attributes.
            return new ResourceContextItem(part.getId(), operationType, part.getEffectiveOfProperties(), path,
                                           parameterMap, in, Collections.<String, String> emptyMap(),
                                           part.getCondition(), null);

        } catch (Exception ex) {
            // BadRequestException instances pass through unchanged so their specific error reaches
            // the client; every other failure, including JSON and I/O errors, becomes
            // UnableParsePayloadException.
            if (ex instanceof BadRequestException) {
                throw (BadRequestException)ex;
            }
            throw new UnableParsePayloadException(ex);
        }
    }

    /**
     * Refuses any field outside BatchPart.ATTRIBUTE_NAMES, and refuses preconditionSucceeded even
     * if it is listed there. The id, operation and path are required: a missing one fails when its
     * text is read, and next() wraps that failure.
     */
    private static BatchPart createBatchPart(final JsonNodeWrapper partNode) {
        // Check that only known atributes were included
        // In addition, the preconditionSucceeded attribute is not allowed.

        Iterator<String> fieldNamesIterator = partNode.fieldNames();
        while (fieldNamesIterator.hasNext()) {
            if (!BatchPart.ATTRIBUTE_NAMES.contains(fieldNamesIterator.next())) {
                throw new UnableParsePayloadException();
            }
        }
        if (partNode.get("preconditionSucceeded") != null) {
            throw new UnableParsePayloadException();
        }

        // Get required attributes from the batch part json object.
        String id = partNode.get("id").textValue();
        String operation = partNode.get("operation").textValue();
        String path = partNode.get("path").textValue();

        Condition condition = createConditions(partNode);

        // Read the effectiveOf attribute
        Map<String, Object> effectiveOfProp = getEffectiveOfProperties(partNode);
        // An operation string that matches none of the map's keys rejects the part; this lookup
        // runs after the conditions and effectiveOf are parsed, so their errors are reported
        // first.
        OperationType operationType = ALLOWED_OPERATIONS.get(operation);
        if (operationType == null) {
            throw new UnableParsePayloadException();
        }
        return new BatchPart(id, operationType, path, condition, effectiveOfProp);
    }

    private static Condition createConditions(final JsonNodeWrapper partNode) {
        Map<ConditionType, List<String>> conditions = new HashMap<ConditionType, List<String>>();
        JsonNodeWrapper ifMatchNode = partNode.get("ifMatch");
        JsonNodeWrapper ifNoneMatchNode = partNode.get("ifNoneMatch");

        // A JSON null for ifMatch records MATCH with a null list, which differs from omitting the
        // attribute; when neither attribute is present no Condition is created and null is
        // returned.
        if (ifMatchNode != null) {
            if (ifMatchNode.isNull()) {
                conditions.put(ConditionType.MATCH, null);
            } else {
                conditions.put(ConditionType.MATCH, getArrayValues(ifMatchNode));
            }
        }
        if (ifNoneMatchNode != null) {
            if (ifNoneMatchNode.isNull()) {
                conditions.put(ConditionType.NONE_MATCH, null);
            } else {
                conditions.put(ConditionType.NONE_MATCH, getArrayValues(ifNoneMatchNode));
            }
        }
        return !conditions.isEmpty() ? Condition.createCondition(conditions) : null;
    }

    /**
     * Only a text effectiveOf value is parsed. A parse failure is reported with message code
     * 27528, the value and the part id, with the cause attached; an absent or non-text value
     * yields an empty map.
     */
    private static Map<String, Object> getEffectiveOfProperties(final JsonNodeWrapper partNode) {
        JsonNodeWrapper effectiveOfAttr = partNode.get("effectiveOf");
        if (effectiveOfAttr != null) {
            String strValue = effectiveOfAttr.textValue();
            if (strValue != null) {
                try {
                    return EffectiveOf.createEffectiveOfMap(strValue);
                } catch (Exception e) {
                    UnableParsePayloadException pExc =
                        new UnableParsePayloadException("27528", strValue, partNode.get("id").textValue());
                    pExc.addToExceptions(e);
                    throw pExc;
                }
            }

        }
        return Collections.<String, Object> emptyMap();
    }

    /**
     * True only while the parser sits on a part's START_OBJECT; after the last part, next() has
     * consumed the closing tokens, so this turns false.
     */
    public boolean hasNext() {
        return parser.getCurrentToken() == JsonTokenWrapper.START_OBJECT;
    }

    /**
     * Parts are consumed from a forward-only stream, so removal is not supported.
     */
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }

    /**
     * Only values are URL-decoded, with the default encoding; names are kept as written. A
     * repeated name keeps its last value, and each map value is a one-element array, so "x=1&x=2"
     * gives x with {"2"}.
     */
    private Map<String, String[]> parseQueryString(final String s) throws Exception {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        Matcher parameterPatternMatcher = queryParameterPattern.matcher(s);
        while (parameterPatternMatcher.find()) {
            parameterMap.put(parameterPatternMatcher.group(1),
                             new String[] { URLDecoder.decode(parameterPatternMatcher.group(2),
                                                              RestTypeConverter.getDefaultEncoding()) });
        }
        return parameterMap;
    }
}
