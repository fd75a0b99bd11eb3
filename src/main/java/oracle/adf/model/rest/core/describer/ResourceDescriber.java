/*
 * Declares how one attribute is described, from two starting points: catalogDescribe works from
 * the definition and its hints alone, and describe works from a value binding's current row. Both
 * write to an output of type T and receive per-attribute information of type I. The media-type
 * arrays and the Action enum are vocabulary shared by the implementations that write actions.
 */
package oracle.adf.model.rest.core.describer;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * Describes an attribute in a resource description: its structure and the actions a client can
 * perform on its value. Supplied for an attribute by its input handler, or the default describer
 * of the payload type.
 *
 * @param <T> the output target the description is written to
 * @param <I> the information handed to the describer
 */
public interface ResourceDescriber<T, I extends DescriberInfo> {

    /**
     * The media types the content of an attribute is read in, unless its contentType hint says
     * otherwise.
     */
    String[] RESPONSE_TYPE = { "application/octet-stream" };

    /**
     * The media types the content of an attribute is written in, unless its contentType hint says
     * otherwise.
     */
    String[] REQUEST_TYPE = { "application/octet-stream" };

    /**
     * The actions on the content of an attribute, each with the HTTP method that performs it.
     */
    public enum Action {
        /**
         * Declaration order is the order in which actions are written where describers walk
         * values(), as BaseJSONLinkDescriber does. The lowercase constant name, e.g. "read", is
         * the action name it writes.
         */
        READ("GET"),
        CREATE("POST"),
        /**
         * UPDATE and REPLACE differ here only by HTTP method, PATCH against PUT.
         */
        UPDATE("PATCH"),
        REPLACE("PUT"),
        DELETE("DELETE");

        private final String httpMethod;

        Action(String httpMethod) {
            this.httpMethod = httpMethod;
        }

        /**
         * @return the HTTP method of the action, e.g. "GET"
         */
        public String getHttpMethod() {
            return httpMethod;
        }
    }

    /**
     * Describes the attribute by its definition, without a row: in the description of a resource
     * or of the catalog.
     *
     * @param attrDef the attribute
     * @param attrHints the definition-level hints of the attribute
     * @param vo the view object of the attribute, may be null
     * @param localeContext the locale of the description
     * @param out the output target
     * @param info the describer information
     */
    void catalogDescribe(AttributeDef attrDef, AttributeHints attrHints, ViewObject vo, LocaleContext localeContext,
                         T out, I info);

    /**
     * Describes the attribute as bound to the current row of its value binding.
     *
     * @param valb the value binding
     * @param vo the view object of the attribute, may be null
     * @param out the output target
     * @param info the describer information
     */
    void describe(JUCtrlValueBinding valb, ViewObject vo, T out, I info);
}
