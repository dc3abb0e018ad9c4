/*
 * Wraps one shared SLF4J logger and prefixes every message with the same bracketed tag.
 * isDebugEnabled reflects the SLF4J level, not the mod's config debug flag.
 */
package com.fenvatec.advancedaimob.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobAILogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeuroMobs");

    public void info(String message) {
        LOGGER.info("[NeuroMobs] " + message);
    }

    public void debug(String message) {
        LOGGER.debug("[NeuroMobs] " + message);
    }

    public void warn(String message) {
        LOGGER.warn("[NeuroMobs] " + message);
    }

    public void error(String message) {
        LOGGER.error("[NeuroMobs] " + message);
    }

    /**
     * The throwable is passed as its own argument so that SLF4J prints its stack trace.
     */
    public void error(String message, Throwable throwable) {
        LOGGER.error("[NeuroMobs] " + message, throwable);
    }

    public boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }
}
