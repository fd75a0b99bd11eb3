/*
 * Pairs each description property, named by the constant itself, with the attribute hint it is
 * read from. The two names are the same for every constant but maxLength.
 */
package oracle.adf.model.rest.describe;

/**
 * Maps attribute hints to the properties that describe an attribute: each constant is named
 * after the property and reads the hint it names.
 */
public enum HintAttrPropertyMapper {
    minValue("minValue"),
    maxValue("maxValue"),
    minLength("minLength"),
    /**
     * The property is maxLength, but its value is read from the precision hint, so getPropertyName
     * and getHintName differ only here.
     */
    maxLength("precision"),
    updatable("updatable"),
    mandatory("mandatory");

    private final String hintName;

    HintAttrPropertyMapper(String hintName) {
        this.hintName = hintName;
    }

    /**
     * @return the name of the property in descriptions
     */
    public String getPropertyName() {
        return name();
    }

    /**
     * @return the name of the attribute hint the property is read from
     */
    public String getHintName() {
        return hintName;
    }
}
