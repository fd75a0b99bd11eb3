package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.MetadataModeParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.domain.PathSegment;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.RestURLEncoder;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap;

/**
 * Builds an OpenAPI or Swagger description of REST resources. Each top-level resource gets path
 * items for its collection, its item, its child collections (recursively), its subtypes and its
 * attributes with content links.
 */
@Concealed
public final class ResourceSwaggerHelper
{
  private final String basePath;
  private final EntityContentMapping entityContentMap;
  /**
   * Not final; it is read in full describe mode, when createPaths gets no resource description.
   */
  private List<ResourceDescription> topLevelResourceDescriptions;
  /**
   * Supplies the resource name for partial-description hrefs.
   */
  private Resource currentResource;

  // parameters of the current describe request
  private final ListParam fieldsParam;
  /**
   * Null when no partial description was requested. When set, every child collection is written as
   * an external reference.
   */
  private final PartialDescriptionParam partialDescParam;
  /**
   * Null means full metadata; only a minimal-metadata mode changes the catalog output.
   */
  private final MetadataModeParam metadataMode;
  /**
   * Turns a hyphen-joined resource name into a tag path, e.g. "Departments-Employees" becomes
   * "Departments/Employees". This matches the tags that createItemAndChildrenPaths builds for
   * children in a full describe.
   */
  private static final Pattern HYPHEN_PATTERN = Pattern.compile("-");

  private class OpenAPIGenerator
  {
    protected PayloadGenerator gen;
    protected String mode;

    /**
     * Writes one path item per attribute that has a content link. With a reference prefix the item
     * is only an external reference. Otherwise READ is always written, and REPLACE and DELETE only
     * for updatable attributes.
     */
    protected void createEnclosurePaths(List<Attribute> attributes,
                                        ResourceDescription resourceDescription,
                                        Set<String> tags,
                                        String nameForOpId,
                                        String partialDescRefPrefix,
                                        String nameWithoutRoot,
                                        String topLevelResourceName,
                                        boolean minimalCatalog)
      throws IOException
    {
      Path path = resourceDescription.getItemPath("");

      for (Attribute attr : attributes)
      {
        Link contentLink = attr.createContentLink(path);
        List<String> pathSegments = ResourceDescription.createSwaggerPathSegments(contentLink.getHref().getPathSegments());
        List<String> pathParameters = ResourceDescription.getPathParameters(pathSegments);
        // An empty base keeps the href relative to the API base path.
        String linkHref = new Path("", pathSegments).createHref();

        gen.writeStartObject(linkHref);

        if (partialDescRefPrefix != null)
        {
          writeExternalPathItemRef(partialDescRefPrefix, pathSegments);
        }
        else
        {
          writePathParameters(pathParameters, nameWithoutRoot, topLevelResourceName, minimalCatalog);

          writeEnclosureOperationObject(ResourceDescriber.Action.READ, attr, tags, nameForOpId);

          if (attr.isUpdatable())
          {
            writeEnclosureOperationObject(ResourceDescriber.Action.REPLACE, attr, tags, nameForOpId);
            writeEnclosureOperationObject(ResourceDescriber.Action.DELETE, attr, tags, nameForOpId);
          }
        }

        gen.writeEndObject(); // Path item object
      }
    }

    protected void writeEnclosureOperationObject(ResourceDescriber.Action action,
                                                 Attribute attr,
                                                 Set<String> tags,
                                                 String nameForOpId)
      throws IOException
    {
      // OpenAPI path item keys are lower-case HTTP method names, such as "get", "put" and
      // "delete".
      gen.writeStartObject(action.getHttpMethod().toLowerCase());
      writePathTags(tags);
      gen.writeStringField("summary", action.toString());
      gen.writeStringField("description", action.toString());
      // createEnclosurePaths passes only READ, REPLACE or DELETE here.
      String operationIdPrefix = null;
      if (action == ResourceDescriber.Action.READ) {
        operationIdPrefix = "get_";
      }
      else if (action == ResourceDescriber.Action.REPLACE) {
        operationIdPrefix = "replace_";
      }
      else if (action == ResourceDescriber.Action.DELETE) {
        operationIdPrefix = "delete_";
      }
      // e.g. READ with nameForOpId "Departments" and attribute "Photo" gives
      // "get_Departments-Photo".
      gen.writeStringField("operationId", operationIdPrefix+nameForOpId+"-"+attr.getName());
      String contentTypeHint = attr.getContentType();
      // Without a content type hint on the attribute, the body is declared as generic binary data.
      String contentType = contentTypeHint != null ? contentTypeHint : "application/octet-stream";
      if ( action == ResourceDescriber.Action.READ) {
        // GET on attribute only has responses/default
      }
      else if ( action == ResourceDescriber.Action.REPLACE) {
        gen.writeStartObject("requestBody");      
        gen.writeStringField("description",
                             getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION"));
        gen.writeStartObject("content");
        gen.writeStartObject(contentType);
        gen.writeStartObject("schema");
        gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
        gen.writeStringField("format", "binary");
        gen.writeEndObject(); // Schema object.
        gen.writeEndObject(); // Specific content object like for JSON.
        gen.writeEndObject(); // Content object.
        gen.writeEndObject(); // Request body object.
      }
      // DELETE on attribute has no request body
      gen.writeStartObject("responses");
      // The field name is written on its own, so the response objects below start with a null
      // name.
      gen.writeFieldName("default");

      if (action == ResourceDescriber.Action.READ)
      {
        gen.writeStartObject(null); // start response definition
        gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
        gen.writeStartObject("content");
        gen.writeStartObject(contentType);
        gen.writeStartObject("schema");
        gen.writeStringField("type", JsonTypeMap.JSONType.STRING.toString());
        gen.writeStringField("format", "binary");
        gen.writeEndObject(); // Schema object.
        gen.writeEndObject(); // Specific content object like for JSON.
        gen.writeEndObject(); // Content object.
        gen.writeEndObject(); // Response object
      }
      else
      {
        // REPLACE and DELETE return no body, so their default response has only a description.
        gen.writeStartObject(null); // start response definition
        gen.writeStringField("description", getLocalisedDescriptionFromBundle("NO_CONTENT_RESPONSE_DESCRIPTION"));
        gen.writeEndObject();
      }

      // End responses
      gen.writeEndObject();

      // End action object.
      gen.writeEndObject();
    }

    /**
     * When resourceDescToUse is non-null, only that resource is described and the name arguments
     * are used as given. When it is null, every top-level description is described and
     * resourceName and nameWithoutRoot are overwritten per resource.
     */
    protected void createPaths(String commonObjRefPrefix,
                               ResourceDescription resourceDescToUse,
                               String resourceName,
                               String nameWithoutRoot,
                               FunctionalLogger logger)
      throws IOException
    {
      if ( resourceDescToUse != null ) { // time to describe resource
        String tagName = HYPHEN_PATTERN.matcher(resourceName).replaceAll("/");

        ResourceDescription.CollectionSection collectionSection = resourceDescToUse.createCollectionSection();
        ResourceDescription.ResourceAnnotationsSection annotations = resourceDescToUse.createResourceAnnotationsSection();
        // Insertion order puts annotation keywords before the resource tag, and the set drops
        // repeated keywords.
        Set<String> tags = new LinkedHashSet<>();

        if (annotations != null)
        {
          tags.addAll(annotations.getKeyWordList());
        }

        tags.add(tagName);

        // A single-resource describe always counts the resource as of interest, since no fields
        // filter is consulted here.
        List<ActionDescription> collectionActionDescriptions =
        configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, true));

        List<Link> links = collectionSection.createLinks("", collectionActionDescriptions);
        // INVOKE actions are moved into a map keyed by action name. The list keeps only the
        // standard actions, which are written under the self link; each custom action gets its own
        // path under its action link.
        List<ActionDescription> standardActions = new ArrayList<>(collectionActionDescriptions);
        Map<String, ActionDescription> customActionsMap = new HashMap<>();
 
        for (ActionDescription actionDesc : collectionActionDescriptions)
        {
          if (actionDesc.getType() == ActionType.INVOKE)
          {
            customActionsMap.put(actionDesc.getName(), actionDesc);
            standardActions.remove(actionDesc);
          }

        }

        for (Link link : links)
        {
          if (Link.SELF_REL == link.getRel()) // should match this form .../employees
          {
            logger.beginActivity(Level.FINER, mode + " Collection self link path for " + resourceName);

            createPaths(resourceName, resourceDescToUse, link, standardActions, tags,
                        true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, false);

            logger.endCurrentActivity();
          }
          else if (Link.ACTION_REL == link.getRel())
          {
            String customActionName = link.getName();
            logger.beginActivity(Level.FINER, mode + " Collection action link path for custom action " + customActionName + " of " + resourceName);

            createPaths(resourceName, resourceDescToUse, link,
                        Arrays.asList(customActionsMap.get(customActionName)), tags,
                        true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, false);

            logger.endCurrentActivity();
          }
        }

        createItemAndChildrenPaths(resourceName, tagName,
                                   nameWithoutRoot,
                                   tags, resourceDescToUse, logger,
                                   standardActions,
                                   null, commonObjRefPrefix, true, resourceName, false);

      } else { // full describe
        // In ignore-catalog-errors mode each top-level resource is written into a buffer. A
        // resource that fails is dropped through discardBuffer, and the remaining resources are
        // still described.
        boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
        boolean minimalCatalog = metadataMode != null && metadataMode.isShowingMinimalMetadata();
        for (ResourceDescription resourceDescription : topLevelResourceDescriptions) {
          try
          {
            if (isIgnoreCatalogErrors)
            {
              gen.beginBuffering();
            }

            boolean isPartialDescription = partialDescParam != null;

            // The parameters are reassigned for every top-level resource. nameWithoutRoot starts
            // empty so that child names begin with no dotted prefix.
            resourceName = resourceDescription.getName();
            String tagName = resourceName;
            nameWithoutRoot = "";

            ResourceDescription.CollectionSection collectionSection = resourceDescription.createCollectionSection();
            ResourceDescription.ResourceAnnotationsSection annotations = resourceDescription.createResourceAnnotationsSection();
            Set<String> tags = new LinkedHashSet<>();

            if (annotations != null) {
              tags.addAll(annotations.getKeyWordList());
            }

            tags.add(tagName);
            Set<String> attributeFilterList = null;

            if (fieldsParam != null) {
              attributeFilterList = fieldsParam.getAttributeFilterList();
            }

            // With no fields parameter the filter stays null and the whole resource is of
            // interest. An explicitly empty filter leaves it out.
            boolean interestedInResource = (attributeFilterList == null) || !attributeFilterList.isEmpty();

            List<ActionDescription> collectionActionDescriptions =
              configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, interestedInResource));

            List<Link> links = collectionSection.createLinks("", collectionActionDescriptions);
            List<ActionDescription> standardActions = new ArrayList<>(collectionActionDescriptions);
            Map<String, ActionDescription> customActionsMap = new HashMap<>();

            for (ActionDescription actionDesc : collectionActionDescriptions) {
              if (actionDesc.getType() == ActionType.INVOKE) {
                customActionsMap.put(actionDesc.getName(), actionDesc);
                standardActions.remove(actionDesc);
              }

            }

            for (Link link : links) {
              if (Link.SELF_REL == link.getRel()) // should match this form .../employees
              {
                logger.beginActivity(Level.FINER, mode + " Collection self link path for " + resourceName);

                createPaths(resourceName, resourceDescription, link, standardActions, tags,
                            true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, minimalCatalog);

                logger.endCurrentActivity();
              }
              else if (Link.ACTION_REL == link.getRel())
              {
                String customActionName = link.getName();
                logger.beginActivity(Level.FINER, mode + " Collection action link path for custom action " + customActionName + " of " + resourceName);

                createPaths(resourceName, resourceDescription, link,
                            Arrays.asList(customActionsMap.get(customActionName)), tags,
                            true, true, null, commonObjRefPrefix, nameWithoutRoot, resourceName, minimalCatalog);

                logger.endCurrentActivity();
              }
            }

            createItemAndChildrenPaths(resourceName, tagName,
                                       nameWithoutRoot,
                                       tags, resourceDescription, logger,
                                       standardActions,
                                       null, commonObjRefPrefix, interestedInResource, resourceName, minimalCatalog);

            if (isIgnoreCatalogErrors)
            {
              gen.endBuffering();
            }
          }
          catch (Throwable t)
          {
            logger.severe("Error describing resource " + resourceDescription.getName(), t);

            if (isIgnoreCatalogErrors)
            {
              gen.discardBuffer();
            }
            else
            {
              if (t instanceof IOException)
              {
                throw (IOException) t;
              }

              if (t instanceof RuntimeException)
              {
                throw (RuntimeException) t;
              }
              throw new JboException(t);
            }
          }
        }
      }
    }

    /**
     * Writes the item path of parentDescription, then for each child link writes the child
     * collection paths and recurses into the child. Subtype and enclosure paths follow only if the
     * parent is of interest.
     */
    private void createItemAndChildrenPaths(String parentName, String parentTagName, String nameWithoutRoot,
                                            Set<String> parentTags, ResourceDescription parentDescription,
                                            FunctionalLogger logger,
                                            List<ActionDescription> parentCollectionStandardActions,
                                            String parentPartialDescRefPrefix, String commonObjRefPrefix,
                                            boolean interestedInParentResource, String topLevelResourceName, boolean minimalCatalog)
      throws IOException
    {
      ResourceDescription.ItemSection itemSection = parentDescription.createItemSection();
      List<ActionDescription> itemActionDescriptions =
        configureActionDescriptions(itemSection.createActionDescriptions(entityContentMap, interestedInParentResource));

      List<Link> parentItemLinks = itemSection.createLinks("", itemActionDescriptions, false,
                                                           fieldsParam != null);
      List<ActionDescription> parentItemStandardActions = new ArrayList<>(itemActionDescriptions);
      Map<String, ActionDescription> parentItemCustomActionsMap = new HashMap<>();

      for (ActionDescription actionDesc : itemActionDescriptions) {
        if (actionDesc.getType() == ActionType.INVOKE) {
          parentItemCustomActionsMap.put(actionDesc.getName(), actionDesc);
          parentItemStandardActions.remove(actionDesc);
        }
      }

      // Collects child names for createPathsForSubTypes, without repeats and in link order.
      Set<String> childrenNames = new LinkedHashSet<>();
      Map<String, Set<String>> accessorFilterMap = null;

      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (Link link : parentItemLinks) {
        if (Link.CHILD_REL == link.getRel()) { // child
          String childName = link.getName();

          childrenNames.add(childName);
          String childNameWithoutRoot = null;

          // Dotted path of child names below the top-level resource, e.g. "Employees" directly
          // under the root, then "Employees.Skills". It is the key into the accessor filter map
          // and the value of the partial-description parameter.
          if (!nameWithoutRoot.isEmpty())
          {
            childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
          }
          else
          {
            childNameWithoutRoot = childName;
          }

          ResourceDescription childDescription = parentDescription.createChildDescription(childName);

          childDescription.setAnnotationsShowable(true);

          String childTagName = parentTagName + '/' + childName;
          // The tag joins names with '/' and the full name joins them with '-', e.g.
          // "Departments/Employees" and "Departments-Employees".
          String fullChildName = parentName + "-" + childName;

          ResourceDescription.CollectionSection childCollectionSection =
            childDescription.createCollectionSection();
          ResourceDescription.ResourceAnnotationsSection childAnnotations =
            childDescription.createResourceAnnotationsSection();
          Set<String> tags = new LinkedHashSet<>();

          if (childAnnotations != null)
          {
            tags.addAll(childAnnotations.getKeyWordList());
          }

          tags.add(childTagName);
          Set<String> attributeFilterList = null;

          if (accessorFilterMap != null)
          {
            attributeFilterList = accessorFilterMap.get(childNameWithoutRoot);
          }

          // With no entry for this child in the filter map, all of the child is of interest. An
          // empty set means none of its attributes were asked for.
          boolean interestedInResource = (attributeFilterList == null) || !attributeFilterList.isEmpty();
          List<ActionDescription> childCollectionActionDescriptions =
              configureActionDescriptions(childCollectionSection.createActionDescriptions(entityContentMap, interestedInResource));
          List<ActionDescription> childCollectionStandardActions = new ArrayList<>(childCollectionActionDescriptions);
          Map<String, ActionDescription> childCollectionCustomActionsMap = new HashMap<>();

          for (ActionDescription actionDesc : childCollectionActionDescriptions) {
            if (actionDesc.getType() == ActionType.INVOKE) {
              childCollectionCustomActionsMap.put(actionDesc.getName(), actionDesc);
              childCollectionStandardActions.remove(actionDesc);
            }

          }

          String partialDescRefPrefix = null;

          // A child is written only as an external reference in two cases: a fields filter exists
          // but has no entry for this child, or a partial description was requested at all.
          if ( (accessorFilterMap != null && !accessorFilterMap.containsKey(childNameWithoutRoot)) ||
               partialDescParam != null)
          {
            // The reference points at the describe of the current resource, with the
            // partial-description parameter set to the encoded dotted child name. currentResource
            // must be set before any child reaches this branch.
            Path partialDescPath = new Path(basePath,
                                            createResourceDescribePaths(currentResource.getName()));

            partialDescPath.addParameter(new PathSegment(new StringBuilder(PartialDescriptionParam.NAME)
                                                             .append('=')
                                                             .append(RestURLEncoder
                                                                         .encodeSegment(childNameWithoutRoot))
                                                             .toString(),
                                                         true));
            partialDescRefPrefix =
                partialDescPath.createHref();
          }

          List<Link> childCollectionLinks = childCollectionSection.createLinks("", childCollectionActionDescriptions);

          for (Link childCollectionLink : childCollectionLinks) {
            if (Link.SELF_REL == childCollectionLink.getRel()) {
              logger.beginActivity(Level.FINER, mode + " Collection self link path for " + fullChildName);

              createPaths(fullChildName, childDescription, link,
                          childCollectionStandardActions, tags, true, false, partialDescRefPrefix,
                          commonObjRefPrefix, childNameWithoutRoot, topLevelResourceName, minimalCatalog);

              logger.endCurrentActivity();
            }
            else if (Link.ACTION_REL == childCollectionLink.getRel() && partialDescRefPrefix == null)
            {
                String childCollectionCustomActionName = childCollectionLink.getName();

                logger.beginActivity(Level.FINER, mode + " Collection action link path for " + fullChildName);

                createPaths(fullChildName, childDescription, childCollectionLink,
                            Arrays.asList(childCollectionCustomActionsMap.get(childCollectionCustomActionName)),
                            tags, true, false, partialDescRefPrefix,
                            commonObjRefPrefix, childNameWithoutRoot, topLevelResourceName, minimalCatalog);

                logger.endCurrentActivity();
            }
          }

          // Recursion stops at a child described by reference, because its item, descendants and
          // enclosures come from the referenced partial description.
          if (partialDescRefPrefix == null)
          {
          createItemAndChildrenPaths(fullChildName, childTagName, childNameWithoutRoot,
                                                           tags, childDescription, logger,
                                                           childCollectionStandardActions,
                                                           partialDescRefPrefix,
                                                           commonObjRefPrefix, interestedInResource, topLevelResourceName, minimalCatalog);
          }
        } else if (Link.SELF_REL == link.getRel()) // should match this form: ../employees/{key}
        {
          logger.beginActivity(Level.FINER, mode + " Item self link path for " + parentName);
          createPaths(parentName, parentDescription, link, parentItemStandardActions, parentTags,
                      false, false, parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);
          logger.endCurrentActivity();
        }
        else if (Link.ACTION_REL == link.getRel()) {
          String itemCustomActionName = link.getName();

          logger.beginActivity(Level.FINER, mode + " Item action link path for " + itemCustomActionName + " of " + parentName);
          createPaths(parentName, parentDescription, link,
                      Arrays.asList(parentItemCustomActionsMap.get(itemCustomActionName)),
                      parentTags, false, false, parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

          logger.endCurrentActivity();
        }
      }

      // When a filter excludes the parent itself, its subtype and enclosure paths are not written,
      // though its children still are.
      if (interestedInParentResource)
      {
        createPathsForSubTypes(parentName, parentTagName, parentDescription,
                               parentCollectionStandardActions, parentItemStandardActions, childrenNames,
                               parentPartialDescRefPrefix, commonObjRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

        logger.beginActivity(Level.FINER, mode + " Enclosure paths for " + parentName);

        createEnclosurePaths(itemSection.getAttributesWithLink(), parentDescription,
                             parentTags, parentName, parentPartialDescRefPrefix, nameWithoutRoot, topLevelResourceName, minimalCatalog);

        logger.endCurrentActivity();
      }
    }
  }

  /**
   * Swagger 2.0 variant. It has no servers or components section, and all references point into
   * the local "#/definitions/" section.
   */
  private class SwaggerGenerator extends OpenAPIGenerator
  {
    SwaggerGenerator(PayloadGenerator generator)
    {
      super(generator);
      mode = "Swagger 2.0";
    }

    @Override
    protected void writeOpenAPIOrSwaggerVersion()
      throws IOException
    {
      gen.writeStringField("swagger", "2.0");
    }

    @Override
    protected void createServers(FunctionalLogger logger) throws IOException
    {
      // do nothing, not applicable
    }

    @Override
    protected void startComponentsSection(FunctionalLogger logger) throws IOException
    {
      // do nothing, not applicable
    }

    @Override
    protected void startSchemasOrDefinitionsSection() throws IOException
    {
      gen.writeStartObject("definitions");
    }

    @Override
    protected void writePropertiesForContext()
      throws IOException
    {    
      // not applicable

    }
    
    @Override
    protected void writeEndContext()
      throws IOException
    {
      // do nothing not applicable
    }

    @Override
    protected void writeRefForLinksItems()
      throws IOException
    {
      writeRefObject("items", "#/definitions/link");
    }
    
    @Override
    protected void writeChangeIndicatorInLinkDefinitionIfRequired()
      throws IOException
    {
      writeChangeIndicatorInLinkDefinition();
    }

    /**
     * Swagger refs are always local, so the common object prefix is ignored.
     */
    @Override
    protected void writeRefToCollectionPropertiesDefinition(String commonObjectRefPrefix)
      throws IOException
    {
      writeRefObject(null, "#/definitions/CollectionProperties");
    }
    
    @Override
    protected void writeRefToItemResponseDefinition(String definitionName, String partialDescPrefix)
      throws IOException
    {
      // e.g. definitionName "Departments" refers to "#/definitions/Departments-item-response",
      // under the "items" key.
      writeRefObject("items", "#/definitions/" + definitionName + "-item" + "-response");
    }


    @Override
    protected List<ActionDescription> 
              configureActionDescriptionsBeforeItemDefinition(boolean needCustomActions,
                                                              ResourceDescription.ItemSection itemSection)
      throws IOException
    {
      // Swagger writes no actions ahead of the item definition, whatever the arguments.
      return Collections.emptyList();
    }

    @Override
    protected void writeRefsToItemPropertiesAndItemSchema(String itemSchemaName, String commonObjectRefPrefix)
      throws IOException
    {
      writeRefObject(null, "#/definitions/ItemProperties");
      // e.g. itemSchemaName "Departments" refers to "#/definitions/Departments-item" after the
      // shared ItemProperties.
      writeRefObject(null, "#/definitions/" + itemSchemaName + "-item");
    }

    @Override
    protected void writeRefToChildCollectionDefinition(String childSchemaName, String partialDescPrefix)
      throws IOException
    {
      // The partial description prefix is ignored; the child collection is always referenced
      // locally.
      writeRefObject(null, "#/definitions/" + childSchemaName);
    }    
    
    @Override
    protected String getRefPrefix()
    {
      return "";
    }
  }

}
