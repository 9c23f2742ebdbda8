// Replacement for the caller's app-config library, which no registry serves: an IAppConfig
// backed by java.util.Properties.
package com.vallalor.core.config;

import java.util.Optional;
import java.util.Properties;

/**
 * Reads String values as they are and converts Boolean values with Boolean.valueOf; any other
 * type must be assignable from String.
 */
public class PropertiesAppConfig implements IAppConfig {
    private final Properties m_properties;

    public PropertiesAppConfig(final Properties properties) {
        m_properties = properties;
    }

    @Override
    public String getString(final String key) {
        return m_properties.getProperty(key);
    }

    @Override
    public <T> Optional<T> getProperty(final String key, final Class<T> type) {
        final String value = m_properties.getProperty(key);
        if (value == null) {
            return Optional.empty();
        }
        if (type == Boolean.class) {
            return Optional.of(type.cast(Boolean.valueOf(value.trim())));
        }
        return Optional.of(type.cast(value));
    }
}
