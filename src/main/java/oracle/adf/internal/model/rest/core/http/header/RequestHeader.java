/*
 * Turns raw HTTP request headers into typed header objects, keyed by the Type enum. Each Type
 * constant is bound to one RequestHeader subclass; the header name comes from that subclass's
 * @Name annotation, and instances are built reflectively from the first header value through its
 * single String constructor. createRequestHeaderMap parses every recognised header at once, while
 * createRequestHeader fetches one requested type. Reflective failures surface as JboException from
 * newInstance, and both factories rethrow them as InvalidHeaderValueException naming the header
 * and its value.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.IdentifiableSubtype;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.NameableUtil;
import oracle.adf.internal.model.rest.core.common.StaticallyNameable;
import oracle.jbo.JboException;

public abstract class RequestHeader
  implements Header, StaticallyNameable {
  private final String rawValue;

  /**
   * Package-private, so only subclasses in this package can exist; a null raw value is rejected
   * before any subclass parsing runs.
   */
  RequestHeader(String rawValue) throws InvalidHeaderValueException {
    super();
    if (rawValue == null)
      throw new IllegalArgumentException("A request header should never be instantiated with null value");
    this.rawValue = rawValue;
  }

  public String getRawValue() {
    return rawValue;
  }

  /**
   * Header names are upper-cased before lookup, so matching relies on Type.MAP holding upper-case
   * keys. Unrecognised headers are skipped, and only the first value of each list is parsed. If
   * two keys differing only in case resolve to the same type, HashMap.put keeps whichever is
   * visited last. The result cannot be modified.
   */
  public static Map<RequestHeader.Type, RequestHeader> createRequestHeaderMap(Map<String, List<String>> headers) {
    Map<RequestHeader.Type, RequestHeader> requestHeaderMap = new HashMap<RequestHeader.Type, RequestHeader>(RequestHeader.Type.MAP.size());

    for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
      RequestHeader.Type type = RequestHeader.Type.MAP.get(entry.getKey().toUpperCase());
      if (type != null)
        try {
          // newInstance can fail inside a subclass constructor, for example UpsertMode given
          // "yes"; the catch below reports the offending name and value.
          requestHeaderMap.put(type, type.newInstance(entry.getValue()
                                                            .get(0)));
        } catch (JboException e) {
          throw new InvalidHeaderValueException(entry.getKey(), entry.getValue()
                                                                     .get(0), (Exception) e.getCause());
        }
    }

    return Collections.unmodifiableMap(requestHeaderMap);
  }

  /**
   * One constant per supported request header; each overrides castTo so a caller holding a Type
   * can get the concrete subclass without writing the cast.
   */
  public static enum Type implements IdentifiableSubtype<RequestHeader> {
    XRequestedBy(XRequestedBy.class) {
      public XRequestedBy castTo(RequestHeader header) {
        return (XRequestedBy) header;
      }

    }, XHttpMethodOverride(XHTTPMethodOverride.class) {
      public XHTTPMethodOverride castTo(RequestHeader header) {
        return (XHTTPMethodOverride) header;
      }

    }, Accept(Accept.class) {
      public Accept castTo(RequestHeader header) {
        return (Accept) header;
      }

    }, RESTFrameworkVersion(RESTFrameworkVersion.class) {
      public RESTFrameworkVersion castTo(RequestHeader header) {
        return (RESTFrameworkVersion) header;
      }

    }, ContentEncoding(ContentEncoding.class) {
      public ContentEncoding castTo(RequestHeader header) {
        return (ContentEncoding) header;
      }

    }, ContentType(ContentType.class) {
      public ContentType castTo(RequestHeader header) {
        return (ContentType) header;
      }

    }, EffectiveOf(EffectiveOf.class) {
      public EffectiveOf castTo(RequestHeader header) {
        return (EffectiveOf) header;
      }

    }, IfMatch(IfMatch.class) {
      public IfMatch castTo(RequestHeader header) {
        return (IfMatch) header;
      }

    }, IfNoneMatch(IfNoneMatch.class) {
      public IfNoneMatch castTo(RequestHeader header) {
        return (IfNoneMatch) header;
      }

    }, AcceptEncoding(AcceptEncoding.class) {
      public AcceptEncoding castTo(RequestHeader header) {
        return (AcceptEncoding) header;
      }

    }, UpsertMode(UpsertMode.class) {
      public UpsertMode castTo(RequestHeader header) {
        return (UpsertMode) header;
      }

    }, Prefer(Prefer.class) {
      public Prefer castTo(RequestHeader header) {
        return (Prefer) header;
      }

    }, PrettyPrint(PrettyPrint.class) {
      public PrettyPrint castTo(RequestHeader header) {
        return (PrettyPrint) header;
      }

    };

    private final Class<? extends RequestHeader> impl;

    /**
     * Built after all constants exist, mapping each header name to its constant for the
     * case-folded lookup in createRequestHeaderMap.
     */
    private static final Map<String, RequestHeader.Type> MAP = NameableUtil.createUpperCaseMap(values());

    Type(Class<? extends RequestHeader> impl) {
      this.impl = impl;
    }

    public Class<? extends RequestHeader> getImpl() {
      return impl;
    }

    public Name getNameAnnotation() {
      return getImpl().getAnnotation(Name.class);
    }

    public String getName() {
      return getNameAnnotation().value();
    }

    /**
     * Constructor parameter types come from the runtime classes of the arguments, so a String
     * argument selects a (String) constructor and a null argument fails at getClass.
     * getDeclaredConstructor also finds the package-private constructors of XRequestedBy and
     * XHTTPMethodOverride. All four reflective exceptions, including a constructor's own exception
     * wrapped in InvocationTargetException, become JboException.
     */
    public RequestHeader newInstance(Object... arguments) {

      Class<?>[] constructorArgumentsType = new Class<?>[arguments.length];
      for (int i = 0; i < arguments.length; i++)
        constructorArgumentsType[i] = arguments[i].getClass();

      try {
        return getImpl().getDeclaredConstructor(constructorArgumentsType).newInstance(arguments);
      } catch (NoSuchMethodException ex) {
        throw new JboException(ex);
      } catch (InstantiationException ex) {
        throw new JboException(ex);
      } catch (IllegalAccessException ex) {
        throw new JboException(ex);
      } catch (InvocationTargetException ex) {
        throw new JboException(ex);
      }
    }

    public abstract <ST extends RequestHeader> ST castTo(RequestHeader header);
  }


  public static RequestHeader createRequestHeader(Map<String, List<String>> headers, RequestHeader.Type requestHeaderType) {
    RequestHeader requestHeader = null;
    try {
      final List<String> headerValue = headers.get(requestHeaderType.getName());
      if (headerValue != null && !headerValue.isEmpty())
        requestHeader = requestHeaderType.newInstance(headerValue.get(0));

      return requestHeader;
    } catch (JboException e) {
      // The value is fetched again for the message; it must be present, since newInstance only
      // runs when the list was non-empty.
      throw new InvalidHeaderValueException(requestHeaderType.getName(), headers.get(requestHeaderType.getName())
                                                                                .get(0), (Exception) e.getCause());
    }
  }
}
