/*
 * Validates, queries and writes REST resources for a request, and applies payloads that create,
 * update, upsert or delete items. Every entry point reads the request's resource tree, whose
 * current resource is the target, and the parameter map of parsed request parameters. A read runs
 * prepareRepresentation first, which executes the collection query and sets its range, and then
 * generateResourceRepresentation, which writes that range through a Representation built from the
 * same parameters. A write parses the payload into a ResourceDataGraph, runs action objects on the
 * items, and recurses into nested child items matched by key. Create and upsert replace the
 * current resource with the resulting item, so a later representation writes that item.
 */
package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.binding.inputhandler.SerializerFactory;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.parameter.DependencyParam;
import oracle.adf.internal.model.rest.core.common.parameter.ExpandParam;
import oracle.adf.internal.model.rest.core.common.parameter.FinderParam;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterValueException;
import oracle.adf.internal.model.rest.core.common.parameter.LimitParam;
import oracle.adf.internal.model.rest.core.common.parameter.LinksParam;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.OffsetParam;
import oracle.adf.internal.model.rest.core.common.parameter.OnlyDataParam;
import oracle.adf.internal.model.rest.core.common.parameter.OrderByParam;
import oracle.adf.internal.model.rest.core.common.parameter.QueryParam;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.common.parameter.TotalResultsParam;
import oracle.adf.internal.model.rest.core.domain.ActionResult;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.CreateAction;
import oracle.adf.internal.model.rest.core.domain.DeleteAction;
import oracle.adf.internal.model.rest.core.domain.DeleteRangeAction;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceCollection;
import oracle.adf.internal.model.rest.core.domain.ResourceItem;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.domain.UpdateAction;
import oracle.adf.internal.model.rest.core.domain.UpsertAction;
import oracle.adf.internal.model.rest.core.exception.ActionNotEnabledException;
import oracle.adf.internal.model.rest.core.exception.InvalidAttributeException;
import oracle.adf.internal.model.rest.core.exception.InvalidResourceTypeException;
import oracle.adf.internal.model.rest.core.exception.NoInputPayloadException;
import oracle.adf.internal.model.rest.core.exception.NonQueriableAttributeException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.RestTypeConverter;
import oracle.adf.model.rest.core.serializer.ResourceValueSerializer;
import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.RowSet;
import oracle.jbo.SortCriteria;
import oracle.jbo.ViewCriteria;
import oracle.jbo.domain.DataCreationException;

/**
 * Reads and changes the resources of a request and writes them as payloads.
 * <p>
 * An item is written as an object of its attribute values (not those of attachments, which are
 * served at their enclosure links), its expanded child collections, from framework version 6 on
 * an "@context" object with its key and its ETag, and its "links" (self, canonical, parent,
 * child, lov and enclosure, each {rel, href, name, kind}, the self link with the change indicator
 * as property before version 6). A collection is written as an object with its "items" and
 * "totalResults" (when asked), "count", "hasMore", "limit", "offset" and "links". An expanded child
 * collection is written as a collection from framework version 3 on, before as an array of items.
 * onlyData leaves out "@context" and "links"; links limits the links to the relations named;
 * fields limits the attributes and includes the children it names; expand includes children.
 * </p>
 */
public final class ResourceHelper {
    /**
     * Field names of the written payload; ITEMS through OFFSET belong to a collection object,
     * CONTEXT through ETAG to an item's context object.
     */
    private static final String ITEMS = "items";
    private static final String TOTAL_RESULTS = "totalResults";
    private static final String COUNT = "count";
    private static final String HAS_MORE = "hasMore";
    private static final String LIMIT = "limit";
    private static final String OFFSET = "offset";
    private static final String LINKS = "links";
    private static final String CONTEXT = "@context";
    private static final String KEY = "key";
    private static final String HEADERS = "headers";
    private static final String ETAG = "ETag";
    /**
     * Joins accessor names into accessor paths, so the child "Emps" under "Dept" becomes
     * "Dept.Emps"; fields and expand keys are matched against such paths.
     */
    private static final String PATH_SEPARATOR = ".";
    /**
     * Query operator whose value is passed as raw text instead of being converted to the
     * attribute's type.
     */
    private static final String LIKE = "LIKE";

    /**
     * Only static members and a nested class; never instantiated.
     */
    private ResourceHelper() {
    }

    /**
     * Checks the parameters that shape a representation (fields, expand) against the current
     * resource, and runs the query of a collection: q, finder, orderBy, offset and limit.
     * Dependency values are set on an item.
     */
    public static void prepareRepresentation(ResourceProcessingContext context) {
        Map<ResourceParameter.Type, ResourceParameter> parameters = context.getResourceParameterMap();
        Resource resource = context.getResourceTree().getCurrentResource();
        // The fields attribute list is checked against the root's attribute names at path "", then
        // each accessor key is checked as a path before its own names are.
        ListParam fields = (ListParam) parameters.get(ResourceParameter.Type.FIELDS);
        if (fields != null) {
            checkAttributes(resource, "", fields.getAttributeFilterList());
            for (Map.Entry<String, Set<String>> accessor : fields.getAccessorFilterMap().entrySet()) {
                // A null name set means the path is not an accessor of the resource; this check
                // must come first because checkAttributes would fail on a null set.
                if (resource.getAttributeNames(accessor.getKey()) == null) {
                    throw new InvalidParameterValueException(fields);
                }
                checkAttributes(resource, accessor.getKey(), accessor.getValue());
            }
        }
        ExpandParam expand = (ExpandParam) parameters.get(ResourceParameter.Type.EXPAND);
        // With no expand parameter the loop runs over an empty set, so nothing is checked.
        for (String accessorPath : expand == null ? Collections.<String>emptySet() : expand.getAccessorPaths()) {
            if (resource.getAttributeNames(accessorPath) == null) {
                throw new InvalidParameterValueException(expand);
            }
        }
        // Only a collection runs a query; an item takes dependency values instead.
        if (resource.isCollection()) {
            query((ResourceCollection) resource, parameters);
        } else {
            DependencyParam dependency = (DependencyParam) parameters.get(ResourceParameter.Type.DEPENDENCY);
            // Each dependency value is converted to its attribute's Java type and set on the item;
            // a conversion failure here is not wrapped as an invalid parameter, unlike the query
            // values.
            for (Map.Entry<String, String> value :
                 dependency == null ? Collections.<String, String>emptyMap().entrySet() : dependency.getValues().entrySet()) {
                Attribute attribute = resource.getAttribute(value.getKey());
                if (attribute == null) {
                    throw new InvalidAttributeException(value.getKey());
                }
                attribute.setValue(convert(attribute, value.getValue()));
            }
        }
    }

    /**
     * Throws for the first name not among the attributes at the accessor path; the caller must
     * make sure the path is known, since a null set of known names would fail here.
     */
    private static void checkAttributes(Resource resource, String accessorPath, Set<String> names) {
        Set<String> known = resource.getAttributeNames(accessorPath);
        for (String name : names) {
            if (!known.contains(name)) {
                throw new InvalidAttributeException(name);
            }
        }
    }

    /**
     * Applies q, then finder, then sort order, then the range, and executes the query once at the
     * end, so every setting is in place before rows are fetched.
     */
    private static void query(ResourceCollection collection, Map<ResourceParameter.Type, ResourceParameter> parameters) {
        RowSet rowSet = collection.getRowSet();
        QueryParam q = (QueryParam) parameters.get(ResourceParameter.Type.QUERY);
        if (q != null) {
            ViewCriteria criteria = new ViewCriteria(null);
            for (QueryParam.Condition condition : q.getConditions()) {
                Attribute attribute = collection.getAttribute(condition.getAttribute());
                // Unknown attributes and attachments cannot be filtered on; the exception names
                // both the attribute and the expression it appeared in.
                if (attribute == null || attribute.isAttachment()) {
                    throw new NonQueriableAttributeException(condition.getAttribute(), condition.getExpression());
                }
                // A LIKE value is kept as text so its pattern reaches the criteria unchanged;
                // other values are converted, and a failure reports q as invalid.
                criteria.addItem(condition.getAttribute(), condition.getOperator(),
                                 LIKE.equals(condition.getOperator()) ? condition.getValue() :
                                 convert(attribute.getAttrDef().getJavaType(), condition.getValue(), q));
            }
            rowSet.applyViewCriteria(criteria);
        }
        FinderParam finder = (FinderParam) parameters.get(ResourceParameter.Type.FINDER);
        if (finder != null) {
            ViewCriteria criteria = collection.findFinder(finder.getFinderName());
            // An unknown finder name rejects the whole finder parameter.
            if (criteria == null) {
                throw new InvalidParameterValueException(finder);
            }
            // Each variable must be a bind variable of the finder's criteria; its declared type
            // drives the conversion, and the value is bound before the criteria are applied.
            for (Map.Entry<String, String> variable : finder.getVariables().entrySet()) {
                Class type = criteria.getBindVariableTypes().get(variable.getKey());
                if (type == null) {
                    throw new InvalidParameterValueException(finder);
                }
                rowSet.setNamedWhereClauseParam(variable.getKey(), convert(type, variable.getValue(), finder));
            }
            rowSet.applyViewCriteria(criteria);
        }
        OrderByParam orderBy = (OrderByParam) parameters.get(ResourceParameter.Type.ORDER_BY);
        if (orderBy != null) {
            List<SortCriteria> sortCriteria = new ArrayList<SortCriteria>();
            List<String> unknown = new ArrayList<String>();
            // Unknown names are gathered rather than thrown at once, so one exception lists every
            // bad one; with two unknown names x and y it carries both. The sort keeps the map's
            // iteration order.
            for (Map.Entry<String, Boolean> sort : orderBy.getSortAttributes().entrySet()) {
                Attribute attribute = collection.getAttribute(sort.getKey());
                if (attribute == null || attribute.isAttachment()) {
                    unknown.add(sort.getKey());
                }
                sortCriteria.add(new SortCriteria(sort.getKey(), sort.getValue()));
            }
            if (!unknown.isEmpty()) {
                throw new NonQueriableAttributeException(unknown);
            }
            rowSet.setSortCriteria(sortCriteria.toArray(new SortCriteria[sortCriteria.size()]));
        }
        OffsetParam offset = (OffsetParam) parameters.get(ResourceParameter.Type.OFFSET);
        LimitParam limit = (LimitParam) parameters.get(ResourceParameter.Type.LIMIT);
        // Without parameters the range starts at row 0 and holds DEFAULT_LIMIT rows; with offset
        // 20 and limit 10 it covers rows 20 to 29.
        rowSet.setRangeStart(offset == null ? 0 : offset.getOffset());
        rowSet.setRangeSize(limit == null ? LimitParam.DEFAULT_LIMIT : limit.getLimit());
        rowSet.executeQuery();
    }

    /**
     * Converts without catching, so a DataCreationException propagates to the caller unchanged.
     */
    private static Object convert(Attribute attribute, String value) {
        return RestTypeConverter.toJavaType(value, attribute.getAttrDef().getJavaType());
    }

    /**
     * Converts a value of a parameter; a value that cannot be converted makes the parameter value
     * invalid.
     */
    private static Object convert(Class type, String value, ResourceParameter parameter) {
        // Any DataCreationException from the conversion becomes an invalid value of this
        // parameter, keeping the value and the cause.
        try {
            return RestTypeConverter.toJavaType(value, type);
        } catch (DataCreationException e) {
            throw new InvalidParameterValueException(parameter.getName(), value, e);
        }
    }

    /**
     * Writes the current resource of the request: an item, or a collection as its query left it.
     */
    public static void generateResourceRepresentation(ResourceProcessingContext context,
                                                      PayloadGenerator generator) throws IOException {
        // The generator must be set up before anything is written.
        generator.setup();
        Resource resource = context.getResourceTree().getCurrentResource();
        Representation representation = new Representation(context, generator);
        if (resource.isCollection()) {
            // top is true so the range the query set is kept; "" is the root accessor path for
            // fields and expand lookups.
            representation.writeCollection(null, (ResourceCollection) resource, "", true);
        } else {
            representation.writeItem(null, (ResourceItem) resource, "");
        }
    }

    /**
     * The shape of the payload the request asks for.
     */
    private static final class Representation {
        private final ResourceProcessingContext context;
        private final PayloadGenerator generator;
        private final Map<ResourceParameter.Type, ResourceParameter> parameters;
        /**
         * Besides limiting attributes, its accessor keys also decide which children are expanded.
         */
        private final ListParam fields;
        private final ExpandParam expand;
        private final LinksParam links;
        private final boolean onlyData;
        private final boolean showContext;
        private final boolean childAsCollection;

        Representation(ResourceProcessingContext context, PayloadGenerator generator) {
            this.context = context;
            this.generator = generator;
            this.parameters = context.getResourceParameterMap();
            this.fields = (ListParam) parameters.get(ResourceParameter.Type.FIELDS);
            this.expand = (ExpandParam) parameters.get(ResourceParameter.Type.EXPAND);
            this.links = (LinksParam) parameters.get(ResourceParameter.Type.LINKS);
            OnlyDataParam onlyDataParam = (OnlyDataParam) parameters.get(ResourceParameter.Type.ONLY_DATA);
            this.onlyData = onlyDataParam != null && onlyDataParam.isOnlyDataEnabled();
            FrameworkVersion frameworkVersion = context.getFrameworkVersion();
            // compareTo <= 0 means the request's version is V6 or later; with no version known,
            // both flags are false and the oldest shape is written.
            this.showContext = frameworkVersion != null && FrameworkVersion.V6.compareTo(frameworkVersion) <= 0;
            this.childAsCollection = frameworkVersion != null && FrameworkVersion.V3.compareTo(frameworkVersion) <= 0;
        }

        /**
         * @param top true for the current resource of the request, whose query is already run
         */
        void writeCollection(String fieldName, ResourceCollection collection, String accessorPath,
                             boolean top) throws IOException {
            RowSet rowSet = collection.getRowSet();
            // A child collection always gets DEFAULT_LIMIT rows, replacing any earlier range size;
            // only the top collection keeps the range from the query.
            if (!top) {
                rowSet.setRangeSize(LimitParam.DEFAULT_LIMIT);
            }
            List<ResourceItem> items = collection.getItemsInRange();
            generator.writeStartObject(fieldName);
            generator.writeStartArray(ITEMS);
            for (ResourceItem item : items) {
                writeItem(null, item, accessorPath);
            }
            generator.writeEndArray();
            OffsetParam offsetParam = (OffsetParam) parameters.get(ResourceParameter.Type.OFFSET);
            LimitParam limitParam = (LimitParam) parameters.get(ResourceParameter.Type.LIMIT);
            TotalResultsParam totalResults = (TotalResultsParam) parameters.get(ResourceParameter.Type.TOTAL_RESULTS);
            // Only the top collection reports the request's offset and limit; child collections
            // always report 0 and DEFAULT_LIMIT.
            int offset = top && offsetParam != null ? offsetParam.getOffset() : 0;
            int limit = top && limitParam != null ? limitParam.getLimit() : LimitParam.DEFAULT_LIMIT;
            // hasMore compares against the row set's estimated count: offset 20 with 10 items and
            // a total of 35 gives 30 < 35, true; with a total of 30 it is false.
            int total = rowSet.getEstimatedRowCount();
            // totalResults is written only for the top collection, and only when the parameter
            // asks for the count.
            if (top && totalResults != null && totalResults.getCount()) {
                generator.writeObjectField(TOTAL_RESULTS, total);
            }
            generator.writeObjectField(COUNT, items.size());
            generator.writeBooleanField(HAS_MORE, offset + items.size() < total);
            generator.writeObjectField(LIMIT, limit);
            generator.writeObjectField(OFFSET, offset);
            // A collection carries only its self link.
            writeLinks(Collections.singletonList(new Link(Link.SELF_REL, collection.getName(), collection.getPath(),
                                                          Link.Kind.COLLECTION)));
            generator.writeEndObject();
        }

        void writeItem(String fieldName, ResourceItem item, String accessorPath) throws IOException {
            generator.writeStartObject(fieldName);
            // A null filter writes every non-attachment attribute; attachments are never written
            // inline.
            Set<String> attributeFilter = getAttributeFilter(accessorPath);
            for (Attribute attribute : item.getAttributes()) {
                if (!attribute.isAttachment() &&
                    (attributeFilter == null || attributeFilter.contains(attribute.getName()))) {
                    writeValue(attribute);
                }
            }
            for (String childName : item.getChildNames()) {
                // At the root the child's path is just its name; under "Dept" the child "Emps"
                // gets "Dept.Emps".
                String childPath = accessorPath.isEmpty() ? childName : accessorPath + PATH_SEPARATOR + childName;
                // Children that are not expanded are left out here but still get a child link from
                // createLinks.
                if (isExpanded(childPath)) {
                    ResourceCollection child = item.getChild(childName);
                    // From V3 a child is a full collection object; before that it is a bare array
                    // of the child's items, using whatever range the child collection already has.
                    if (childAsCollection) {
                        writeCollection(childName, child, childPath, false);
                    } else {
                        generator.writeStartArray(childName);
                        for (ResourceItem childItem : child.getItemsInRange()) {
                            writeItem(null, childItem, childPath);
                        }
                        generator.writeEndArray();
                    }
                }
            }
            // The context object is written only from V6 on and never with onlyData; its ETag is
            // the item's change indicator.
            if (showContext && !onlyData) {
                generator.writeStartObject(CONTEXT);
                generator.writeStringField(KEY, item.getKeyString());
                generator.writeStartObject(HEADERS);
                generator.writeStringField(ETAG, item.getChangeIndicator());
                generator.writeEndObject();
                generator.writeEndObject();
            }
            // Links are written after the data, as the last member of the item object.
            writeLinks(createLinks(item));
            generator.writeEndObject();
        }

        private void writeValue(Attribute attribute) throws IOException {
            AttributeDef attributeDef = attribute.getAttrDef();
            // The serializer is chosen by payload type, attribute definition and the attribute's
            // input value handler; without one, the value is converted with toPayloadValue and
            // written as a plain field.
            ResourceValueSerializer serializer =
                SerializerFactory.getValueSerializer(generator.getPayloadType(), attributeDef,
                                                     attribute.getValb().getInputValueHandler());
            if (serializer != null) {
                serializer.serialize(attributeDef, attribute.getName(), attribute.getValue(), generator);
            } else {
                generator.writeObjectField(attribute.getName(), RestTypeConverter.toPayloadValue(attribute.getValue()));
            }
        }

        /**
         * @return the attributes to write at the accessor path, null for all
         */
        private Set<String> getAttributeFilter(String accessorPath) {
            // Without fields every attribute is written.
            if (fields == null) {
                return null;
            }
            // At the root the attribute list is returned as it is.
            if (accessorPath.isEmpty()) {
                return fields.getAttributeFilterList();
            }
            Set<String> names = fields.getAccessorFilterMap().get(accessorPath);
            // At a nested path, a path with no listed names, or an empty list, writes all
            // attributes, so fields naming only "Emps" writes every attribute of Emps.
            return names == null || names.isEmpty() ? null : names;
        }

        private boolean isExpanded(String accessorPath) {
            if (fields != null) {
                for (String listed : fields.getAccessorFilterMap().keySet()) {
                    // A path counts as expanded when fields names it or a path below it: "Emps"
                    // matches "Emps.Addresses" through the prefix "Emps.", while the separator
                    // keeps "Emp" from matching "Emps".
                    if (listed.equals(accessorPath) || listed.startsWith(accessorPath + PATH_SEPARATOR)) {
                        return true;
                    }
                }
            }
            // Otherwise expand alone decides.
            return expand != null && expand.isExpanded(accessorPath);
        }

        private List<Link> createLinks(ResourceItem item) {
            List<Link> itemLinks = new ArrayList<Link>();
            Path path = item.getPath();
            Link self = new Link(Link.SELF_REL, item.getName(), path, Link.Kind.ITEM);
            // Before V6 there is no context object, so the change indicator travels as a property
            // of the self link.
            if (!showContext) {
                self.getProperties().put(Link.CHANGE_INDICATOR_PROPERTY, item.getChangeIndicator());
            }
            itemLinks.add(self);
            itemLinks.add(new Link(Link.CANONICAL_REL, item.getName(), item.getCanonicalPath(), Link.Kind.ITEM));
            // Only a nested item has a parent link.
            ResourceItem parentItem = item.getParentItem();
            if (parentItem != null) {
                itemLinks.add(new Link(Link.PARENT_REL, parentItem.getName(), parentItem.getPath(), Link.Kind.ITEM));
            }
            for (Attribute attribute : item.getAttributes()) {
                LOVUtil.LOVResourceInfo lov = attribute.hasLov() ? attribute.getLOVResourceInfo() : null;
                if (lov != null) {
                    // The LOV link points at a top-level collection: the request's original base
                    // path, "/", the LOV's top-level display version, then its root resource name;
                    // the link is named after the list view object.
                    Path lovPath = new Path(context.getOriginalBasePath() + "/" + lov.getTopLevelDisplayVersion(),
                                            Collections.singletonList(lov.getRootResourceName()));
                    itemLinks.add(new Link(Link.LOV_REL, attribute.getAttrDef().getListBindingDef().getListVOName(),
                                           lovPath, Link.Kind.COLLECTION));
                } else if (attribute.isAttachment()) {
                    itemLinks.add(attribute.createContentLink(path));
                }
            }
            // A child link is added for every child, expanded or not.
            for (String childName : item.getChildNames()) {
                itemLinks.add(new Link(Link.CHILD_REL, childName, item.getChild(childName).getPath(),
                                       Link.Kind.COLLECTION));
            }
            return itemLinks;
        }

        private void writeLinks(List<Link> resourceLinks) throws IOException {
            // onlyData drops the whole array, not just its entries.
            if (onlyData) {
                return;
            }
            generator.writeStartArray(LINKS);
            for (Link link : resourceLinks) {
                // With no links parameter all links are written; otherwise only those whose rel is
                // listed, and the array is written even when none match.
                if (links == null || links.getLinksToShow().contains(link.getRel())) {
                    link.write(generator);
                }
            }
            generator.writeEndArray();
        }
    }

    /**
     * Creates an item, with its nested child items, in the current collection from the payload, and
     * makes it the current resource.
     */
    public static void createResource(ResourceProcessingContext context) throws IOException {
        ResourceTree tree = context.getResourceTree();
        // The current resource must be the collection to create in; afterwards the new item
        // replaces it as the current resource.
        tree.setCurrentResource(createItem(tree.getCurrentResource(), parsePayload(context)));
    }

    /**
     * Updates the current item from the payload: the attributes it has (those the item does not
     * have are left out), and its nested child items, by key, updated or created.
     */
    public static void updateResource(ResourceProcessingContext context) throws IOException {
        // Throws InvalidResourceTypeException when the current resource is not an item; attributes
        // missing from the payload keep their values.
        updateItem(getCurrentItem(context, OperationType.UPDATE), parsePayload(context), false);
    }

    /**
     * Replaces the current item with the payload: as an update, where the updatable attributes the
     * payload has no value for become null.
     */
    public static void replaceResource(ResourceProcessingContext context) throws IOException {
        updateItem(getCurrentItem(context, OperationType.REPLACEMENT), parsePayload(context), true);
    }

    /**
     * Updates the item of the current collection that has the key of the payload, or creates it
     * when there is none, and makes it the current resource.
     * @return true when the item was created
     */
    public static boolean upsertResource(ResourceProcessingContext context) throws IOException {
        ResourceTree tree = context.getResourceTree();
        ResourceCollection collection = (ResourceCollection) tree.getCurrentResource();
        ResourceDataGraph graph = parsePayload(context);
        // A payload without every key value matches nothing and is created; the return value tells
        // the caller which branch ran.
        ResourceItem item = findItem(collection, graph);
        tree.setCurrentResource(item == null ? createItem(collection, graph) : upsertItem(collection, item, graph));
        return item == null;
    }

    /**
     * Deletes the current item; with effective-date range properties, only its periods in the
     * range.
     */
    public static void deleteResource(ResourceProcessingContext context) {
        ResourceItem item = getCurrentItem(context, OperationType.DELETION);
        // The range delete is chosen by the context; otherwise the item is deleted as a whole.
        if (context.isEffectiveDateRangeOperation()) {
            new DeleteRangeAction(item, context.getEffectiveDateRangeProperties()).execute();
        } else {
            new DeleteAction(item).execute();
        }
    }

    private static ResourceItem getCurrentItem(ResourceProcessingContext context, OperationType operationType) {
        Resource resource = context.getResourceTree().getCurrentResource();
        if (!resource.isItem()) {
            // The message carries the operation type, such as update or deletion.
            throw new InvalidResourceTypeException(operationType.toString());
        }
        return (ResourceItem) resource;
    }

    private static ResourceDataGraph parsePayload(ResourceProcessingContext context) throws IOException {
        ResourceDataGraphManager manager = new ResourceDataGraphManager();
        // The parser fills the manager as it reads the payload; a null root graph means there was
        // no payload to read.
        context.getParserFactory().getResourceParser(manager).parse();
        ResourceDataGraph graph = manager.getRootResourceDataGraph();
        if (graph == null) {
            throw new NoInputPayloadException();
        }
        return graph;
    }

    private static ResourceItem createItem(Resource collection, ResourceDataGraph graph) {
        CreateAction action = new CreateAction(collection);
        // Strict, so a payload name the collection has no attribute of is rejected before the
        // create runs.
        action.setParameters(getAttributeValues(collection, graph, true));
        ActionResult<ResourceItem> result = action.execute();
        // A null result from the action is reported as a missing resource.
        if (result == null) {
            throw new ResourceNotFoundException();
        }
        ResourceItem item = result.getResult();
        // Children are written only after the parent exists, so they are created under the new
        // item.
        writeChildren(item, graph);
        return item;
    }

    private static void updateItem(ResourceItem item, ResourceDataGraph graph, boolean replace) {
        // Non-strict: names the item has no attribute of stay in the map with their raw values.
        Map<String, Object> values = getAttributeValues(item, graph, false);
        if (replace) {
            for (Attribute attribute : item.getAttributes()) {
                // Replace sets missing attributes to null only when updatable and neither
                // attachments nor effective-date attributes; with updatable A, B and C and a
                // payload of only A, the values become A's value, B null and C null.
                if (!values.containsKey(attribute.getName()) && attribute.isUpdatable() && !attribute.isAttachment() &&
                    !attribute.isEffectiveDateAttribute()) {
                    values.put(attribute.getName(), null);
                }
            }
        }
        UpdateAction action = new UpdateAction(item);
        action.setParameters(values);
        action.execute();
        // Nested children are written after the parent update has run.
        writeChildren(item, graph);
    }

    /**
     * Updates an item of the collection the way an upsert does: only when both the create and the
     * update of the collection are enabled.
     */
    private static ResourceItem upsertItem(ResourceCollection collection, ResourceItem item, ResourceDataGraph graph) {
        UpsertAction action = new UpsertAction(collection);
        // The item becomes the current row of the collection's row set before the enablement check
        // and before the update runs.
        collection.getRowSet().setCurrentRow(item.getNode().getRow());
        if (!action.isEnabled()) {
            throw new ActionNotEnabledException(action.getName());
        }
        updateItem(item, graph, false);
        return item;
    }

    /**
     * Writes the nested child items of the payload into the item's child collections: by key,
     * updating an existing child item or creating a new one.
     */
    private static void writeChildren(ResourceItem item, ResourceDataGraph graph) {
        // Each nested name must be a child accessor of the item, or the write fails with that
        // name.
        for (Map.Entry<String, List<ResourceDataGraph>> nested : graph.getNestedResources().entrySet()) {
            ResourceCollection child = item.getChild(nested.getKey());
            if (child == null) {
                throw new InvalidAttributeException(nested.getKey());
            }
            for (ResourceDataGraph childGraph : nested.getValue()) {
                // Each nested entry is matched by key: a match is updated under the upsert rule,
                // otherwise a new child item is created.
                ResourceItem childItem = findItem(child, childGraph);
                if (childItem == null) {
                    createItem(child, childGraph);
                } else {
                    upsertItem(child, childItem, childGraph);
                }
            }
        }
    }

    /**
     * @return the item of the collection with the key values of the payload, or null when the
     *         payload lacks a key value or no item has the key
     */
    private static ResourceItem findItem(ResourceCollection collection, ResourceDataGraph graph) {
        AttributeDef[] keyDefs = collection.getKeyAttributeDefs();
        Object[] keyValues = new Object[keyDefs.length];
        for (int i = 0; i < keyDefs.length; i++) {
            // Every key value must be a String in the payload; a missing value or one of another
            // type ends the search with null, so with a two-part key and only the first part
            // present, no item is found.
            Object value = graph.getAttributeList().get(keyDefs[i].getName());
            if (!(value instanceof String)) {
                return null;
            }
            keyValues[i] = RestTypeConverter.toJavaType((String) value, keyDefs[i].getJavaType());
        }
        // The converted values form one key in key-attribute order.
        return collection.findItem(new Key(keyValues));
    }

    /**
     * @param strict true to reject a name the resource has no attribute of; otherwise such values
     *        are kept as they are
     * @return the attribute values of the payload, converted to the attributes' types
     */
    private static Map<String, Object> getAttributeValues(Resource resource, ResourceDataGraph graph, boolean strict) {
        // A LinkedHashMap keeps the payload's attribute order for the action.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> value : graph.getAttributeList().entrySet()) {
            Attribute attribute = resource.getAttribute(value.getKey());
            if (attribute == null && strict) {
                throw new InvalidAttributeException(value.getKey());
            }
            // Only String values of known attributes are converted; other values, and values of
            // unknown names in non-strict mode, are kept as parsed.
            values.put(value.getKey(), attribute != null && value.getValue() instanceof String ?
                                       convert(attribute, (String) value.getValue()) : value.getValue());
        }
        return values;
    }
}
