/*
 * Carries what a caller asks for: a service identifier, a database user identifier and whether
 * least privilege is supported. The factory reads these values when it resolves a
 * DatabaseUserContext. Instances come only from the builder, which requires both identifiers to be
 * non-blank.
 */
package com.elverel.db.model;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.StringUtils;

public class DatabaseUserContextConfig {

    private String m_serviceIdentifier;
    private String m_dbUserIdentifier;
    private boolean m_leastPrivilegeSupported;

    public String getServiceIdentifier() {
        return m_serviceIdentifier;
    }

    public String getDbUserIdentifier() {
        return m_dbUserIdentifier;
    }

    public boolean isLeastPrivilegeSupported() {
        return m_leastPrivilegeSupported;
    }

    /**
     * Both identifiers are required even when least privilege is off. The factory copies them into
     * DatabaseUserContext, which rejects blank ones too, so checking here fails earlier with the
     * same message.
     */
    private DatabaseUserContextConfig(final Builder builder) {
        Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_serviceIdentifier), "Service Identifier cannot be Null/Blank.");
        Preconditions.checkArgument(StringUtils.isNoneBlank(builder.m_dbUserIdentifier), "DB user Identifier cannot be Null/Blank.");
        m_serviceIdentifier = builder.m_serviceIdentifier;
        m_dbUserIdentifier = builder.m_dbUserIdentifier;
        m_leastPrivilegeSupported = builder.m_leastPrivilegeSupported;
    }

    public static class Builder {
        private String m_serviceIdentifier;
        private String m_dbUserIdentifier;
        /**
         * Stays false unless withLeastPrivilegeSupported is called.
         */
        private boolean m_leastPrivilegeSupported;

        private Builder() {}

        public static Builder instance() { return new Builder(); }

        public Builder withServiceIdentifier(final String serviceIdentifier) {
            this.m_serviceIdentifier = serviceIdentifier;
            return this;
        }

        public Builder withDbUserIdentifier(final String dbUserIdentifier) {
            this.m_dbUserIdentifier = dbUserIdentifier;
            return this;
        }

        public Builder withLeastPrivilegeSupported(final boolean leastPrivilegeSupported) {
            this.m_leastPrivilegeSupported = leastPrivilegeSupported;
            return this;
        }

        /**
         * Throws IllegalArgumentException if either identifier is null or blank.
         */
        public DatabaseUserContextConfig build() {
            return new DatabaseUserContextConfig(this);
        }
    }
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DatabaseUserContextConfig{");
        sb.append("m_serviceIdentifier='").append(m_serviceIdentifier).append('\'');
        sb.append("m_dbUserIdentifier='").append(m_dbUserIdentifier).append('\'');
        sb.append(", m_leastPrivilegeSupported=").append(m_leastPrivilegeSupported);
        sb.append('}');
        return sb.toString();
    }
}
