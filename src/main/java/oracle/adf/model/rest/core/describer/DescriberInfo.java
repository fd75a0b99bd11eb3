/*
 * A plain mutable map from names to values of any type; the constructor only presizes it, so
 * readers cast what they fetch.
 */
package oracle.adf.model.rest.core.describer;

import java.util.HashMap;

/**
 * Defines the information handed to describers along with the attribute they describe, by name.
 * The entry "describer" holds the describer of the attribute's structure.
 */
public class DescriberInfo extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * @param initialCapacity the number of entries the information is expected to hold
     */
    public DescriberInfo(int initialCapacity) {
        super(initialCapacity);
    }
}
