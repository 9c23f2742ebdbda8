/*
 * Tests how DatabaseUserContextFactory picks a DB user entry and reads its user name and roles
 * from the app config. Each test changes the Properties filled in setUp and then calls resolve,
 * which wraps them in a fresh PropertiesAppConfig, so a change only affects the resolves made
 * after it.
 */
package com.elverel.db.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.core.config.PropertiesAppConfig;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;

import java.util.NoSuchElementException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseUserContextFactoryTest {
    private Properties m_properties;

    @BeforeEach
    void setUp() {
        // setUp runs before every test, so removals in one test never reach the next; the enabled
        // flag is on and both the default and reporting entries have a user name and two roles.
        m_properties = new Properties();
        m_properties.setProperty("pgsql.leastprivilege.enabled", "true");
        m_properties.setProperty("pgsql.default.username", "app_owner");
        m_properties.setProperty("pgsql.default.singlesite.role", "app_single_site");
        m_properties.setProperty("pgsql.default.crosssite.role", "app_cross_site");
        m_properties.setProperty("pgsql.reporting.username", "reporting_user");
        m_properties.setProperty("pgsql.reporting.singlesite.role", "reporting_single_site");
        m_properties.setProperty("pgsql.reporting.crosssite.role", "reporting_cross_site");
    }

    private DatabaseUserContext resolve(final String dbUserIdentifier, final boolean leastPrivilegeSupported) {
        final DatabaseUserContextConfig userContextConfig = DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier("svc")
                .withDbUserIdentifier(dbUserIdentifier)
                .withLeastPrivilegeSupported(leastPrivilegeSupported)
                .build();
        // Only the DB user identifier and the least-privilege flag vary between calls; the service
        // identifier is always svc.
        return DatabaseUserContextFactory.createDatabaseUserContext(new PropertiesAppConfig(m_properties), userContextConfig);
    }

    @Test
    void resolvesCallersEntryUnderLeastPrivilege() {
        final DatabaseUserContext context = resolve("reporting", true);
        assertEquals("svc", context.getServiceIdentifier());
        assertEquals("reporting", context.getDbUserIdentifier());
        assertTrue(context.isLeastPrivilegeSupported());
        assertEquals("reporting_user", context.getDbuser());
        assertEquals("reporting_single_site", context.getSiteContext().getSingleSiteRole());
        assertEquals("reporting_cross_site", context.getSiteContext().getCrossSiteRole());
        // assertSame shows the context holds the very key config instance the loader returns for
        // the identifier.
        assertSame(DatabaseUserContextLoader.getDBUserKeyConfig("reporting"), context.getDatabaseUserKeyConfig());
    }

    @Test
    void usesDefaultEntryUnlessSupportedAndEnabled() {
        // This resolve runs before the enabled flag is removed, so it falls back only because of
        // the request's flag, while the next one falls back only because the property is missing.
        final DatabaseUserContext notSupported = resolve("reporting", false);
        m_properties.remove("pgsql.leastprivilege.enabled");
        final DatabaseUserContext notEnabled = resolve("reporting", true);

        for (DatabaseUserContext context : new DatabaseUserContext[] {notSupported, notEnabled}) {
            assertEquals("reporting", context.getDbUserIdentifier());
            assertEquals("app_owner", context.getDbuser());
            assertEquals("app_single_site", context.getSiteContext().getSingleSiteRole());
            assertSame(DatabaseUserContextLoader.getDBUserKeyConfig("default"), context.getDatabaseUserKeyConfig());
        }
        // The context reports the flag as requested, not whether the caller's entry was used: it
        // is true here although the default entry was chosen.
        assertTrue(notEnabled.isLeastPrivilegeSupported());
    }

    @Test
    void refusesUnknownIdentifierAndMissingOrBlankUserName() {
        // An identifier with no entry throws NoSuchElementException instead of falling back to
        // default.
        assertThrows(NoSuchElementException.class, () -> resolve("unknown", true));

        // A user name of only whitespace is refused just like an absent key.
        m_properties.setProperty("pgsql.reporting.username", " ");
        assertThrows(NoSuchElementException.class, () -> resolve("reporting", true));
        m_properties.remove("pgsql.reporting.username");
        assertThrows(NoSuchElementException.class, () -> resolve("reporting", true));
    }

    @Test
    void absentOrBlankRolesFallBackToDefaultRoles() {
        m_properties.remove("pgsql.reporting.singlesite.role");
        m_properties.setProperty("pgsql.reporting.crosssite.role", " ");
        DatabaseUserContext context = resolve("reporting", true);
        // The fallback roles are the fixed names single_site_role and cross_site_role, not the
        // default entry's app_single_site and app_cross_site.
        assertEquals("single_site_role", context.getSiteContext().getSingleSiteRole());
        assertEquals("cross_site_role", context.getSiteContext().getCrossSiteRole());

        // Empty string and absent key swap roles here, so each role is checked both ways.
        m_properties.setProperty("pgsql.reporting.singlesite.role", "");
        m_properties.remove("pgsql.reporting.crosssite.role");
        context = resolve("reporting", true);
        assertEquals("single_site_role", context.getSiteContext().getSingleSiteRole());
        assertEquals("cross_site_role", context.getSiteContext().getCrossSiteRole());
    }
}
