/*
 * Checks parameters that an OPENAPI3 describe request over the version 2.0 catalog (empty resource
 * path) must refuse. catalogHelper builds what a request would have: it registers a
 * ResourceLifecycleContextInfo for the request, builds a processing context from the same single
 * parameter, and returns a ResourceSwaggerHelper in OpenAPI 3 description mode. resetContextInfo
 * removes the registered info after each test so it does not leak into the next. One refusal is
 * expected from validateSwaggerAPI, the other while the helper is still being built.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.DefaultResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterContextException;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterValueException;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceSwaggerHelper;
import oracle.adf.internal.model.rest.core.http.DescribeHelperConfig;
import oracle.adf.internal.model.rest.core.http.HTTPRESTUtil;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.config.AdfmConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The parameters an OpenAPI 3 document of the catalog of version 2.0 refuses.
 */
class SwaggerParameterTest {

    private static ResourceSwaggerHelper catalogHelper(String name, String value) {
        // Exactly one parameter with one value, so each test exercises a single rule.
        Map<String, String[]> parameters = Collections.singletonMap(name, new String[] { value });
        ResourceContextItem item =
            new ResourceContextItem(ResourceContextItem.SINGLE_EXECUTION_ID, OperationType.OPENAPI3, null, "", parameters,
                                    null, Collections.<String, String>emptyMap(), null, null);
        // Registered before anything that can throw. When building the helper fails, as in
        // onlyMinimalMetadataIsDescribed, the info is still in the request, and resetContextInfo
        // clears it.
        ResourceLifecycleContextInfo.setContextInfoInRequest(new ResourceLifecycleContextInfo(
            new DefaultResourceContextProvider(item, Locale.ENGLISH, "2.0", null, "/rest", FrameworkVersion.V7, null,
                                               PayloadType.JSON, HTTPRESTUtil.createEntityContentMapping(), null)));
        ResourceProcessingContext context =
            new ResourceProcessingContext(item, AdfmConfig.getVersionConfig().findVersionByDisplayName("2.0"), "/rest",
                                          FrameworkVersion.V7, null, HTTPRESTUtil.createEntityContentMapping(),
                                          ResourceParameter.createResourceParameterMap(FrameworkVersion.V7, parameters,
                                                                                       OperationType.OPENAPI3),
                                          0, ResourceContextProvider.Mode.SINGLE);
        return new ResourceSwaggerHelper(context, new DescribeHelperConfig(), ActionType.DESCRIBE.getSecurityName(),
                                         SwaggerConstants.OPENAPI3_DESCRIPTION_MODE);
    }

    @AfterEach
    void resetContextInfo() {
        ResourceLifecycleContextInfo.resetContextInfoInRequest();
    }

    @Test
    void fieldsDescribeOnlyAResource() {
        ResourceSwaggerHelper helper = catalogHelper("fields", "DepartmentName");
        // fields gets through construction of the helper and is refused only when
        // validateSwaggerAPI runs, as InvalidParameterContextException with code 27520, since the
        // target here is the catalog.
        assertEquals("27520", assertThrows(InvalidParameterContextException.class, helper::validateSwaggerAPI)
                                  .getErrorCode());
    }

    @Test
    void onlyMinimalMetadataIsDescribed() {
        // metadataMode=list is refused inside catalogHelper itself, before any validation call, as
        // an invalid value with code 27519.
        assertEquals("27519", assertThrows(InvalidParameterValueException.class,
                                           () -> catalogHelper("metadataMode", "list")).getErrorCode());
    }
}
