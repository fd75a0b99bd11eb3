/*
 * Runtime-retained annotation placed on types to carry a name string.
 */
package oracle.adf.internal.model.rest.core.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {

  String value();

}
