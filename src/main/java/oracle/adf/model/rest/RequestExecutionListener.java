package oracle.adf.model.rest;

/**
 * Interface to listen to lifecycle events on a per-request ADF context.
 */
public interface RequestExecutionListener {

  /**
   * Called when ADF completes its processing of a request.
   */
  void responseComplete();
}
