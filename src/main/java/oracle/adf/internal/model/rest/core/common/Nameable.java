/*
 * Contract for objects exposing a name, which NameableUtil uses as a key.
 */
package oracle.adf.internal.model.rest.core.common;

public interface Nameable {

  String getName();

}
