/*
 * Describes one attribute as JSON in one of two ways: from its definition alone (catalog), or from
 * a value binding and its current row. Both ways write three parts in a fixed order: the
 * serialized object type, then the structure, then the actions. Each entry point unwraps the
 * Jackson generator from the wrapper it receives. Each protected step then wraps that generator
 * again through the release adapter and hands it to the base describer, so a subclass can override
 * one step and write to Jackson directly. The type string from the first step is passed into the
 * structure step.
 */
package oracle.adf.model.rest.core.describer.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.release.ReleaseAdapter;
import oracle.adf.internal.model.rest.release.r12.json.JsonGeneratorWrapperImpl;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * A JSON value describer whose steps work on the Jackson generator. Each step delegates to a base
 * describer by default, so a subclass overrides only the steps it changes.
 *
 * @param <T> the type of the base describer
 */
public abstract class JSONValueDescriber<T extends BaseJSONValueDescriber> extends AbstractJSONValueDescriber<T>
        implements ResourceDescriber<JsonGeneratorWrapper, JSONDescriberInfo> {

    /**
     * The describer the steps delegate to.
     */
    protected final T base;

    /**
     * @param base the describer the steps delegate to
     */
    protected JSONValueDescriber(T base) {
        // Set once and final; every step that is not overridden calls through it, so a null base
        // fails on the first such step.
        this.base = base;
    }

    /**
     * Describes the attribute by its definition: the serialized object type, then the structure,
     * then the actions.
     * @throws JboException wrapping any IOException
     */
    @Override
    public void catalogDescribe(AttributeDef attrDef, AttributeHints attrHints, ViewObject vo,
                                LocaleContext localeContext, JsonGeneratorWrapper out, JSONDescriberInfo info) {
        // The cast needs the wrapper to be a JsonGeneratorWrapperImpl; any other implementation
        // throws ClassCastException here, before anything is written.
        JsonGenerator generator = ((JsonGeneratorWrapperImpl) out).getGenerator();
        try {
            // The type is computed first because describeStructure takes it as its last argument,
            // so an override of this step also changes what the structure step sees.
            String serializedObjectType = getCatalogSerializedObjectType(attrDef, localeContext, generator, info);
            describeStructure(attrDef, attrHints, vo, localeContext, generator, info, serializedObjectType);
            describeCatalogActions(attrDef, localeContext, generator, info);
        } catch (IOException ex) {
            // The method declares no checked exception, so an IOException from any step is
            // rethrown unchecked, and the steps after it do not run.
            throw new JboException(ex);
        }
    }

    /**
     * Describes the attribute as bound to the current row of the value binding: the serialized
     * object type, then the structure with the row's hints, then the actions.
     * @throws JboException wrapping any IOException
     */
    @Override
    public void describe(JUCtrlValueBinding valb, ViewObject vo, JsonGeneratorWrapper out, JSONDescriberInfo info) {
        JsonGenerator generator = ((JsonGeneratorWrapperImpl) out).getGenerator();
        AttributeDef attrDef = valb.getAttributeDef();
        try {
            String serializedObjectType = getSerializedObjectType(valb, generator, info);
            // The hints are read from the binding's current row by attribute name rather than from
            // the definition, so row-level hints shape the structure. A binding with no current
            // row fails here.
            describeStructure(attrDef, valb.getCurrentRow().getAttributeHints(attrDef.getName()), vo,
                              valb.getLocaleContext(), generator, info, serializedObjectType);
            // The actions come from the binding itself, unlike the catalog path, which derives
            // them from the definition and locale.
            describeActions(valb, generator, info);
        } catch (IOException ex) {
            throw new JboException(ex);
        }
    }

    /**
     * @return the wrapper the base describer writes through
     */
    protected JsonGeneratorWrapper wrap(JsonGenerator generator) {
        // Every delegated step calls this again, so the base always writes through a wrapper over
        // the same generator the entry point unwrapped.
        return ReleaseAdapter.getInstance().createGeneratorWrapper(generator);
    }

    /**
     * Overriding this changes the type that catalogDescribe later passes to describeStructure.
     */
    protected String getCatalogSerializedObjectType(AttributeDef attrDef, LocaleContext localeContext,
                                                    JsonGenerator generator, JSONDescriberInfo info) {
        return base.getCatalogSerializedObjectType(attrDef, localeContext, wrap(generator), info);
    }

    protected String getSerializedObjectType(JUCtrlValueBinding valb, JsonGenerator generator, JSONDescriberInfo info) {
        return base.getSerializedObjectType(valb, wrap(generator), info);
    }

    /**
     * serializedObjectType is the value the first step returned, whether from the base or from an
     * override.
     */
    protected void describeStructure(AttributeDef attrDef, AttributeHints attributeHints, ViewObject vo,
                                     LocaleContext localeContext, JsonGenerator generator, JSONDescriberInfo info,
                                     String serializedObjectType) throws IOException {
        base.describeStructure(attrDef, attributeHints, vo, localeContext, wrap(generator), info,
                               serializedObjectType);
    }

    protected void describeCatalogActions(AttributeDef attrDef, LocaleContext localeContext, JsonGenerator generator,
                                          JSONDescriberInfo info) throws IOException {
        base.describeCatalogActions(attrDef, localeContext, wrap(generator), info);
    }

    protected void describeActions(JUCtrlValueBinding valb, JsonGenerator generator, JSONDescriberInfo info)
        throws IOException {
        base.describeActions(valb, wrap(generator), info);
    }

    /**
     * Forwards a list-of-values description with its properties to the base, wrapping the
     * generator the same way as the other steps.
     */
    protected void describeLOV(AttributeDef attrDef, AttributeHints attributeHints, LocaleContext localeContext,
                               JsonGenerator generator, JSONDescriberInfo info, Map<String, String> lovProperties)
        throws IOException {
        base.describeLOV(attrDef, attributeHints, localeContext, wrap(generator), info, lovProperties);
    }
}
