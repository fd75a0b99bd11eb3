package oracle.adf.model.rest.core.describer.json;

/**
 * Empty base type for JSON value describers, parameterized by the describer type.
 */
abstract class AbstractJSONValueDescriber<T extends BaseJSONValueDescriber> {




}
