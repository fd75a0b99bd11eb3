/* Stand-in for the host framework: a container of view objects sharing one transaction. */
package oracle.jbo;

/**
 * A container of view objects with one transaction.
 */
public interface ApplicationModule {

    /**
     * @return the transaction shared by the view objects of this module
     */
    Transaction getTransaction();

    /**
     * @param handler the handler that collects exceptions on behalf of this module, may be null
     */
    void setExceptionHandler(JboExceptionHandler handler);
}
