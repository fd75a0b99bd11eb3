package oracle.adf.model.rest.core.describer.json;

import oracle.adf.model.rest.core.describer.DescriberInfo;

/**
 * Defines any information needed for the describers for particular resource classes
 */
public class JSONDescriberInfo extends DescriberInfo {
    /**
     * Every instance hands DescriberInfo the same fixed value.
     */
    public JSONDescriberInfo() {
        super(1);
    }
}
