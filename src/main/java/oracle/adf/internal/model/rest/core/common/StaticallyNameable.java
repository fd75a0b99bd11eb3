package oracle.adf.internal.model.rest.core.common;

/**
 * A Nameable whose name is given by a {@link Name} annotation.
 */
public interface StaticallyNameable extends Nameable {

 /**
  * Gives the annotation from which the name is read.
  */
 Name getNameAnnotation();
    
}
