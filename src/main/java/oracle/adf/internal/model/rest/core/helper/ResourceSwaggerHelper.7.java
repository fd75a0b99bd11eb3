package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.ListParam;
import oracle.adf.internal.model.rest.core.common.parameter.PartialDescriptionParam;
import oracle.adf.internal.model.rest.core.domain.ActionDescription;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.CollectionSection;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.ItemSection;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.TupleForAttrsAndVLs;
import oracle.adf.internal.model.rest.core.domain.ResourceDescription.ViewDefBasedDescription;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap.JSONType;
import oracle.jbo.server.OperationAnnotation;
import oracle.jbo.server.OperationAnnotation.OperationParamAnnotation;

/**
 * Writes OpenAPI component entries such as global parameters, request bodies, response headers and
 * item responses for REST resource descriptions. An optional fields filter and partial-description
 * parameter narrow the output.
 */
@Concealed
public final class ResourceSwaggerHelper
{
  private final EntityContentMapping entityContentMap;
  private List<ResourceDescription> topLevelResourceDescriptions;
  private final ListParam fieldsParam;
  private final PartialDescriptionParam partialDescParam;

  private final boolean showCommonObjectsOnly;

  /**
   * All output goes through gen. mode is used only as a prefix in log messages.
   */
  private class OpenAPIGenerator
  {
    protected PayloadGenerator gen;

    protected String mode;

    protected void processGlobalParametersForChild(ResourceDescription parentDesc,
      String parentName,
      String childNameWithoutRoot,
      String childName,
      String parentPathParamName,
      FunctionalLogger logger,
      boolean isLOVChild,
      boolean allowParamDefinition,
      boolean allowSubTypeParamDefinition) throws IOException
    {
      ResourceDescription childDesc = parentDesc.createChildDescription(childName);
      // make the whole annotations chain showable
      childDesc.setAnnotationsShowable(true);
      // Component names join levels with "-", for example "Dept" and "Emp" give "Dept-Emp". Path
      // parameter names join with "_" and use the escaped child name.
      String childParamName = parentName + "-" + childName;
      String childPathParamName = parentPathParamName + "_" + ResourceDescription.escapeDelimiterInName(childName);
      if (allowParamDefinition)
      {
        logger.beginActivity(Level.FINER, mode + " Global finder parameter for " + childParamName);
        createGlobalFinderParameter(childParamName, childDesc);
        logger.endCurrentActivity();
      }
      // Empty sets make createChildrenGlobalParameters return at once, which ends the recursion
      // for this branch.
      Set<String> childrenNames = Collections.emptySet();
      Set<String> lovChildrenNames = Collections.emptySet();
      if (!isLOVChild) // Child resource
      {
        writeGlobalItemRequestParameter(logger, childParamName, childDesc);
        // For createChildrenGlobalParameters
        childrenNames = new LinkedHashSet<>(childDesc.getChildrenNames());
        Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
        ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
        // This is a live key view of the item section's map. Only the copy, nonLovChildrenNames,
        // is modified.
        lovChildrenNames = itemSection.getListVONamesMap().keySet();
        nonLovChildrenNames.removeAll(lovChildrenNames);

        if (allowParamDefinition)
        {
          logger.beginActivity(Level.FINER, mode + " Global path parameter for " + childParamName);
          createGlobalPathParameter(childDesc, childPathParamName, allowSubTypeParamDefinition, nonLovChildrenNames);
          logger.endCurrentActivity();
        }
      }
      createChildrenGlobalParameters(childParamName, childPathParamName, childNameWithoutRoot, childDesc,
        childrenNames, lovChildrenNames, logger);
    }

    protected void createChildrenGlobalParameters(String parentName,
      String parentPathParamName,
      String nameWithoutRoot,
      ResourceDescription parentDesc,
      Set<String> parentChildrenNames,
      Set<String> parentLovChildrenNames,
      FunctionalLogger logger) throws IOException
    {
      // An empty set writes nothing and is also what ends the recursion.
      if (parentChildrenNames.isEmpty())
        return;

      // A null map means no fields filter, so every non-LOV child gets all definitions.
      Map<String, Set<String>> accessorFilterMap = null;
      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (String childName : parentChildrenNames)
      {
        // LOV accessors get no global parameters of their own, so every child passed on below is a
        // regular child.
        boolean isLOVChild = parentLovChildrenNames.contains(childName);
        // if childName is an LOV accessor, we don't need to create the list of
        // global parameters for that resource
        if (isLOVChild)
          continue;
        String childNameWithoutRoot = childName;
        // Builds the dotted path used as the key in the fields filter, for example "Emp" under
        // "Dept" gives "Dept.Emp". Top-level children have no prefix.
        if (!nameWithoutRoot.isEmpty())
        {
          childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
        }

        boolean allowParamDefinition;
        boolean allowSubTypeParamDefinition;
        Set<String> attributeFilterSet = null;
        if (accessorFilterMap == null)
        {
          allowParamDefinition = true;
          allowSubTypeParamDefinition = true;
        }
        else
        {
          // With a fields filter present, a child gets parameter definitions only if its dotted
          // path is a key of the accessor filter map. Its descendants are still visited either
          // way.
          allowParamDefinition = accessorFilterMap.containsKey(childNameWithoutRoot);
          attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
          // Subtype parameters are suppressed only when the accessor is listed in the fields
          // filter with an empty attribute set. A missing set or a non-empty set allows them.
          allowSubTypeParamDefinition = attributeFilterSet == null || !attributeFilterSet.isEmpty() ? true : false;
        }

        processGlobalParametersForChild(parentDesc, parentName, childNameWithoutRoot, childName,
          parentPathParamName, logger, isLOVChild, allowParamDefinition, allowSubTypeParamDefinition);
      }
    }

    private void createGlobalItemRequestBody(String name, ResourceDescription resourceDescription,
      Set<String> childrenNames,
      String postRequestDescription,
      String patchRequestDescription,
      boolean loadSubTypeRequestBodies) throws IOException
    {
      // This is the fallback text for POST and PATCH bodies that have no request-parameter
      // annotation.
      String desc = getLocalisedDescriptionFromBundle("BODY_REQUEST_PARAMETER_DESCRIPTION");
      if (postRequestDescription == null)
      {
        postRequestDescription = desc;
      }
      if (patchRequestDescription == null)
      {
        patchRequestDescription = desc;
      }

      createGlobalItemRequestBody(name, "-post", postRequestDescription);
      createGlobalItemRequestBody(name, "-patch", patchRequestDescription);

      // Subtype request bodies are written only for a polymorphic resource when the caller allows
      // them.
      boolean showPolymorphicData = resourceDescription.isResourcePolymorphic() && loadSubTypeRequestBodies;

      if (showPolymorphicData)
      {
        Map<String, ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
        // Seeded with the regular non-LOV children so a subtype view link that duplicates one of
        // them is skipped. The set is shared across all subtypes, so a view link common to several
        // subtypes is written once.
        Set<String> childrenEncountered = new HashSet<>(childrenNames);
        for (Map.Entry<String, ViewDefBasedDescription> entry : discrMapping.entrySet())
        {
          ViewDefBasedDescription subTypeDesc = entry.getValue();

          TupleForAttrsAndVLs tuple =
            subTypeDesc.resolveAttrsAndViewLinks(false, true);
          Map<String, ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
          createChildrenGlobalItemRequestBody(name, resourceDescription, viewLinkMap, childrenEncountered, desc);
        }
      }
    }

    private void createChildrenGlobalItemRequestBody(String name, ResourceDescription resourceDesc,
      Map<String, ViewDefBasedDescription> viewLinkMap,
      Set<String> childrenEncountered,
      String desc) throws IOException
    {
      if (viewLinkMap == null || viewLinkMap.isEmpty())
      {
        return;
      }

      for (Map.Entry<String, ViewDefBasedDescription> vlEntry : viewLinkMap.entrySet())
      {
        String viewLinkName = vlEntry.getKey();
        if (childrenEncountered != null)
        {
          if (childrenEncountered.contains(viewLinkName))
          {
            continue;
          }
          // The name is recorded before the canGenerateDescription check. A view link skipped here
          // is therefore also skipped for every later subtype.
          childrenEncountered.add(viewLinkName);
        }
        ViewDefBasedDescription destEnd = vlEntry.getValue();
        // For example, "Dept" and view link "Emp" give "Dept-Emp". Nested levels keep appending,
        // as in "Dept-Emp-Addr".
        String childRequestBodyName = name + "-" + viewLinkName;
        if (!destEnd.canGenerateDescription())
        {
          continue;
        }
        TupleForAttrsAndVLs tuple = destEnd.resolveAttrsAndViewLinks(false, true);
        Map<String, ViewDefBasedDescription> childViewLinkMap =
          tuple.getViewLinkMap();
        createGlobalItemRequestBody(childRequestBodyName, "-post", desc);
        createGlobalItemRequestBody(childRequestBodyName, "-patch", desc);
        // Passes null, so below the first level view link names are not checked for duplicates.
        createChildrenGlobalItemRequestBody(childRequestBodyName, resourceDesc, childViewLinkMap, null, desc);
      }
    }

    /**
     * For example, name "Dept" and method "-post" write the body "Dept-item-post-request", which
     * refers to the schema of the same name. The two names must stay in step.
     */
    private void createGlobalItemRequestBody(String name, String method, String desc) throws IOException
    {
      gen.writeStartObject(name + "-item" + method + "-request");

      gen.writeStringField("description", desc);

      gen.writeStartObject("content");
      gen.writeStartObject(new MediaType("application", PayloadType.JSON.toString()).toString());
      writeRefObject("schema", "#/components/schemas/" + name + "-item" + method + "-request");
      gen.writeEndObject();
      gen.writeEndObject();

      gen.writeEndObject();
    }

    /**
     * An UPSERT annotation is preferred over a CREATE one. If several actions share a type, the
     * last one in the list wins. Returns null when nothing applies, and the caller then uses the
     * bundle description.
     */
    private String getPostRequestDescription(ResourceDescription resourceDescription)
    {
      // Retrieve the bodyParam annotation for post method.
      ActionDescription upsertActionDescription = null;
      ActionDescription createActionDescription = null;

      CollectionSection collectionSection = resourceDescription.createCollectionSection();
      List<ActionDescription> collectionActionDescriptions = configureActionDescriptions(
        collectionSection.createActionDescriptions(entityContentMap, false));
      if (!collectionActionDescriptions.isEmpty())
      {
        for (ActionDescription collectionActionDescription : collectionActionDescriptions)
        {
          if (collectionActionDescription.getType() == ActionType.CREATE)
          {
            createActionDescription = collectionActionDescription;
          }
          else if (collectionActionDescription.getType() == ActionType.UPSERT)
          {
            upsertActionDescription = collectionActionDescription;
          }
        }
      }

      OperationAnnotation opAn = null;
      if (upsertActionDescription != null)
      {
        opAn = upsertActionDescription.getAnnotation();
      }
      if (opAn == null && createActionDescription != null)
      {
        opAn = createActionDescription.getAnnotation();
      }

      if (opAn != null)
      {
        OperationParamAnnotation postRequestParamAnnotation = opAn.getStandardOperationRequestParameterAnnotation();
        if (postRequestParamAnnotation != null)
        {
          return postRequestParamAnnotation.getDescription(resourceDescription.getLocaleContext());
        }
      }
      return null;
    }

    private String getPatchRequestDescription(ResourceDescription resourceDescription)
    {
      // Retrieve the bodyParam annotation for patch method.
      ItemSection itemSection = resourceDescription.createItemSection();
      List<ActionDescription> itemActionDescriptions = configureActionDescriptions(
        itemSection.createActionDescriptions(entityContentMap, false));
      if (!itemActionDescriptions.isEmpty())
      {
        ActionDescription patchActionDescription = null;
        for (ActionDescription itemActionDescription : itemActionDescriptions)
        {
          // Unlike the POST lookup, the first UPDATE action wins.
          if (itemActionDescription.getType() == ActionType.UPDATE)
          {
            patchActionDescription = itemActionDescription;
            break;
          }
        }
        if (patchActionDescription != null)
        {
          OperationAnnotation opAn = patchActionDescription.getAnnotation();
          if (opAn != null)
          {
            OperationParamAnnotation patchRequestParamAnnotation = opAn.getStandardOperationRequestParameterAnnotation();
            if (patchRequestParamAnnotation != null)
            {
              return patchRequestParamAnnotation.getDescription(resourceDescription.getLocaleContext());
            }
          }
        }
      }

      return null;
    }

    private void createGlobalItemRequestBodies(ResourceDescription resourceDescToUse, String resourceName, String nameWithoutRoot,
      FunctionalLogger logger) throws IOException
    {
      if (resourceDescToUse != null) // Request bodies only for the given resource
      {
        Set<String> childrenNames = new LinkedHashSet<>(resourceDescToUse.getChildrenNames());
        Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
        ResourceDescription.ItemSection itemSection = resourceDescToUse.createItemSection();
        Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
        nonLovChildrenNames.removeAll(lovChildrenNames);

        logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + resourceName);
        // For a single given resource only its own bodies are written, with no children. Subtype
        // bodies are always loaded here, whatever the fields filter says.
        createGlobalItemRequestBody(resourceName, resourceDescToUse, nonLovChildrenNames,
          getPostRequestDescription(resourceDescToUse), getPatchRequestDescription(resourceDescToUse), true);
        logger.endCurrentActivity();
      }
      else // Describe all top-level resources and recurse into their children.
      {
        boolean isIgnoreCatalogErrors = RESTUtil.isIgnoreCatalogErrors();
        for (ResourceDescription resourceDescription : topLevelResourceDescriptions)
        {
          try
          {
            // Each resource is buffered separately so a failure discards only that resource's
            // partial output. Without this, a half-written object would remain in the document.
            if (isIgnoreCatalogErrors)
            {
              // begin buffered, to allow discard in case of exception
              gen.beginBuffering();
            }
            // True when a partial description was requested.
            boolean isPartialDescription = (partialDescParam != null);
            // Both parameters are overwritten for every top-level resource, so the values the
            // caller passed are not used in this branch.
            resourceName = resourceDescription.getName();
            nameWithoutRoot = "";
            Set<String> childrenNames = new LinkedHashSet<>(resourceDescription.getChildrenNames());
            Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
            ResourceDescription.ItemSection itemSection = resourceDescription.createItemSection();
            Set<String> lovChildrenNames = itemSection.getListVONamesMap().keySet();
            nonLovChildrenNames.removeAll(lovChildrenNames);
            Set<String> attributeFilterSet = null;
            if (fieldsParam != null)
            {
              attributeFilterSet = fieldsParam.getAttributeFilterList();
            }

            logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + resourceName);
            createGlobalItemRequestBody(resourceName, resourceDescription, nonLovChildrenNames,
              getPostRequestDescription(resourceDescription), getPatchRequestDescription(resourceDescription),
              (attributeFilterSet == null || !attributeFilterSet.isEmpty()) ? true : false);
            logger.endCurrentActivity();

            createChildrenGlobalItemRequestBodies(resourceName, nameWithoutRoot, resourceDescription, logger,
              childrenNames, lovChildrenNames);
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
              else if (t instanceof RuntimeException)
              {
                throw (RuntimeException) t;
              }
              throw new JboException(t);
            }
          }
        }
      }
    }

    private void createChildrenGlobalItemRequestBodies(String parentName,
      String nameWithoutRoot,
      ResourceDescription parentDesc,
      FunctionalLogger logger,
      Set<String> parentChildrenNames,
      Set<String> parentLovChildrenNames) throws IOException
    {
      if (parentChildrenNames.isEmpty())
        return;

      Map<String, Set<String>> accessorFilterMap = null;
      if (fieldsParam != null)
      {
        accessorFilterMap = fieldsParam.getAccessorFilterMap();
      }

      for (String childName : parentChildrenNames)
      {
        ResourceDescription childDesc = parentDesc.createChildDescription(childName);
        // make the whole annotations chain showable
        childDesc.setAnnotationsShowable(true);
        String childParamName = parentName + "-" + childName;
        Set<String> childrenNames = Collections.emptySet();
        Set<String> lovChildrenNames = Collections.emptySet();
        // Stays null for an LOV child. That is harmless because the recursive call then gets an
        // empty children set and returns before it reads nameWithoutRoot.
        String childNameWithoutRoot = null;
        if (!parentLovChildrenNames.contains(childName)) // Child resource
        {
          // For the recursive call below
          childrenNames = new LinkedHashSet<>(childDesc.getChildrenNames());
          Set<String> nonLovChildrenNames = new LinkedHashSet<>(childrenNames);
          ResourceDescription.ItemSection itemSection = childDesc.createItemSection();
          lovChildrenNames = itemSection.getListVONamesMap().keySet();
          nonLovChildrenNames.removeAll(lovChildrenNames);

          if (!nameWithoutRoot.isEmpty())
          {
            childNameWithoutRoot = new StringBuilder(nameWithoutRoot).append('.').append(childName).toString();
          }
          else
          {
            childNameWithoutRoot = childName;
          }

          // A child left out by the fields filter gets no request body. The recursion below still
          // runs, so descendants named in the filter are still described.
          if (accessorFilterMap == null || accessorFilterMap.containsKey(childNameWithoutRoot))
          {
            Set<String> attributeFilterSet = null;
            if (accessorFilterMap != null)
            {
              attributeFilterSet = accessorFilterMap.get(childNameWithoutRoot);
            }

            logger.beginActivity(Level.FINER, "OpenAPI 3.0 Global item request body for " + childParamName);
            createGlobalItemRequestBody(childParamName, childDesc, nonLovChildrenNames,
              getPostRequestDescription(childDesc), getPatchRequestDescription(childDesc),
              (attributeFilterSet == null || !attributeFilterSet.isEmpty()) ? true : false);
            logger.endCurrentActivity();
          }
        }

        createChildrenGlobalItemRequestBodies(childParamName, childNameWithoutRoot,
          childDesc, logger, childrenNames, lovChildrenNames);
      }
    }

    protected void writeHeadersForResponse() throws IOException
    {
      // Headers for response.
      for (Map.Entry<String, String> entry : SwaggerConstants.responseHeaderDescription.entrySet())
      {
        String header = entry.getKey();
        gen.writeStartObject(header);

        gen.writeStringField("description",
          getLocalisedDescriptionFromBundle(entry.getValue()));
        gen.writeStartObject("schema");
        gen.writeStringField("type", JSONType.STRING.toString());

        // Only the framework version header gets an enum, which lists every supported version.
        if (RequestHeader.Type.RESTFrameworkVersion.getName().equals(header))
        {
          gen.writeStartArray("enum");
          Set<FrameworkVersion> supportedVersions = FrameworkVersion.getAllSupportedVersions();
          for (FrameworkVersion supportedVersion : supportedVersions)
          {
            gen.writeString(supportedVersion.toString());
          }
          gen.writeEndArray();
        }

        gen.writeEndObject();

        gen.writeEndObject();
      }
    }

    private void createGlobalHeadersSection() throws IOException
    {
      gen.writeStartObject("headers");

      // Headers
      writeHeadersForResponse();

      gen.writeEndObject(); // End "headers".
    }

    protected void writeGlobalItemRequestBodiesAndHeaders(ResourceDescription resourceDescToUse,
      String resourceName,
      String nameWithoutRoot,
      FunctionalLogger logger,
      boolean isPartialDescForOpenAPI,
      boolean allowComponentsSection) throws IOException
    {
      // Request bodies are skipped when only common objects are shown or when the components
      // section is disallowed. The headers are still written unless this is a partial description.
      if (!showCommonObjectsOnly && allowComponentsSection)
      {
        logger.beginActivity(Level.FINER, "OpenAPI 3.0 global requestBodies section");
        gen.writeStartObject("requestBodies");
        createGlobalItemRequestBodies(resourceDescToUse, resourceName, nameWithoutRoot, logger);
        gen.writeEndObject(); // End "requestBodies".
        logger.endCurrentActivity();
      }
      // Partial descriptions stop here, so they carry no global headers section.
      if (isPartialDescForOpenAPI) // No need to create sections below for partial descriptions
      {
        return;
      }
      createGlobalHeadersSection();
      logger.fine("OpenAPI 3.0 global headers section");
    }

    protected List<ActionDescription> configureCollectionActionDescriptions(boolean loadCustomActions,
      ResourceDescription resourceDescription) throws IOException
    {
      CollectionSection collectionSection = resourceDescription.createCollectionSection();
      return configureActionDescriptions(collectionSection.createActionDescriptions(entityContentMap, loadCustomActions));
    }

    private void writeRefsToHeaders(String commonObjectRefPrefix, String operRefPrefix) throws IOException
    {
      for (Map.Entry<String, String> entry : SwaggerConstants.responseHeaderDescription.entrySet())
      {
        String header = entry.getKey();
        // Empty prefixes give a local reference such as "#/components/headers/X". The names match
        // writeHeadersForResponse because both iterate the same header map.
        writeRefObject(header, commonObjectRefPrefix + operRefPrefix + "#/components/headers/" + header);
      }
    }

    protected void createGlobalItemResponse(String name,
      ResourceDescription resourceDescription,
      List<ActionDescription> itemActionDescriptions,
      Set<String> childrenNames,
      String commonObjectRefPrefix,
      boolean loadSubTypeResponses,
      String operRefPrefix) throws IOException
    {

      // This object is closed before any subtype child responses are written, so those become
      // sibling response entries rather than nested ones.
      gen.writeStartObject(new StringBuilder().append(name).append("-item").append("-response").toString());
      gen.writeStringField("description", getLocalisedDescriptionFromBundle("RESPONSE_DESCRIPTION"));
      gen.writeStartObject("content");
      gen.writeStartObject(new MediaType("application", PayloadType.JSON.toString()).toString());
      writeRefObject("schema",
        new StringBuilder().append("#/components/schemas/").append(name).append("-item").append("-response")
        .toString());
      gen.writeEndObject();
      gen.writeEndObject();

      gen.writeStartObject("headers");
      writeRefsToHeaders(commonObjectRefPrefix, operRefPrefix);
      gen.writeEndObject();

      ItemSection itemSection = resourceDescription.createItemSection();
      // The last argument is true only when a fields filter is present.
      List<Link> relevantLinks = itemSection.createLinks("", itemActionDescriptions,
        !resourceDescription.isRowContextLOVEnabled(), (fieldsParam == null ? false : true));

      Map<String, Attribute> listVONamesMap = itemSection.getListVONamesMap();
      if (!relevantLinks.isEmpty())
      {
        gen.writeStartObject("links");
        for (Link link : relevantLinks)
        {
          String linkName = link.getName();
          if (Link.LOV_REL.equals(link.getRel()))
          {
            // Looks up the LOV attribute by the link name. This relies on LOV link names matching
            // the keys of listVONamesMap.
            Attribute attrWithLOV = listVONamesMap.get(linkName);
            writeLOVLink(attrWithLOV, false, resourceDescription.getLocaleContext());
          }
          else
          {
            writeNonLOVLink(itemSection, link, operRefPrefix);
          }
        }
        gen.writeEndObject();
      }
      gen.writeEndObject();

      boolean showPolymorphicData = resourceDescription.isResourcePolymorphic() && loadSubTypeResponses;

      // Define responses for all polymorphic resources
      if (showPolymorphicData)
      {
        Map<String, ViewDefBasedDescription> discrMapping = resourceDescription.getDiscriminatorMappings();
        // Same de-duplication as for request bodies: regular children and view links already seen
        // across subtypes are skipped.
        Set<String> childrenEncountered = new HashSet<>(childrenNames);
        for (Map.Entry<String, ViewDefBasedDescription> entry : discrMapping.entrySet())
        {
          ViewDefBasedDescription subTypeDesc = entry.getValue();

          TupleForAttrsAndVLs tuple =
            subTypeDesc.resolveAttrsAndViewLinks(false, true);
          Map<String, ViewDefBasedDescription> viewLinkMap = tuple.getViewLinkMap();
          // Child responses for subtypes are built from the item path of the parent resource.
          createChildrenGlobalResponses(name, resourceDescription, viewLinkMap,
            childrenEncountered, resourceDescription.getItemPath(""),
            commonObjectRefPrefix, operRefPrefix);
        }
      }
    }

  }

}
