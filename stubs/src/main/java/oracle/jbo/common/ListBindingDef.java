/* Stand-in for the host framework: the definition of a list of values bound to an attribute. */
package oracle.jbo.common;

/**
 * A list of values: the view object that supplies the list, the list attributes matched with the
 * bound attributes, the attributes derived from the chosen entry and the attributes shown.
 */
public class ListBindingDef {
    private final String listVOName;
    private final String[] listAttrNames;
    private final String[] derivedAttrNames;
    private final String[] listDisplayAttrNames;

    /**
     * @param listVOName the name of the view object supplying the list
     * @param listAttrNames the attributes of the list matched with the bound attributes
     * @param derivedAttrNames the bound attributes set from the chosen entry
     * @param listDisplayAttrNames the list attributes shown to the user
     */
    public ListBindingDef(String listVOName, String[] listAttrNames, String[] derivedAttrNames,
                          String[] listDisplayAttrNames) {
        this.listVOName = listVOName;
        this.listAttrNames = copy(listAttrNames);
        this.derivedAttrNames = copy(derivedAttrNames);
        this.listDisplayAttrNames = copy(listDisplayAttrNames);
    }

    private static String[] copy(String[] names) {
        return (names != null) ? names.clone() : new String[0];
    }

    /**
     * @return the name of the view object supplying the list
     */
    public String getListVOName() {
        return listVOName;
    }

    /**
     * @return a copy of the list attribute names
     */
    public String[] getListAttrNames() {
        return listAttrNames.clone();
    }

    /**
     * @return a copy of the derived attribute names
     */
    public String[] getDerivedAttrNames() {
        return derivedAttrNames.clone();
    }

    /**
     * @return a copy of the display attribute names
     */
    public String[] getListDisplayAttrNames() {
        return listDisplayAttrNames.clone();
    }
}
