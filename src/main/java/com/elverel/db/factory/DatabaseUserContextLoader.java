/*
 * Reads a JSON classpath resource mapping database user identifiers to DatabaseUserKeyConfig
 * entries and caches the parsed map per resource path. The one-argument methods use
 * DataDrivenRepositoryUsers.json, while the others accept any path. Each path is parsed on first
 * request and reused after that.
 */
package com.elverel.db.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elverel.db.model.DatabaseUserKeyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseUserContextLoader {
    private static final Logger s_logger = LoggerFactory.getLogger(DatabaseUserContextLoader.class);

    public static final String DATA_DRIVEN_USERS_CONFIG_PATH = "DataDrivenRepositoryUsers.json";

    /**
     * Keyed by resource path, holding the parsed map for that file.
     */
    private static Map<String, Map<String, DatabaseUserKeyConfig>> s_dataDrivenUserKeyConfigsByConfigPath
            = new ConcurrentHashMap<>();

    public static Map<String, DatabaseUserKeyConfig> getDBUserKeyConfigMap() {
        return getDBUserKeyConfigMap(DATA_DRIVEN_USERS_CONFIG_PATH);
    }

    public static DatabaseUserKeyConfig getDBUserKeyConfig(final String dbUserIdentifier) {
        return getDBUserKeyConfig(dbUserIdentifier, DATA_DRIVEN_USERS_CONFIG_PATH);
    }

    public static Map<String, DatabaseUserKeyConfig> getDBUserKeyConfigMap(final String configPath) {
        // computeIfAbsent on ConcurrentHashMap runs the loader at most once per path, even with
        // concurrent callers. If the loader throws, nothing is stored and the next call tries
        // again.
        return s_dataDrivenUserKeyConfigsByConfigPath.computeIfAbsent(configPath,
                k -> loadDataDrivenUserKeyConfigByDbUserIdentifier(configPath));
    }

    public static DatabaseUserKeyConfig getDBUserKeyConfig(final String dbUserIdentifier, final String configPath) {
        // Yields null for an unknown identifier; the factory checks for this.
        return getDBUserKeyConfigMap(configPath).get(dbUserIdentifier);
    }

    private static Map<String, DatabaseUserKeyConfig> loadDataDrivenUserKeyConfigByDbUserIdentifier(final String configPath) {
        // try-with-resources closes the reader and the stream even when parsing fails.
        try (
                InputStream usersStream = DatabaseUserContextLoader.class.getClassLoader().getResourceAsStream(configPath);
                Reader reader = new InputStreamReader(usersStream, StandardCharsets.UTF_8)) {

            // The anonymous TypeToken subclass keeps the generic Map type, so Gson builds
            // DatabaseUserKeyConfig values rather than generic maps.
            Type usersConfigType = new TypeToken<Map<String, DatabaseUserKeyConfig>>() {}.getType();

            Gson gson = new Gson();
            return gson.fromJson(reader, usersConfigType);
        } catch (IOException e) {
            final String errorMessage = "Exception loading data driven users json configuration";
            s_logger.error(errorMessage, e);
            throw new RuntimeException(errorMessage, e);
        }
    }
}
