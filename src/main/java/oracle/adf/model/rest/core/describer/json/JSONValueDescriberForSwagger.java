/*
 * Adapts BaseJSONValueDescriberForSwagger to the JSON value-describer contract. It builds that
 * base at construction and forwards the catalog type lookup, the structure description and the LOV
 * description to it, each time passing the generator through wrap. An IOException from the base
 * propagates unchanged.
 */
package oracle.adf.model.rest.core.describer.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;

import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;

@Concealed
public class JSONValueDescriberForSwagger extends JSONValueDescriber<BaseJSONValueDescriberForSwagger> {

    /**
     * Only the base describer receives the overridden properties, and this subclass keeps none of
     * its own.
     */
    public JSONValueDescriberForSwagger(Map<String, Object> overriddenProperties) {
        super(new BaseJSONValueDescriberForSwagger(overriddenProperties));
    }

    /**
     * Delegates to the map constructor with null, so both constructors build the base the same
     * way.
     */
    public JSONValueDescriberForSwagger() {
        this(null);
    }

    @Override
    protected String getCatalogSerializedObjectType(AttributeDef attrDef, LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info) {
        return base.getCatalogSerializedObjectType(attrDef, localeContext, wrap(generator), info);
    }

    @Override
    protected void describeStructure(AttributeDef attrDef, AttributeHints attributeHints, ViewObject vo, LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info, String serializedObjectType) throws IOException {
        // The serializedObjectType the caller already computed is forwarded as given.
        base.describeStructure(attrDef, attributeHints, vo, localeContext, wrap(generator), info, serializedObjectType);
    }

    @Override
    protected void describeLOV(AttributeDef attrDef, AttributeHints attributeHints, LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info, Map<String, String> lovProperties) throws IOException {
        // lovProperties passes straight through, with no filtering or copying here.
        base.describeLOV(attrDef, attributeHints, localeContext, wrap(generator), info, lovProperties);
    }
    
}
