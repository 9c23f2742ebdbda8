// Replacement for the caller's app-config library, which no registry serves: only the members
// that DatabaseUserContextFactory calls.
package com.vallalor.core.config;

import java.util.Optional;

/**
 * Read access to the caller's application properties.
 */
public interface IAppConfig {

    /**
     * Returns the value of the property, or null when it is absent.
     */
    String getString(String key);

    /**
     * Returns the value of the property converted to the type asked for, or empty when it is
     * absent.
     */
    <T> Optional<T> getProperty(String key, Class<T> type);
}
