/*
 * Writes the version list of the service straight from the version configuration, so it neither
 * needs a resource nor runs the parent's representation preparation. generateResponse walks the
 * configured versions in list order and writes one object per version with its display name, a
 * latest flag and its links. It then closes with a self link to the versions collection. Every
 * link path is built from the original base path of the request.
 */
package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.version.VersionConfig;
import oracle.jbo.version.VersionDef;

/**
 * Operation that lists the versions of the service, oldest first:
 * {"items":[{"version", "isLatest", "links"}], "links"}. Each version links to itself, to the
 * version before and after it and to the latest version. It does not depend on a resource.
 */
class VersionRepresentation extends ResourceRepresentation {
    /**
     * Field names of the payload; VERSIONS is also the name given to the collection self link.
     */
    private static final String ITEMS = "items";
    private static final String VERSIONS = "versions";
    private static final String VERSION = "version";
    private static final String IS_LATEST = "isLatest";
    private static final String LINKS = "links";

    VersionRepresentation() {
        super(ResourceType.VERSION);
        // Cleared because the version list comes from configuration, not from a resolved resource.
        dependentOnResource = false;
    }

    /**
     * No-op, the versions take no parameters.
     */
    @Override
    protected void afterInit(ResourceProcessingContext context) {
    }

    @Override
    protected ResourceEntityType getResponseEntityType(ResourceProcessingContext context) {
        return ResourceEntityType.VERSION;
    }

    @Override
    public void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                                 OutputStream outputStream) throws IOException {
        // When entity generation is not allowed, nothing is written and the generator is not even
        // set up.
        if (!isEntityGenerationAllowed()) {
            return;
        }
        String basePath = context.getOriginalBasePath();
        VersionConfig versionConfig = AdfmConfig.getVersionConfig();
        List<VersionDef> versions = versionConfig.getVersions();
        // Compared by identity below, so only the list entry that is this same object is flagged
        // isLatest.
        VersionDef latest = versionConfig.getLatestVersion();
        // setup must come before any write; calling it again has no effect.
        payloadGenerator.setup();
        payloadGenerator.writeStartObject(null);
        payloadGenerator.writeStartArray(ITEMS);
        for (int i = 0; i < versions.size(); i++) {
            VersionDef version = versions.get(i);
            payloadGenerator.writeStartObject(null);
            payloadGenerator.writeStringField(VERSION, version.getDisplayName());
            payloadGenerator.writeBooleanField(IS_LATEST, version == latest);
            payloadGenerator.writeStartArray(LINKS);
            writeVersionLink(payloadGenerator, basePath, Link.Relationship.SELF, version);
            // With three versions v1, v2, v3: v1 gets self, successor v2 and current; v2 gets
            // self, predecessor v1, successor v3 and current; v3 gets self, predecessor v2 and
            // current.
            if (i > 0) {
                writeVersionLink(payloadGenerator, basePath, Link.Relationship.PREDECESSOR_VERSION, versions.get(i - 1));
            }
            if (i + 1 < versions.size()) {
                writeVersionLink(payloadGenerator, basePath, Link.Relationship.SUCCESSOR_VERSION, versions.get(i + 1));
            }
            // Written for every version, including the latest itself, which therefore carries both
            // a self link and a current link to itself.
            writeVersionLink(payloadGenerator, basePath, Link.Relationship.CURRENT_VERSION, latest);
            payloadGenerator.writeEndArray();
            payloadGenerator.writeEndObject();
        }
        payloadGenerator.writeEndArray();
        payloadGenerator.writeStartArray(LINKS);
        // Built with no segments after the base path, whereas each version link adds the display
        // name as one segment.
        new Link(Link.SELF_REL, VERSIONS, new Path(basePath, Collections.<String>emptyList()), Link.Kind.COLLECTION)
            .write(payloadGenerator);
        payloadGenerator.writeEndArray();
        payloadGenerator.writeEndObject();
    }

    private static void writeVersionLink(PayloadGenerator generator, String basePath, Link.Relationship relationship,
                                         VersionDef version) throws IOException {
        // The display name serves as both the link name and the single path segment after the base
        // path.
        new Link(relationship.toString(), version.getDisplayName(),
                 new Path(basePath, Collections.singletonList(version.getDisplayName())), Link.Kind.DESCRIBE)
            .write(generator);
    }
}
