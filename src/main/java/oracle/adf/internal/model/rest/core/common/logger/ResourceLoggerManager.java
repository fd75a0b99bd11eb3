/*
 * Hands out the REST loggers: one diagnostic logger created at class load and shared by all
 * threads, and one contextual logger per thread, kept in a ThreadLocal until removed.
 */
package oracle.adf.internal.model.rest.core.common.logger;

import oracle.adfinternal.model.logging.contextual.logger.ContextualLogger;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;

/**
 * Gives the loggers of the REST processing: the diagnostic logger shared by all requests, and a
 * contextual logger per request thread, removed when the request ends.
 */
public final class ResourceLoggerManager {

    private static final String LOGGER_NAME = "oracle.adf.internal.model.rest";

    private static final FunctionalLogger DIAGNOSTIC_LOGGER = new FunctionalLogger(LOGGER_NAME);

    /**
     * Threads are reused across requests, so removeCurrentLogger has to run when a request ends.
     * Otherwise the next request on the same thread gets the previous request's logger.
     */
    private static final ThreadLocal<ContextualLogger> CURRENT_LOGGER = new ThreadLocal<ContextualLogger>();

    private ResourceLoggerManager() {
    }

    public static FunctionalLogger getDiagnosticLogger() {
        return DIAGNOSTIC_LOGGER;
    }

    /**
     * Returns the contextual logger of the current request, created on first use.
     */
    public static ContextualLogger getCurrentLogger() {
        ContextualLogger logger = CURRENT_LOGGER.get();
        // Lazy creation needs no locking because each thread only sees its own slot.
        if (logger == null) {
            logger = new ContextualLogger(LOGGER_NAME);
            CURRENT_LOGGER.set(logger);
        }
        return logger;
    }

    public static void removeCurrentLogger() {
        // After removal, the next getCurrentLogger on this thread creates a fresh logger.
        CURRENT_LOGGER.remove();
    }
}
