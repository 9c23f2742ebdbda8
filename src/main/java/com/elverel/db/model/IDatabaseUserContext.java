/*
 * Defines the read-only view of a resolved database user. Implementers that do not override
 * isLeastPrivilegeSupported report false.
 */
package com.elverel.db.model;

public interface IDatabaseUserContext {

    String getServiceIdentifier();
    String getDbUserIdentifier();
    String getDbuser();

    default boolean isLeastPrivilegeSupported() { return false; }

    SiteContext getSiteContext();

    /**
     * Has public mutable fields, which DatabaseUserContext.Builder assigns directly.
     */
    class SiteContext {
        public String m_singleSiteRole;
        public String m_crossSiteRole;

        public String getCrossSiteRole() {
            return m_crossSiteRole;
        }

        public String getSingleSiteRole() {
            return m_singleSiteRole;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SiteContext{");
            sb.append("m_singleSiteRole='").append(m_singleSiteRole).append('\'');
            sb.append(", m_crossSiteRole='").append(m_crossSiteRole).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
