/* Stand-in for the host framework: the definition of a view object, found by name. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import oracle.jbo.Row;
import oracle.jbo.ViewCriteria;

/**
 * Definition of a view object: its attributes and key attributes, the view links to its detail
 * view objects, its named criteria (finders), its row-level methods, its effective-date attributes,
 * its subtypes by discriminator value, the privileges of operations on it and on its rows, its
 * custom properties (such as LABEL, LABEL_PLURAL, description, group, usage) and its annotations.
 * Definitions register themselves by name. Committed rows are added with addRow.
 */
public class ViewDefImpl {
    private static final Map<String, ViewDefImpl> DEFINITIONS = new HashMap<String, ViewDefImpl>();

    private final String name;
    private final ViewDefImpl baseDef;
    private final List<AttributeDefImpl> attributeDefs = new ArrayList<AttributeDefImpl>();
    private final List<String> keyAttributeNames = new ArrayList<String>();
    private final List<ViewLinkDefImpl> viewLinks = new ArrayList<ViewLinkDefImpl>();
    private final Map<String, ViewCriteria> viewCriteria = new LinkedHashMap<String, ViewCriteria>();
    private final Map<String, MethodDef> methods = new LinkedHashMap<String, MethodDef>();
    private final Map<String, BiConsumer<ViewRowImpl, Object>> attributeRules =
        new HashMap<String, BiConsumer<ViewRowImpl, Object>>();
    private final Map<String, OperationPrivilege> privileges = new HashMap<String, OperationPrivilege>();
    private final Map<String, OperationPrivilege> rowPrivileges = new HashMap<String, OperationPrivilege>();
    private final Map<Object, ViewDefImpl> subTypes = new LinkedHashMap<Object, ViewDefImpl>();
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private String discriminatorAttribute;
    private String[] effectiveDateAttributes;
    private ViewAnnotations annotations;

    /**
     * Creates and registers a definition.
     * @param name the definition name
     */
    public ViewDefImpl(String name) {
        this(name, null);
    }

    private ViewDefImpl(String name, ViewDefImpl baseDef) {
        this.name = name;
        this.baseDef = baseDef;
        synchronized (DEFINITIONS) {
            DEFINITIONS.put(name, this);
        }
    }

    /**
     * @param name a definition name
     * @return the registered definition, or null
     */
    public static ViewDefImpl findDefObject(String name) {
        synchronized (DEFINITIONS) {
            return DEFINITIONS.get(name);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return the definition whose rows this one shares: the base definition of a subtype, else
     *         this one
     */
    public ViewDefImpl getBaseDef() {
        return baseDef != null ? baseDef : this;
    }

    /**
     * @param attributeDef the attribute
     * @param key whether it is a key attribute
     * @return this definition
     */
    public ViewDefImpl addAttribute(AttributeDefImpl attributeDef, boolean key) {
        attributeDefs.add(attributeDef);
        if (key) {
            keyAttributeNames.add(attributeDef.getName());
        }
        return this;
    }

    public AttributeDefImpl[] getAttributeDefs() {
        return attributeDefs.toArray(new AttributeDefImpl[attributeDefs.size()]);
    }

    /**
     * @return the attribute of that name, or null
     */
    public AttributeDefImpl findAttributeDef(String attributeName) {
        for (AttributeDefImpl attributeDef : attributeDefs) {
            if (attributeDef.getName().equals(attributeName)) {
                return attributeDef;
            }
        }
        return null;
    }

    /**
     * Sets the rule of an attribute: it runs before a value of the attribute is set, with the row
     * (still holding its old value) and the new value, and may report a warning on the row's
     * transaction.
     * @return this definition
     */
    public ViewDefImpl setAttributeRule(String attributeName, BiConsumer<ViewRowImpl, Object> rule) {
        attributeRules.put(attributeName, rule);
        return this;
    }

    BiConsumer<ViewRowImpl, Object> findAttributeRule(String attributeName) {
        return getBaseDef().attributeRules.get(attributeName);
    }

    public AttributeDefImpl[] getKeyAttributeDefs() {
        List<AttributeDefImpl> keys = new ArrayList<AttributeDefImpl>();
        for (String keyName : getBaseDef().keyAttributeNames) {
            keys.add(findAttributeDef(keyName));
        }
        return keys.toArray(new AttributeDefImpl[keys.size()]);
    }

    public void addViewLink(ViewLinkDefImpl viewLink) {
        viewLinks.add(viewLink);
    }

    public List<ViewLinkDefImpl> getViewLinks() {
        return getBaseDef().viewLinks;
    }

    /**
     * @return the view link with that accessor, or null
     */
    public ViewLinkDefImpl findViewLink(String accessorName) {
        for (ViewLinkDefImpl viewLink : getViewLinks()) {
            if (viewLink.getAccessorName().equals(accessorName)) {
                return viewLink;
            }
        }
        return null;
    }

    public void addViewCriteria(ViewCriteria criteria) {
        viewCriteria.put(criteria.getName(), criteria);
    }

    /**
     * @return the named criteria, or null
     */
    public ViewCriteria getViewCriteria(String criteriaName) {
        return getBaseDef().viewCriteria.get(criteriaName);
    }

    /**
     * @return the named criteria, in the order added
     */
    public List<ViewCriteria> getAllViewCriteria() {
        return new ArrayList<ViewCriteria>(getBaseDef().viewCriteria.values());
    }

    public void addMethod(MethodDef method) {
        methods.put(method.getName(), method);
    }

    /**
     * @return the row-level method of that name, or null
     */
    public MethodDef findMethod(String methodName) {
        return getBaseDef().methods.get(methodName);
    }

    /**
     * @return the row-level methods, in the order added
     */
    public List<MethodDef> getMethods() {
        return new ArrayList<MethodDef>(getBaseDef().methods.values());
    }

    /**
     * Sets a custom property; null removes it.
     * @return this definition
     */
    public ViewDefImpl setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
        return this;
    }

    /**
     * @return the custom properties of this definition, by name, in the order set
     */
    public Map<String, String> getProperties() {
        return new LinkedHashMap<String, String>(properties);
    }

    /**
     * @param annotations the annotations of this definition, or null for none
     */
    public void setAnnotations(ViewAnnotations annotations) {
        this.annotations = annotations;
    }

    /**
     * @return the annotations of this definition, or null
     */
    public ViewAnnotations getAnnotations() {
        return annotations;
    }

    /**
     * Makes the definition effective dated: each row is valid from its start date to its end date,
     * and several rows can share a key over different periods.
     */
    public void setEffectiveDateAttributes(String startDateAttribute, String endDateAttribute) {
        effectiveDateAttributes = new String[] { startDateAttribute, endDateAttribute };
    }

    public boolean isEffectiveDated() {
        return getBaseDef().effectiveDateAttributes != null;
    }

    /**
     * @return the start and end date attributes, or null when not effective dated
     */
    public String[] getEffectiveDateAttributes() {
        return getBaseDef().effectiveDateAttributes;
    }

    /**
     * Creates a subtype: a definition with the attributes added so far and those added to it later,
     * for the rows whose discriminator attribute has the given value.
     */
    public ViewDefImpl createSubType(String subTypeName, String discriminator, Object discriminatorValue) {
        ViewDefImpl subType = new ViewDefImpl(subTypeName, this);
        subType.attributeDefs.addAll(attributeDefs);
        discriminatorAttribute = discriminator;
        subTypes.put(discriminatorValue, subType);
        return subType;
    }

    /**
     * @return the discriminator attribute, or null when the definition has no subtypes
     */
    public String getDiscriminatorAttribute() {
        return getBaseDef().discriminatorAttribute;
    }

    /**
     * @return the subtypes by discriminator value, in the order created
     */
    public Map<Object, ViewDefImpl> getSubTypes() {
        return getBaseDef().subTypes;
    }

    /**
     * @return the definition of a row with these values: its subtype, or this definition
     */
    ViewDefImpl getDefFor(Map<String, Object> values) {
        ViewDefImpl subType = discriminatorAttribute == null ? null : subTypes.get(values.get(discriminatorAttribute));
        return subType != null ? subType : this;
    }

    /**
     * Sets the privilege of an operation ("read", "create", "update", "delete", "invoke") on the
     * view object as a whole.
     */
    public void setPrivilege(String operation, OperationPrivilege privilege) {
        privileges.put(operation, privilege);
    }

    /**
     * @return the privilege of the operation on the view object; AUTHORIZED unless set otherwise
     */
    public OperationPrivilege getPrivilege(String operation) {
        OperationPrivilege privilege = getBaseDef().privileges.get(operation);
        return privilege != null ? privilege : OperationPrivilege.AUTHORIZED;
    }

    /**
     * Sets the privilege of an operation on every row of the view object.
     */
    public void setRowPrivilege(String operation, OperationPrivilege privilege) {
        rowPrivileges.put(operation, privilege);
    }

    Map<String, OperationPrivilege> getRowPrivileges() {
        return getBaseDef().rowPrivileges;
    }

    /**
     * Adds a committed row.
     * @param values the values of the base attributes, in attribute order
     * @return this definition
     */
    public ViewDefImpl addRow(Object... values) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < values.length; i++) {
            row.put(attributeDefs.get(i).getName(), values[i]);
        }
        DataStore.insert(getBaseDef().name, row);
        return this;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A method of the rows of a view object: its parameters with their Java types (and generic
     * type names), its return type and what it does.
     */
    public static final class MethodDef {
        private final String name;
        private final String[] parameterNames;
        private final Class[] parameterTypes;
        private final String[] parameterTypeNames;
        private final Class returnType;
        private final BiFunction<Row, Object[], Object> body;

        /**
         * @param name the method name
         * @param parameterNames the parameter names, in order
         * @param parameterTypes the parameter types, in order
         * @param returnType the return type
         * @param body computes the result from the row and the arguments
         */
        public MethodDef(String name, String[] parameterNames, Class[] parameterTypes, Class returnType,
                         BiFunction<Row, Object[], Object> body) {
            this.name = name;
            this.parameterNames = parameterNames.clone();
            this.parameterTypes = parameterTypes.clone();
            this.parameterTypeNames = new String[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypeNames[i] = parameterTypes[i].getName();
            }
            this.returnType = returnType;
            this.body = body;
        }

        public String getName() {
            return name;
        }

        public String[] getParameterNames() {
            return parameterNames.clone();
        }

        public Class[] getParameterTypes() {
            return parameterTypes.clone();
        }

        /**
         * @return the parameter type names, with the element types of collections, e.g.
         *         "java.util.List&lt;java.lang.Integer&gt;"
         */
        public String[] getParameterTypeNames() {
            return parameterTypeNames.clone();
        }

        /**
         * Sets the generic type name of a parameter.
         * @return this method
         */
        public MethodDef setParameterTypeName(int index, String typeName) {
            parameterTypeNames[index] = typeName;
            return this;
        }

        public Class getReturnType() {
            return returnType;
        }

        Object invoke(Row row, Object[] arguments) {
            return body.apply(row, arguments.length == parameterTypes.length ? arguments :
                              Arrays.copyOf(arguments, parameterTypes.length));
        }
    }
}
