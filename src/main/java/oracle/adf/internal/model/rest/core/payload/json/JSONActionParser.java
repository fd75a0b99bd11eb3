package oracle.adf.internal.model.rest.core.payload.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.domain.Action;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.exception.NotAnActionException;
import oracle.adf.internal.model.rest.core.payload.ActionParser;
import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.JsonTokenWrapper;
import oracle.adf.model.rest.RestTypeConverter;
import oracle.jbo.common.JBOClass;
import oracle.jbo.common.JboEnvUtil;
import oracle.jbo.domain.DataCreationException;

/**
 * Turns an action payload into an Action. The action name comes either from the URI (then every
 * top-level field is a parameter) or from a "name" field with an optional "parameters" array.
 */
public final class JSONActionParser implements ActionParser {

    private JsonParserWrapper parser;

    /**
     * Create action parser.
     * @param parser JSON parser
     */
    JSONActionParser(final JsonParserWrapper parser) {
        this.parser = parser;
    }

    /**
     * Parse json type action payload to javabean model action.
     * @param resource Resource java bean model
     * @param actionName action name taken from the URI, or null
     * @return action Action java bean model
     */
    @SuppressWarnings("rawtypes")
    public Action parse(final Resource resource, final String actionName) {
        Map<String, Object> parameters = null;
        String name = actionName;
        // A name taken from the URI switches the parser into parameters-only mode. A "name" field
        // in that body is then just another parameter.
        boolean invokedUsingActionURI = name != null;
        // If we are processing /resource/action URL, there will not have
        // either name attribute or parameters attribute.
        // Only check parameter attributes.
        if (invokedUsingActionURI) {
            // Create the new parameters map.
            parameters = new HashMap<String, Object>();
        }

        try {
            // Steps onto the payload's opening object so that each nextValue in the loop lands on
            // one field's value.
            parser.nextValue();
            // If we are processing /resource/action URL, there will not have either name
            // attribute or parameters attribute.
            // Only check parameters attribute.
            while (parser.nextValue() != JsonTokenWrapper.END_OBJECT && !parser.isClosed()) {
                String currentNodeName = parser.getCurrentName();
                if (invokedUsingActionURI) {
                    // The parser already sits on this field's value, which parseParameterValue
                    // reads from the current token.
                    parameters.put(currentNodeName, parseParameterValue());
                } else {
                    if ("name".equals(currentNodeName)) {
                        // Only one name attribute.
                        if (name != null) {
                            throw new NotAnActionException();
                        } else {
                            name = parser.getText();
                            // Value cannot be null.
                            if (name == null) {
                                throw new NotAnActionException();
                            }
                        }
                    } else if ("parameters".equals(currentNodeName)) {
                        // Only one parameters attribute.
                        if (parameters != null) {
                            throw new NotAnActionException();
                        } else {
                            // Create the new parameters map.
                            parameters = new HashMap<String, Object>();
                            // Parse all the parameters.
                            while (parser.nextValue() == JsonTokenWrapper.START_OBJECT) {
                                parser.nextValue();
                                String parameterName = parser.getCurrentName();
                                Object value = parseParameterValue();
                                parameters.put(parameterName, value);
                                // A second field inside one element is rejected rather than
                                // merged.
                                if (parser.nextValue() != JsonTokenWrapper.END_OBJECT) {
                                    throw new NotAnActionException();
                                }
                            }
                        }
                    } else {
                        throw new NotAnActionException();
                    }
                }
            }
        } catch (IOException e) {
            throw new UnableParsePayloadException(e);
        }

        // No name attribute, fail to parse.
        if (name == null) {
            throw new NotAnActionException();
        }
        Action action = new Action(name, resource);
        // A body without "parameters" yields an Action with no parameters set at all, not an empty
        // map.
        if (parameters != null) {
            // Get the argument types.
            Map<String, Class> argTypes = action.getArgumentTypes();
            // Get the collection argument types.
            // Lazy initialization.
            Map<String, String> collTypes = null;
            // Get the parameter name and value from the map.
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                // Get the parameter name.
                String argumentName = entry.getKey();
                // Get the parameter type.
                Class argumentType = argTypes.get(argumentName);
                // No parameter type, fail to parse.
                if (argumentType == null) {
                    // Every supplied parameter must be a declared argument of the action.
                    throw new NotAnActionException();
                }
                // Get the parameter value.
                Object convertedValue =  entry.getValue();
                try {
                    // Convert the parameter value.
                    if (convertedValue instanceof List || convertedValue instanceof Map) {
                        // Collection type.
                        // Lazy initialization.
                        if (collTypes == null) {
                            // Collection types are looked up only once, and only if some argument
                            // arrived as a JSON array or object.
                            collTypes = action.getCollectionArgumentTypes();
                        }
                        convertedValue =
                            toCollJavaType(convertedValue, argumentType, collTypes.get(argumentName));
                    } else {
                        // Simple type.
                        convertedValue = RestTypeConverter.toJavaType((String)convertedValue, argumentType);
                    }
                } catch (DataCreationException dce) {
                  // When the compatibility flag is on, the conversion error reaches the client
                  // unwrapped, tagged with the failing parameter name as its error path.
                  if (JboEnvUtil.Compatibility.REST_DescriptiveParamFormatError.isOn(null)) {
                    // Rethrow with the detail hint and the failing parameter name
                    // as the error path of the payload.
                    dce.setProperty("_%HIDEDETAILEXCEPTIONSHINT%_",Boolean.TRUE);
                    dce.setProperty("__ErrorPathForRESTExceptionPayload__",argumentName);
                    throw dce;
                  }
                  throw new NotAnActionException(dce);
                } catch (Exception ex) {
                    // This also covers ClassNotFoundException from loading a generic element type.
                    throw new NotAnActionException(ex);
                }
                // Replacing a value through the entry does not change the map's structure, so
                // iteration continues.
                entry.setValue(convertedValue);
            }
            action.setParameters(parameters);
        }
        return action;
    }

    /**
     * Parse and get the parameter value object.
     * @return object value object
     * @throws IOException I/O Error
     */
    private Object parseParameterValue() throws IOException {
        // Recursively builds plain Java values from the current token. Arrays become List, objects
        // become an insertion-ordered Map, and null becomes null. Numbers and booleans stay as
        // their text.
        Object value;
        JsonTokenWrapper currentToken = parser.getCurrentToken();
        switch (currentToken) {
        case START_ARRAY:
            List<Object> listValue = new ArrayList<Object>();
            while (parser.nextValue() != JsonTokenWrapper.END_ARRAY && !parser.isClosed()) {
                listValue.add(parseParameterValue());
            }
            value = listValue;
            break;
        case START_OBJECT:
            Map<String, Object> mapValue = new LinkedHashMap<String, Object>();
            while (parser.nextValue() != JsonTokenWrapper.END_OBJECT && !parser.isClosed()) {
                String name = parser.getCurrentName();
                mapValue.put(name, parseParameterValue());
            }
            value = mapValue;
            break;
        case VALUE_NULL:
            value = null;
            break;
        default:
            value = parser.getText();
            break;
        }
        return value;
    }

    /**
     * Converts collection contents in place, using the declared generic type name. Example:
     * "java.util.List<java.lang.Integer>" loads java.lang.Integer and converts each string
     * element. A nested element type such as "List<Integer>" leaves type null and recurses on the
     * inner name.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object toCollJavaType(final Object value, Class type, String typeName)
        throws ClassNotFoundException {
        Object val = value;
        if (val instanceof List) {
            int openIdx = typeName.indexOf('<');
            int closeIdx = typeName.lastIndexOf('>');
            if (openIdx >= 0 && closeIdx > openIdx) {
                typeName = typeName.substring(openIdx + 1, closeIdx);
                openIdx = typeName.indexOf('<');
                type = openIdx >= 0 ? null : JBOClass.forName(typeName);
                int size = ((List) val).size();
                for (int i = 0; i < size; ++i) {
                    ((List) val).set(i, toCollJavaType(((List) val).get(i), type, typeName));
                }
            } else {
                // Elements stay as parsed, unconverted.
                ResourceLoggerManager.getDiagnosticLogger().finest("Custom method has List parameter with unknown element type");
            }
        } else if (val instanceof Map) {
            int commaIdx = typeName.indexOf(',');
            int closeIdx = typeName.lastIndexOf('>');
            if (commaIdx >= 0 && closeIdx > commaIdx) {
                // Takes the text after the first comma, so only values are converted and map keys
                // stay strings. Example: "Map<String,Integer>" gives "Integer", trimmed before
                // loading.
                typeName = typeName.substring(commaIdx + 1, closeIdx);
                commaIdx = typeName.indexOf('<');
                type = commaIdx >= 0 ? null : JBOClass.forName(typeName.trim());
                // Putting an existing key is not a structural change, so iterating keySet here
                // does not fail.
                for (Iterator it = ((Map) val).keySet().iterator(); it.hasNext();) {
                    Object key = it.next();
                    ((Map) val).put(key, toCollJavaType(((Map) val).get(key), type, typeName));
                }
            } else {
                ResourceLoggerManager.getDiagnosticLogger().finest("Custom method has Map parameter with unknown value type");
            }
        } else if (val instanceof String) {
            val = RestTypeConverter.toJavaType((String) val, type);
        }

        return val;
    }

}
