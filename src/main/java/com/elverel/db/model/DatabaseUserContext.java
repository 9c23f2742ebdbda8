/*
 * Holds the resolved identity of a database user: the service and user identifiers, the actual
 * user name, the least-privilege flag, the site roles and the key config the values came from.
 * Instances are created only through Builder. The private constructor checks the required fields
 * and throws IllegalArgumentException through Preconditions. Once built, the object exposes only
 * getters.
 */
package com.elverel.db.model;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.StringUtils;

public class DatabaseUserContext implements IDatabaseUserContext {
    private String m_serviceIdentifier;
    private String m_dbUserIdentifier;
    private String m_dbuser;
    private boolean m_leastPrivilegeSupported;

    private SiteContext m_siteContext;

    private DatabaseUserKeyConfig m_databaseUserKeyConfig;

    /**
     * With one argument, isNoneBlank simply means not null, empty or whitespace.
     */
    private DatabaseUserContext(final Builder builder) {
        Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_serviceIdentifier), "Service Identifier cannot be Null/Blank.");
        Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_dbUserIdentifier), "DB user Identifier cannot be Null/Blank.");
        // Builder always creates a SiteContext, so this passes for builder-made contexts. The role
        // strings inside it may still be null if no role setter was called.
        Preconditions.checkArgument(builder.m_siteContext != null, "SiteContext cannot be Null. There should a site context associated with dbuser.");
        // The user name is required only in least-privilege mode. For example, flag=false with a
        // null user name is accepted.
        if (builder.m_leastPrivilegeSupported) {
            Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_dbuser), "DBUser cannot be null/empty. Every service identifier should be associated with a dbuser.");
        }
        m_serviceIdentifier = builder.m_serviceIdentifier;
        m_dbUserIdentifier = builder.m_dbUserIdentifier;
        m_leastPrivilegeSupported = builder.m_leastPrivilegeSupported;

        m_dbuser = builder.m_dbuser;
        // The builder's SiteContext is stored by reference. Calling withSingleSiteRole or
        // withCrossSiteRole on the same builder after build() therefore changes the roles seen by
        // a context already built.
        m_siteContext = builder.m_siteContext;
        m_databaseUserKeyConfig = builder.m_databaseUserKeyConfig;
    }

    @Override
    public String getServiceIdentifier() {
        return m_serviceIdentifier;
    }

    @Override
    public String getDbUserIdentifier() {
        return m_dbUserIdentifier;
    }

    @Override
    public String getDbuser() {
        return m_dbuser;
    }

    @Override
    public boolean isLeastPrivilegeSupported() {
        return m_leastPrivilegeSupported;
    }

    @Override
    public SiteContext getSiteContext() {
        return m_siteContext;
    }

    public DatabaseUserKeyConfig getDatabaseUserKeyConfig() {
        return m_databaseUserKeyConfig;
    }

    /**
     * The key config is left out of this text.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DatabaseUserContext{");
        sb.append("m_serviceIdentifier='").append(m_serviceIdentifier).append('\'');
        sb.append("m_dbUserIdentifier='").append(m_dbUserIdentifier).append('\'');
        sb.append(", m_dbuser='").append(m_dbuser).append('\'');
        sb.append(", m_leastPrivilegeSupported=").append(m_leastPrivilegeSupported);
        sb.append(", m_siteContext=").append(m_siteContext);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The flag defaults to false, and the key config is optional because the constructor never
     * checks it.
     */
    public static class Builder {
        private String m_serviceIdentifier;
        private String m_dbUserIdentifier;
        private String m_dbuser;
        private boolean m_leastPrivilegeSupported;
        /**
         * Created eagerly so the role setters can write straight into its public fields.
         */
        private SiteContext m_siteContext = new SiteContext();

        private DatabaseUserKeyConfig m_databaseUserKeyConfig;

        private Builder() {
        }

        public static Builder instance() {
            return new Builder();
        }

        /**
         * Throws IllegalArgumentException when a precondition fails.
         */
        public DatabaseUserContext build() {
            return new DatabaseUserContext(this);
        }

        public DatabaseUserContext.Builder withServiceIdentifier(final String serviceIdentifier) {
            this.m_serviceIdentifier = serviceIdentifier;
            return this;
        }

        public DatabaseUserContext.Builder withDbUserIdentifier(final String dbUserIdentifier) {
            this.m_dbUserIdentifier = dbUserIdentifier;
            return this;
        }

        public DatabaseUserContext.Builder withDbUser(final String dbUser) {
            this.m_dbuser = dbUser;
            return this;
        }

        public DatabaseUserContext.Builder withLeastPrivilegeSupported(final boolean leastPrivilegeSupported) {
            this.m_leastPrivilegeSupported = leastPrivilegeSupported;
            return this;
        }

        public DatabaseUserContext.Builder withSingleSiteRole(final String singleSiteRole) {
            this.m_siteContext.m_singleSiteRole = singleSiteRole;
            return this;
        }

        public DatabaseUserContext.Builder withCrossSiteRole(final String crossSiteRole) {
            this.m_siteContext.m_crossSiteRole = crossSiteRole;
            return this;
        }

        public DatabaseUserContext.Builder withDatabaseUserKeyConfig(final DatabaseUserKeyConfig databaseUserKeyConfig) {
            this.m_databaseUserKeyConfig = databaseUserKeyConfig;
            return this;
        }

    }
}
