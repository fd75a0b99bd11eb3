/*
 * Creates a child row under a collection resource and returns it wrapped as a resource item. It
 * runs the inherited action binding, then finds the new current row of the parent node's child
 * iterator and looks up the matching hierarchy node.
 */
package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.internal.model.rest.core.exception.InvalidResourceTypeException;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;

public final class CreateAction extends Action
{
  public CreateAction(Resource resource)
  {
    super(ActionType.CREATE, resource);
  }

  CreateAction()
  {
    super(ActionType.CREATE);
  }

  @Override
  public ActionResult<ResourceItem> execute()
  {
    Resource parentResource = getResource();

    if (parentResource.isItem())
    {
      // Only a collection can receive a new child row, so an item resource is rejected before
      // anything runs.
      throw new InvalidResourceTypeException(ActionType.CREATE.toString());
    }

    if (resource.getTree().getServiceConfiguration().isDateEffectiveRangeValidationEnabled() && resource.isEffectiveDated())
    {
      // Each parameter name must resolve to an attribute, which is then checked for
      // effective-dated update rules.
      for (String attrName : getParameters().keySet())
      {
        Attribute currentAttribute = resource.getAttribute(attrName);
        EffectiveDateUtil.validateUpdateAttribute(currentAttribute);
      }
    }

    JUCtrlHierNodeBinding parentNode = parentResource.getNode();
    DCIteratorBinding childRSIBinding = parentNode.getChildIteratorBinding();
    RowSetIterator childRSI = childRSIBinding.getRowSetIterator();
    // With all-levels optimized key access the child row set may never have been executed.
    // Executing it empty first gives the new row an executed row set to land in.
    if (parentNode.isAllLevelsOptimizedKeyAccess())
    {
      // make sure the child row set is executed before the row is created
      RowSet rs = childRSI.getRowSet(); 
      if (!rs.isExecuted())
      {
        rs.executeEmptyRowSet();
      }
    }
    // The flag is set on the action definition before running, so it is already in effect while
    // the create executes.
    getActionBinding().getDef().setRawPropertyValue("__IsValidationOnCreate__", true);
    super.execute();

    // Running the action can release the parent node. In that case the node and its child iterator
    // are fetched again from the tree's current resource.
    if (parentNode.isReleased())
    {
      parentNode = parentResource.getTree().getCurrentResource().getNode();
      childRSIBinding = parentNode.getChildIteratorBinding();
    }
    // Rebinds the iterator captured before execution if the binding has lost it.
    if (!childRSIBinding.hasRSI())
    {
      childRSIBinding.bindRowSetIterator(childRSI, false);
    }

    // Yields null when there is no current row, its key is null, or no child node matches that
    // key.
    Row row = childRSIBinding.getCurrentRow();
    if (row == null)
    {
      return null;
    }
    Key childKey = row.getKey();
    if (childKey.isNull())
    {
      return null;
    }
    JUCtrlHierNodeBinding childNode = parentNode.findChildNodeByKey(childKey);
    if (childNode == null)
    {
      return null;
    }

    return new ActionResult<ResourceItem>(new ResourceItem(parentResource.getTree(), childNode));
  }

  @Override
  public boolean producesActionResult()
  {
    return false;
  }
}
