package oracle.adf.internal.model.rest.core.domain;

/**
 * The result of an action, wrapping the value the action returned.
 */
public class ActionResult<T>
{
  private T result;
  private boolean useStringType;

  public static final String NAME        = "ActionResult";
  public static final String RESULT_ATTR = "result";

  public ActionResult( T result )
  {
    this.result = result;
  }

  public T getResult()
  {
    return result;
  }

  /**
   * Package-private, so only this package can set it; it defaults to false.
   */
  void setUseStringType( boolean useStringType )
  {
    this.useStringType = useStringType;
  }

  //whether the result should be described with a string type
  public boolean useStringType()
  {
    return this.useStringType;
  }
}
