/*
 * Changes only catalog description: the catalog serialized type becomes null, and that null is
 * passed on to describeStructure. Value-binding description and everything else are inherited
 * unchanged.
 */
package oracle.adf.model.rest.core.describer.json;

import java.util.Map;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.jbo.AttributeDef;
import oracle.jbo.LocaleContext;

public class BaseJSONValueDescriberForSwagger extends BaseJSONValueDescriber {

	
	/**
	 * @param overriddenProperties
	 */
	public BaseJSONValueDescriberForSwagger(Map<String, Object> overriddenProperties) {
		super(overriddenProperties);
	}

	/**
	 * Leaves overridden properties null.
	 */
	public BaseJSONValueDescriberForSwagger() {
	}

	@Override
	protected String getCatalogSerializedObjectType(AttributeDef attrDef,  LocaleContext localeContext, JsonGeneratorWrapper out,
            JSONDescriberInfo info) {
        return null;
	}
	
	

}
