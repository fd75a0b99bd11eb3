package oracle.adf.internal.model.rest.core.topology;

/**
 * private utility class for helping to mutate the model tree paths such
 * as:
 * ""->"Service"->"Service.ServiceRequest.rel">"Service.ServiceRequest.act()>"x"
 */
class TreePathUtil {

    private TreePathUtil() {
    }

    /**
     * the format for a tree path 
     */
    static String createAccessorPath(String parentAccessorPath, String child) {
        // An empty parent means the root, so no leading dot is added: "" and "Service" give
        // "Service", while "Service" and "X" give "Service.X".
        String accessorPathPrefix = 
                (parentAccessorPath.length() == 0 ? parentAccessorPath : (parentAccessorPath + "."));
        return accessorPathPrefix + child;
    }


}
