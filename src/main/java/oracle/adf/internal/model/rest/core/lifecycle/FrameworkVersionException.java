/*
 * Bad-request exception for an unsupported framework version, using message 27517 of
 * CSMessageBundle with the requested version text (or null when none was given) and the list of
 * all supported versions.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.jbo.CSMessageBundle;

public final class FrameworkVersionException extends BadRequestException {
    public FrameworkVersionException(FrameworkVersion frameworkVersion) {
        super(CSMessageBundle.class,
              "27517",
              new Object[] { frameworkVersion == null ? null : frameworkVersion.toString(),
                             FrameworkVersion.getAllSupportedVersions().toString() });
    }
}
