/*
 * Static facade: each call looks up a JsonUtil implementation through
 * ReleaseAdapter.getInstance().createJsonUtil() and delegates to one of its protected factory
 * methods. A subclass supplies the JSON library, while callers such as JSONParserFactory and
 * JSONPayloadGenerator see only the wrapper interfaces.
 */
package oracle.adf.internal.model.rest.json.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.ObjectMapperWrapper;
import oracle.adf.internal.model.rest.release.ReleaseAdapter;

/**
 * Creates JSON readers and writers through the release adapter, so that callers never name the
 * JSON library.
 */
public abstract class JsonUtil {

    /**
     * Returns a new mapper on each call; JSONParserFactory makes one for each batch reader.
     */
    public static ObjectMapperWrapper createObjectMapper() {
        return getJsonUtil().newObjectMapper();
    }

    /**
     * Creates a parser over the JSON text of in, not yet moved to its first token.
     */
    public static JsonParserWrapper createParser(InputStream in) throws IOException {
        return getJsonUtil().newParser(in);
    }

    /**
     * Creates a parser over the JSON text of reader, not yet moved to its first token.
     */
    public static JsonParserWrapper createParser(Reader reader) throws IOException {
        return getJsonUtil().newParser(reader);
    }

    /**
     * Creates a generator writing UTF-8 JSON text to out, indented when prettyPrint is true.
     */
    public static JsonGeneratorWrapper createGenerator(OutputStream out, boolean prettyPrint) throws IOException {
        return getJsonUtil().newGenerator(out, prettyPrint);
    }

    private static JsonUtil getJsonUtil() {
        // A new lookup happens on every call; no instance is cached here.
        return ReleaseAdapter.getInstance().createJsonUtil();
    }

    /**
     * Subclass hooks; each static method above calls exactly one of them.
     */
    protected abstract ObjectMapperWrapper newObjectMapper();

    protected abstract JsonParserWrapper newParser(InputStream in) throws IOException;

    protected abstract JsonParserWrapper newParser(Reader reader) throws IOException;

    protected abstract JsonGeneratorWrapper newGenerator(OutputStream out, boolean prettyPrint) throws IOException;
}
