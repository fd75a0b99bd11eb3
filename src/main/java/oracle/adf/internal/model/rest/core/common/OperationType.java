/*
 * Lists the kinds of REST operation, each constant overriding toString to give its keyword, such
 * as "get" for REPRESENTATION or "action" for EXECUTION. DESCRIPTION, SWAGGER and OPENAPI3 report
 * themselves as description operations, the same three types OperationFactory sends to the HTTP
 * factory.
 */
package oracle.adf.internal.model.rest.core.common;

public enum OperationType {
  CREATION {
    private static final String name = "create";

    @Override
    public String toString() {
      return "create";
    }

  },
  EXECUTION {
    private static final String name = "action";

    @Override
    public String toString() {
      return "action";
    }

  },
  DESCRIPTION {
    private static final String name = "describe";

    @Override
    public String toString() {
      return "describe";
    }

    @Override
    public boolean isDescriptionOperation() {
      return true;
    }

  },
  SWAGGER {
    private static final String name = "swagger";

    @Override
    public String toString() {
      return "swagger";
    }

    @Override
    public boolean isDescriptionOperation() {
      return true;
    }

  },
  OPENAPI3 {
    private static final String name = "openapi3";

    @Override
    public String toString() {
      return "openapi3";
    }

    @Override
    public boolean isDescriptionOperation() {
      return true;
    }

  },
  /**
   * toString differs from name(): REPRESENTATION prints as "get", so code comparing strings must
   * use toString.
   */
  REPRESENTATION {
    private static final String name = "get";

    @Override
    public String toString() {
      return "get";
    }

  },
  UPDATE {
    private static final String name = "update";

    @Override
    public String toString() {
      return "update";
    }

  },
  REPLACEMENT {
    private static final String name = "replace";

    @Override
    public String toString() {
      return "replace";
    }

  },
  UPSERT {
    private static final String name = "upsert";

    @Override
    public String toString() {
      return "upsert";
    }

  },
  DELETION {
    private static final String name = "delete";

    @Override
    public String toString() {
      return "delete";
    }

  };

  /**
   * Default for the constants that do not override it; only the three description constants return
   * true.
   */
  public boolean isDescriptionOperation() {
    return false;
  }

}
