package oracle.adf.internal.model.rest.core.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;

/**
 * Storage class of the data graph
 */
class ResourceDataGraph {
  /*
   * HashMap storing the list of the complex resource element attributes
   * with the keys of the map. The key in the map is the attribute
   * name and data store in the Object.
   *     Key            -       Value
   *   attribute name            data
   */

  private final HashMap<String, Object> attributeList = new LinkedHashMap<String, Object>();

  /*
   * HashMap storing the list of the nested data graph with the keys
   * of the map. The key in the map is nested resource name and list of 
   * the nested child data stored in a list.
   *     Key            -       Value
   *   nested resource name       List of the nested datagraph
   */
  private final HashMap<String, List<ResourceDataGraph>> nestedChildren =
    new LinkedHashMap<String, List<ResourceDataGraph>>();

  // To keep currently retrieved nested resource name
  private String currentNestedResourceName;

  /**
   * Set attribute with its value
   * @param name
   * @param value
   */
  void setAttribute(String name, Object value) {
    this.attributeList.put(name, value);
  }

  /**
   * Add nested child in the graph
   * @param name
   * @param childdata
   */
  void addNestedResource(String name, ResourceDataGraph childdata) {

    List<ResourceDataGraph> children = nestedChildren.get(name);

    // A collection opened through setCurrentNestedResourceName already has a list here, so
    // children join it; a list is created only for a name with no entry yet.
    if (children == null) {
      // To support empty ones
      children = new ArrayList<ResourceDataGraph>(1);
      nestedChildren.put(name, children);
    } else {
      children = nestedChildren.get(name);
    }

    children.add(childdata);
  }

  /**
   *  get called whenever normal (no subelement attribute in the
   *  array element-simple attribute) in the arrays
   */
  void addArrayAttributeValue(String name, Object childdata) {

    Object children = attributeList.get(name);

    // The first simple value under a name turns that attribute into a list.
    if (children == null) {
      // To support empty ones
      children = new ArrayList(1);
      attributeList.put(name, children);
      // Remove empty nested children if exists
      if (nestedChildren.containsKey(name)) {
        // Drops the empty placeholder that setCurrentNestedResourceName stored under the same
        // name, so the name ends up as an array attribute and not as an empty nested collection.
        nestedChildren.remove(name);
      }
    } else {
      children = attributeList.get(name);
    }

    // A name that already holds a single value from setAttribute cannot take array values.
    if (children instanceof List) {
      ((List)children).add(childdata);
    } else {
      throw new UnableParsePayloadException("27521");
    }

  }

  /**
   * Get the all of the stored attribute list
   * @return
   */
  HashMap<String, Object> getAttributeList() {
    return this.attributeList;
  }

  /**
   * Get nested resource data graph storage
   * by the nested resource name
   *
   * @param name
   * @return
   */
  List<ResourceDataGraph> getNestedResource(String name) {
    return nestedChildren.get(name);
  }

  /**
   * Get the full list of the nested resource.
   *
   * @return
   */
  HashMap<String, List<ResourceDataGraph>> getNestedResources() {
    return nestedChildren;
  }

  /**
   * Set currently being retrieved nested resource name.
   * @param name
   */
  void setCurrentNestedResourceName(String name) {
    currentNestedResourceName = name;
    // Opening a collection stores an empty list at once, so a collection with no items still
    // appears in the graph. Reopening the same name replaces its earlier list. A null name only
    // clears the current name and keeps the list.
    if (name != null) {
      // To support empty ones
      List<ResourceDataGraph> children = new ArrayList<ResourceDataGraph>();
      nestedChildren.put(name, children);
    }
  }

  /**
   * Get currently being retrieved nested resource name.
   * @return
   */
  String getCurrentNestedResourceName() {
    return currentNestedResourceName;
  }
}
