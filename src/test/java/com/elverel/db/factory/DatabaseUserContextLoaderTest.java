/*
 * Tests DatabaseUserContextLoader, which maps a DB user identifier to a DatabaseUserKeyConfig of
 * property key names read from an entries file, and caches one map per file path.
 */
package com.elverel.db.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elverel.db.model.DatabaseUserKeyConfig;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DatabaseUserContextLoaderTest {

    @Test
    void readsShippedEntriesIntoKeyConfigs() {
        final DatabaseUserKeyConfig reporting = DatabaseUserContextLoader.getDBUserKeyConfig("reporting");
        // Every key name follows pgsql.<identifier>.<suffix>; the loader supplies names only, and
        // the factory test shows the values being read from the app config.
        assertEquals("pgsql.reporting.username", reporting.getUsernameKey());
        assertEquals("pgsql.reporting.password", reporting.getPasswordKey());
        assertEquals("pgsql.reporting.enabled", reporting.getEnabledKey());
        assertEquals("pgsql.reporting.singlesite.role", reporting.getSingleSiteRoleKey());
        assertEquals("pgsql.reporting.crosssite.role", reporting.getCrossSiteRoleKey());
        assertEquals(Optional.of(false), reporting.getNeedsElevatedPrivileges());
        assertEquals(List.of("reporting_read"), reporting.getRoleMemberships());

        final DatabaseUserKeyConfig defaultConfig = DatabaseUserContextLoader.getDBUserKeyConfig("default");
        assertEquals("pgsql.default.username", defaultConfig.getUsernameKey());
        // Fields the default entry leaves out come back as an empty Optional and a null list.
        assertEquals(Optional.empty(), defaultConfig.getNeedsElevatedPrivileges());
        assertNull(defaultConfig.getRoleMemberships());

        // The loader gives null for an unknown identifier; the NoSuchElementException in the
        // factory test is raised by the factory.
        assertNull(DatabaseUserContextLoader.getDBUserKeyConfig("unknown"));
    }

    @Test
    void cachesOneMapPerPath() {
        assertSame(DatabaseUserContextLoader.getDBUserKeyConfigMap(), DatabaseUserContextLoader.getDBUserKeyConfigMap());

        final String otherPath = "OtherRepositoryUsers.json";
        assertEquals(Set.of("batch"), DatabaseUserContextLoader.getDBUserKeyConfigMap(otherPath).keySet());
        assertEquals("pgsql.batch.username", DatabaseUserContextLoader.getDBUserKeyConfig("batch", otherPath).getUsernameKey());
        // The no-argument lookup still misses batch, so a map loaded for another path never merges
        // into the default one.
        assertNull(DatabaseUserContextLoader.getDBUserKeyConfig("batch"));
    }
}
