package oracle.adf.internal.model.rest.core.common;

/**
 * A <code>IdentifiableSubtype</code> is a {@link StaticallyNameable} subtype for a partitive type <code>PT</code>  which allows identification of the implementing subtype through the {@linkplain StaticallyNameable#getName() name} alone.
 */
public interface IdentifiableSubtype<PT extends StaticallyNameable> extends StaticallyNameable {

    /**
     * Gets the implementing type.
     *
     * @return the implementing type
     */
    <ST extends PT> Class<ST> getImpl();

    /**
     * Creates a new instance of the implementing subtype.
     *
     * @param args The constructor arguments.
     * @return a new instance of the implementing subtype
     */
    <ST extends PT> ST newInstance(Object ... args);

    /**
     * Casts the given value to the implementing subtype or <code>null</code> if it's not of this subtype.
     *
     * @param pValue An object of the partitive type
     * @return the given value cast to the implementing subtype or <code>null</code> if it's not of this subtype
     */
    <ST extends PT> ST castTo(final PT pValue);

}
