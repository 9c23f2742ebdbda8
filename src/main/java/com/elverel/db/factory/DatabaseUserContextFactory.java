/*
 * Works out which database user a service should connect as and builds a validated
 * DatabaseUserContext for it. The least-privilege path is taken only when the caller's config
 * supports it and the pgsql.leastprivilege.enabled property is true; otherwise the "default" entry
 * is used. The chosen identifier selects a key config from DatabaseUserContextLoader. That key
 * config names the app config properties holding the user name and the two site roles. Missing
 * entries or a blank user name end in a logged NoSuchElementException.
 */
package com.elverel.db.factory;

import com.vallalor.core.config.IAppConfig;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;
import com.elverel.db.model.DatabaseUserKeyConfig;

import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseUserContextFactory {
    private static final Logger s_logger = LoggerFactory.getLogger(DatabaseUserContextFactory.class);

    private static final String DEFAULT_USER_IDENTIFIER = "default";
    private static final String DEFAULT_SINGLE_SITE_ROLE = "single_site_role";
    private static final String DEFAULT_CROSS_SITE_ROLE = "cross_site_role";
    private static final String PGLEASTPRIVILEGE_ENABLED = "pgsql.leastprivilege.enabled";

    public static DatabaseUserContext createDatabaseUserContext(final IAppConfig appConfig, final DatabaseUserContextConfig userContextConfig) {
        // The && short-circuits, so the app property is read only when the caller's config
        // supports least privilege.
        final boolean isLeastPrivilegeSettingEnabled = userContextConfig.isLeastPrivilegeSupported() && isSupportForLeastPrivilegeEnabled(appConfig);
        // Example: supported=true but the property is absent, so orElse(false) makes the flag
        // false and the lookup uses "default", not the caller's identifier.
        final String dbUserIdentifier = isLeastPrivilegeSettingEnabled ? userContextConfig.getDbUserIdentifier() : DEFAULT_USER_IDENTIFIER;
        s_logger.info("User configured serviceIdentifier is {}, DbUserIdentifier is {} and the resolved dbUserIdentifier to get dbuser key config is {}. Least privilege setting enablement is {}",
                userContextConfig.getServiceIdentifier(), userContextConfig.getDbUserIdentifier(), dbUserIdentifier, isLeastPrivilegeSettingEnabled);
        // Returns null when the identifier is not a top-level key in the loaded JSON map.
        final DatabaseUserKeyConfig keyConfig = DatabaseUserContextLoader.getDBUserKeyConfig(dbUserIdentifier);
        if (keyConfig == null) {
            final String errorMessage =
                    String.format("DatabaseUserKeyConfig doesn't exist for key Identifier %s", dbUserIdentifier);
            s_logger.error(errorMessage);
            throw new NoSuchElementException(errorMessage);
        }
        // The catch only adds a log line naming the identifier, then rethrows the same exception,
        // so callers still see the original message.
        try {
            return buildDatabaseUserContextFromKeyConfig(appConfig, userContextConfig, keyConfig);
        } catch (NoSuchElementException ex) {
            final String errorMessage =
                    String.format("Missing keys/values for the config defined in DataDrivenRepositoryUsers.json for the DB user identifier %s", dbUserIdentifier);
            s_logger.error(errorMessage, ex);
            throw ex;
        }
    }

    private static boolean isSupportForLeastPrivilegeEnabled(final IAppConfig appConfig) {
        // An absent property yields an empty Optional and counts as disabled.
        return appConfig.getProperty(PGLEASTPRIVILEGE_ENABLED, Boolean.class).orElse(false);
    }

    private static DatabaseUserContext buildDatabaseUserContextFromKeyConfig(final IAppConfig appConfig, final  DatabaseUserContextConfig userContextConfig, final DatabaseUserKeyConfig keyConfig) throws NoSuchElementException {
        // The key config holds the property name, not the user name itself, so the real value
        // comes from app config.
        final String dbUserName = appConfig.getString(keyConfig.getUsernameKey());

        if (StringUtils.isBlank(dbUserName)) {
            final String errorMessage = String.format("NO DBUser exists for LeastPrivilegeUserKeyConfig for username key %s ", keyConfig.getUsernameKey());
            s_logger.error(errorMessage);
            throw new NoSuchElementException(errorMessage);
        }

        // orElse covers a missing property; the blank check below also covers a property that is
        // present but empty or whitespace, e.g. "  " becomes single_site_role.
        String singleSiteRole = appConfig.getProperty(keyConfig.getSingleSiteRoleKey(), String.class).orElse(DEFAULT_SINGLE_SITE_ROLE);
        if (StringUtils.isBlank(singleSiteRole)) {
            singleSiteRole = DEFAULT_SINGLE_SITE_ROLE;
        }

        String crossSiteRole = appConfig.getProperty(keyConfig.getCrossSiteRoleKey(), String.class).orElse(DEFAULT_CROSS_SITE_ROLE);
        if (StringUtils.isBlank(crossSiteRole)) {
            crossSiteRole = DEFAULT_CROSS_SITE_ROLE;
        }

        // The context keeps the caller's own identifier and flag, not the resolved one, so it can
        // record "alice" while its user name came from the "default" entry. dbUserName is
        // non-blank here, so the least-privilege check in the constructor always passes.
        return DatabaseUserContext.Builder.instance()
                .withServiceIdentifier(userContextConfig.getServiceIdentifier())
                .withDbUserIdentifier(userContextConfig.getDbUserIdentifier())
                .withLeastPrivilegeSupported(userContextConfig.isLeastPrivilegeSupported())
                .withDbUser(dbUserName)
                .withSingleSiteRole(singleSiteRole)
                .withCrossSiteRole(crossSiteRole)
                .withDatabaseUserKeyConfig(keyConfig)
                .build();
    }
}
