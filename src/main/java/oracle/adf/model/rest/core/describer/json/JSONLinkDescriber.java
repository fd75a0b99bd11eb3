/*
 * Describes a link-valued attribute in JSON by forwarding each step to a BaseJSONLinkDescriber
 * built at construction and held in the inherited base field. Each call first passes the generator
 * through wrap. The action and catalog-action steps turn an IOException into a JboException, while
 * describeLinkActions lets it propagate. The methods are final, so subclasses cannot change this
 * routing.
 */
package oracle.adf.model.rest.core.describer.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;

import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

@Concealed
public class JSONLinkDescriber extends JSONValueDescriber<BaseJSONLinkDescriber> {
    /**
     * Passes null as the overridden properties map, so BaseJSONLinkDescriber alone decides what a
     * missing map means.
     */
    public JSONLinkDescriber() {
        this(null);
    }

    /**
     * The map goes only to the new base describer, and this class stores no reference to it.
     */
    public JSONLinkDescriber(Map<String, Object> overriddenProperties) {
        super(new BaseJSONLinkDescriber(overriddenProperties));
    }

    @Override
    protected final void describeActions(JUCtrlValueBinding valb, JsonGenerator generator, JSONDescriberInfo info) throws IOException {
        try {
             // generate action links relating to the view link with the help
            // of the BaseDescriber
            base.describeActions(valb, wrap(generator), info);
        } catch (IOException e) {
            // Callers get a JboException that wraps the original IOException instead of the
            // checked exception the signature declares.
            throw new JboException(e);
        }
    }

    @Override
    protected final void describeCatalogActions(AttributeDef attrDef, LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info) throws IOException {
        try {
            // generate the catalog links relating to the view link with the help
            // of the BaseDescriber
            base.describeCatalogActions(attrDef, localeContext, wrap(generator), info);
        } catch (IOException e) {
            throw new JboException(e);
        }
    }

    /**
     * This method has no catch, unlike the two action methods above, so an IOException from the
     * base reaches the caller unchanged.
     */
    protected final void describeLinkActions(Map<ResourceDescriber.Action, String[]> responseType, JsonGenerator generator) throws IOException {
        base.describeLinkActions(responseType, wrap(generator));
    }

    @Override
    protected final String getCatalogSerializedObjectType(AttributeDef attrDef, LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info) {
        return base.getCatalogSerializedObjectType(attrDef, localeContext, wrap(generator), info);
    }

    @Override
    protected final String getSerializedObjectType(JUCtrlValueBinding valb, JsonGenerator generator, JSONDescriberInfo info) {
        return base.getSerializedObjectType(valb, wrap(generator), info);
    }

}
