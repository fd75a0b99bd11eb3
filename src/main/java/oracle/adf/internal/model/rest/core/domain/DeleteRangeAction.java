/*
 * Deletes an effective-dated range of a resource item. It replaces the delete body with a call
 * that passes the stored range properties, and it returns null.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Map;

import oracle.javatools.annotations.Concealed;

@Concealed
final public class DeleteRangeAction extends DeleteAction
{
  /**
   * Range properties supplied at construction and handed on unchanged to the range delete.
   */
  private final Map<String, Object> effDateRangeProperties;

  public DeleteRangeAction(ResourceItem resource, Map<String, Object> effDateRangeProperties)
  {
    super(resource);
    this.effDateRangeProperties = effDateRangeProperties;
  }

  @Override
  Object executeInternal()
  {
    EffectiveDateUtil.doEffectiveDateRangeDelete((ResourceItem)resource, effDateRangeProperties);
    return null;
  }
}
