/*
 * Deletes through the inherited action binding and turns a data-security denial into an
 * authorization error. Row set event handling on the iterator is suspended in preExecute and
 * resumed in postExecute, around the run.
 */
package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.internal.model.rest.core.exception.ActionNotEnabledException;
import oracle.adf.internal.model.rest.core.exception.NotAuthorizedException;
import oracle.jbo.Row;
import oracle.jbo.server.OperationPrivilege;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;

public class DeleteAction extends Action
{
  public DeleteAction(Resource resource)
  {
    super(ActionType.DELETE, resource);
  }

  DeleteAction()
  {
    super(ActionType.DELETE);
  }

  @Override
  public boolean producesActionResult()
  {
    return false;
  }

  @Override
  void preExecute()
  {
    getActionBinding().getIteratorBinding().suspendRowSetEventsHandling(true);
  }

  @Override
  void postExecute()
  {
    getActionBinding().getIteratorBinding().suspendRowSetEventsHandling(false);
  }

  @Override
  public ActionResult execute()
  {
    ActionResult actionResult = null;
    try
    {
      // An ActionNotEnabledException is examined so the caller can tell a privilege denial from
      // other disabled states.
      actionResult = super.execute();
    }
    catch (ActionNotEnabledException exc)
    {
      // Check if the delete operation is not enabled
      // because the operation is denied by the data
      // security layer
      JUCtrlActionBinding actionBinding = getActionBinding();
      Row row = actionBinding.getIteratorBinding().getCurrentRow();
      if (row != null)
      {
        int actionId = actionBinding.getActionId();
        String name = JUCtrlActionBinding.actionIdToName(actionId);
        // The current row is cast to ViewRowImpl and asked whether the action's named operation is
        // allowed.
        OperationPrivilege priv = ((ViewRowImpl)row).isOperationAllowed(name);
        if (priv != OperationPrivilege.AUTHORIZED)
        {
          // Any privilege other than AUTHORIZED becomes a NotAuthorizedException.
          throw new NotAuthorizedException("Not authorized. Operation: " + getName());
        }
      }
      // With no current row, or with the operation authorized, the original exception is rethrown
      // unchanged.
      throw exc;
    }
    return actionResult;
  }
}
