/*
 * Rewrites the action part of a value description so that it lists the actions of the linked
 * content. The row path, describeActions, and the catalog path, describeCatalogActions, each get a
 * map of media types by action from the inherited response-type lookups. Both pass that map to
 * describeLinkActions, which builds one ordered property map per action and hands the list to
 * serializeActions.
 */
package oracle.adf.model.rest.core.describer.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.jbo.AttributeDef;
import oracle.jbo.LocaleContext;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * Describes an attribute whose value links to content: its actions are those of the linked
 * content, each with the media types it is read in.
 */
public class BaseJSONLinkDescriber extends BaseJSONValueDescriber {

    /**
     * @param overriddenProperties any properties that are to be overridden in the describer
     */
    public BaseJSONLinkDescriber(Map<String, Object> overriddenProperties) {
        super(overriddenProperties);
    }

    /**
     * Writes the actions of the linked content, with the response types of the current row.
     */
    @Override
    protected void describeActions(JUCtrlValueBinding valb, JsonGeneratorWrapper out, JSONDescriberInfo info)
        throws IOException {
        describeLinkActions(getResponseType(valb, info), out);
    }

    /**
     * Writes the actions of the linked content, with the response types of the definition.
     */
    @Override
    protected void describeCatalogActions(AttributeDef attr, LocaleContext localeContext, JsonGeneratorWrapper out,
                                          JSONDescriberInfo info) throws IOException {
        describeLinkActions(getCatalogResponseType(attr, localeContext, info), out);
    }

    /**
     * Writes "actions": one object per action, in the order of the Action constants, with its
     * name, its HTTP method and the media types of its response.
     * @param responseType the media types of the response, by action
     */
    protected void describeLinkActions(Map<Action, String[]> responseType, JsonGeneratorWrapper out)
        throws IOException {
        List<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
        for (Action action : Action.values()) {
            // Actions missing from the map, or mapped to null, are left out; an empty map passes
            // an empty list.
            String[] mediaTypes = responseType.get(action);
            if (mediaTypes != null) {
                // LinkedHashMap keeps name, method and responseType in insertion order for
                // serializing.
                Map<String, Object> actionProperties = new LinkedHashMap<String, Object>();
                // For REPLACE this gives the name "replace" and the method "PUT".
                actionProperties.put("name", action.name().toLowerCase());
                actionProperties.put("method", action.getHttpMethod());
                // The media-type array from the map is stored as it is, not copied.
                actionProperties.put("responseType", mediaTypes);
                actions.add(actionProperties);
            }
        }
        serializeActions(actions, out);
    }
}
