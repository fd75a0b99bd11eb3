/*
 * Names the two payload formats; toString lower-cases name(), so XML prints as xml.
 */
package oracle.adf.internal.model.rest.core.payload;

/**
 * The formats of request and response payloads. toString gives the lower-case name used in media
 * types, for example "json".
 */
public enum PayloadType {
    JSON, XML;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
