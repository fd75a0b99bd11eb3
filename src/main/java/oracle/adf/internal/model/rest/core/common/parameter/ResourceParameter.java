package oracle.adf.internal.model.rest.core.common.parameter;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.IdentifiableSubtype;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.NameableUtil;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.common.StaticallyNameable;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;

/**
 * <p>The {@code ResourceParameter} class defines the generic structure and enum for all the subclasses
 * parameters that can be provided to an operation request.</p>
 */
@Concealed
public abstract class ResourceParameter
    implements StaticallyNameable
{

  /**
   * The version of the framework to consider when handling the resource.
   */
  private final FrameworkVersion frameworkVersion;

  private final String[] originalParameterValues;

  ResourceParameter(final String[] parameterValues,
                    final FrameworkVersion frameworkVersion)
  {
    // A null array fails with NullPointerException on the length check. Subclasses read only the
    // first value, so a second value is refused.
    if ((parameterValues.length != 1) ||
        (parameterValues[0] == null))
    {
      throw new IllegalArgumentException("Parameters can only have one value and it cannot be null");
    }
    // The caller's array is stored without copying, so the caller and getOriginalParameterValues()
    // share the same array.
    this.originalParameterValues = parameterValues;
    this.frameworkVersion = frameworkVersion;
  }

  FrameworkVersion getFrameworkVersion()
  {
    return this.frameworkVersion;
  }

  /** 
   * Gets the original parameter values that were provided to this parameter
   * collection
   * @return array of type {@code String[]} containing the original values of
   * the parameter.
   */
  public String[] getOriginalParameterValues()
  {
    return this.originalParameterValues;
  }

  /**
   * The supported operations for this parameter
   * @return the supported operations for this parameter
   */ 
  abstract Set<OperationType> getSupportedOperationTypes();

  /**
   * Makes the parameter map for the operation given as parameter and then return the parameter map
   * @param frameworkVersion , framework version
   * @param parameters Map of all the provided parameters and their values
   * @param operationType the operation type to check the parameters against
   * @return the parameter map for the given operation
   */
  public static Map<Type, ResourceParameter> createResourceParameterMap(FrameworkVersion frameworkVersion,
                                                                  Map<String, String[]> parameters, OperationType operationType)
  {

    // The map is sized for at most one entry per Type constant.
    Map<Type, ResourceParameter> resourceParameterMap = new HashMap<>(Type.MAP.size());

    for (Map.Entry<String, String[]> entry : parameters.entrySet())
    {
      // The request key must match a Type name exactly. An unknown key fails the whole request
      // rather than being ignored.
      ResourceParameter.Type type = Type.MAP.get(entry.getKey());
      ResourceParameter parameter;
      if (type == null)
      {
        throw new InvalidParameterContextException(entry.getKey());
      }
      else
      {
        try
        {
          // This calls the subclass constructor reflectively with (String[], FrameworkVersion). A
          // null frameworkVersion throws NullPointerException inside newInstance, so it is not
          // turned into an InvalidParameterValueException.
          parameter = type.newInstance(entry.getValue(), frameworkVersion);
        }
        catch(JboException e)
        {
          // Any reflective failure, including an exception thrown by the constructor, is reported
          // as a bad value for this key. Only the first value is quoted.
          throw new InvalidParameterValueException(entry.getKey(), entry.getValue()[0], (Exception) e.getCause());
        }
        // This runs after construction, so a malformed value is reported before an
        // unsupported-operation error.
        parameter.checkOperationSupport(operationType);
        
        // If two keys resolve to the same Type, the one iterated later replaces the earlier one.
        resourceParameterMap.put(type, parameter);
      }
    }

    // The result is read-only. Empty input gives an empty map.
    return Collections.unmodifiableMap(resourceParameterMap);
  }

  /**
   * Any unsupported parameter for a given operation will lead to the framework throwing 
   * a <code>InvalidParameterContextException</code>
   * @param operationType the operation to verify support
   */
  public final void checkOperationSupport(OperationType operationType)
  {
    if (!this.getSupportedOperationTypes().contains(operationType))
    {
      // Occur if a query parameter is used for an unsupported operation 
      throw new InvalidParameterContextException(this);
    }
  }

  /**
   * createResourceParameterMap never calls this check, so callers must invoke it separately.
   */
  public final void checkResourceTypeSupport(ResourceType resourceType)
  {
    if(!this.getSupportedResourceTypes().contains(resourceType))
    {
      throw new InvalidParameterContextException(this);
    }
  }


  /**
   * By default a parameter applies to items and collections. Subclasses such as
   * ResourcesFilterParam narrow this by overriding getSupportedResourceTypes.
   */
  private static final Set<ResourceType> DEFAULT_SUPPORTED_RESOURCE_TYPES =
      Collections.unmodifiableSet(new HashSet<>(
          Arrays.asList(ResourceType.RESOURCE_ITEM, ResourceType.RESOURCE_COLLECTION)));

  Set<ResourceType> getSupportedResourceTypes()
  {
    return ResourceParameter.DEFAULT_SUPPORTED_RESOURCE_TYPES;
  }

  /**
   * Override this method if a parameter has special requirements regarding the
   * structure of the resource it is applied on.  Typically you'd use the resource to check
   * resource type, whether it is polymorphic, etc
   * @param resource the resource that this parameter will be used on
   */
  public void checkResourceStructure(Resource resource)
  {
    // Do nothing by default
  }


  /**
   * The parameter types that are available on an operation.
   */
  public static enum Type
    implements IdentifiableSubtype<ResourceParameter>
  {
    /**
     * Each constant narrows a ResourceParameter to its own impl class. Passing an instance of
     * another parameter type throws ClassCastException.
     */
    FINDER(FinderParam.class) {
      @Override
      public FinderParam castTo(ResourceParameter param) {
        return (FinderParam)param;
      }
    },
    ONLY_DATA(OnlyDataParam.class) {
      @Override
      public OnlyDataParam castTo(ResourceParameter param) {
        return (OnlyDataParam)param;
      }
    },
    FIELDS(ListParam.class) {
      @Override
      public ListParam castTo(ResourceParameter param) {
        return (ListParam)param;
      }
    },
    TOTAL_RESULTS(TotalResultsParam.class) {
      @Override
      public TotalResultsParam castTo(ResourceParameter param) {
        return (TotalResultsParam)param;
      }
    },
    OFFSET(OffsetParam.class) {
      @Override
      public OffsetParam castTo(ResourceParameter param) {
        return (OffsetParam)param;
      }
    },
    LIMIT(LimitParam.class) {
      @Override
      public LimitParam castTo(ResourceParameter param) {
        return (LimitParam)param;
      }
    },
    LINKS(LinksParam.class) {
      @Override
      public LinksParam castTo(ResourceParameter param) {
        return (LinksParam)param;
      }
    },
    EXPAND(ExpandParam.class) {
      @Override
      public ExpandParam castTo(ResourceParameter param) {
        return (ExpandParam)param;
      }
    },
    ORDER_BY(OrderByParam.class) {
      @Override
      public OrderByParam castTo(ResourceParameter param) {
        return (OrderByParam)param;
      }
    },
    QUERY(QueryParam.class) {
      @Override
      public QueryParam castTo(ResourceParameter param) {
        return (QueryParam)param;
      }
    },
    DEPENDENCY(DependencyParam.class)
    {
      @Override
      public DependencyParam castTo(ResourceParameter param) {
        return (DependencyParam)param;
      }
    },
    EFFECTIVE_DATE(EffectiveDateParam.class)
    {
      @Override
      public EffectiveDateParam castTo(ResourceParameter param) {
        return (EffectiveDateParam)param;
      }
    },
    INCLUDE_CHILDREN(IncludeChildrenParam.class)
    {
      @Override
      public IncludeChildrenParam castTo(ResourceParameter param) {
        return (IncludeChildrenParam)param;
      }
    },
    INCLUDE_RESOURCES(IncludeResourcesParam.class)
    {
      @Override
      public IncludeResourcesParam castTo(ResourceParameter param) {
        return (IncludeResourcesParam)param;
      }
    },
    SHOW_ANNOTATIONS(AnnotationsParam.class)
    {
      @Override
      public AnnotationsParam castTo(ResourceParameter param) {
        return (AnnotationsParam)param;
      }
    },
    METADATA_MODE(MetadataModeParam.class)
    {
      @Override
      public MetadataModeParam castTo(ResourceParameter param) {
        return (MetadataModeParam)param;
      }
    },
    RESOURCES_FILTER(ResourcesFilterParam.class) {
      @Override
      public ResourcesFilterParam castTo(ResourceParameter param) {
        return (ResourcesFilterParam) param;
      }
    },
    POLYMORPHIC_TYPE(PolymorphicTypeParam.class) {
      @Override
      public PolymorphicTypeParam castTo(ResourceParameter param) {
        return (PolymorphicTypeParam)param;
      }
    },
    PARTIAL_DESCRIPTION(PartialDescriptionParam.class) {
      @Override
      public PartialDescriptionParam castTo(ResourceParameter param) {
        return (PartialDescriptionParam)param;
      }
    },
    PARTIAL_DESCRIPTION_FOR_CATALOG_OPENAPI(PartialDescriptionForCatalogOpenAPIParam.class) {
      @Override
      public PartialDescriptionForCatalogOpenAPIParam castTo(ResourceParameter param) {
        return (PartialDescriptionForCatalogOpenAPIParam)param;
      }
    },
    GROUP_FILTER(GroupFilterParam.class)
    {
      @Override
      public GroupFilterParam castTo(ResourceParameter param) {
        return (GroupFilterParam)param;
      }
    },
    USAGE_FILTER(UsageFilterParam.class)
    {
      @Override
      public UsageFilterParam castTo(ResourceParameter param) {
        return (UsageFilterParam)param;
      }
    };

    /**
     * This is built once from all constants and is the only lookup used by
     * createResourceParameterMap. A constant missing here cannot be requested.
     */
    private static final Map<String, Type> MAP = NameableUtil.createMap(Type.values());
    private final Class<? extends ResourceParameter> impl;
    
    private Type(final Class<? extends ResourceParameter> impl)
    {
      this.impl = impl;
    }
    
    @Override
    public Class<? extends ResourceParameter> getImpl()
    {
      return impl;
    }
    
    @Override
    public Name getNameAnnotation()
    {
      // This is null when the impl class has no @Name annotation. getName() would then throw
      // NullPointerException.
      return this.getImpl().getAnnotation(Name.class);
    }

    @Override
    public String getName()
    {
      return this.getNameAnnotation().value();
    }

    @Override
    public ResourceParameter newInstance(final Object... arguments)
    {
      // Constructor lookup uses the exact runtime class of each argument, not assignable types. A
      // null argument throws NullPointerException, and a subclass-typed argument finds no
      // constructor.
      Class<?>[] constructorArgumentsType = new Class<?>[arguments.length];
      
      for (int i = 0; i < arguments.length; ++i)
      {
        constructorArgumentsType[i] = arguments[i].getClass();
      }

      try
      {
        // getDeclaredConstructor also finds non-public constructors, but access rules still apply.
        // An inaccessible one ends in IllegalAccessException.
        return this.getImpl().getDeclaredConstructor(constructorArgumentsType).newInstance(arguments);
      }
      catch(NoSuchMethodException ex)
      {
        throw new JboException(ex);
      }
      catch(InstantiationException ex)
      {
        throw new JboException(ex);
      }
      catch(IllegalAccessException ex)
      {
        throw new JboException(ex);
      }
      catch(InvocationTargetException ex)
      {
        // This also carries exceptions thrown by the constructor itself, such as the
        // IllegalArgumentException for an empty or null value.
        throw new JboException(ex);
      }
    }
  }
}
