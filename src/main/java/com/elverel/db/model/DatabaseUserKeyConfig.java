/*
 * Maps one entry of the users JSON file. Gson fills the fields by reflection under the names given
 * in @SerializedName. Most fields hold the names of app config properties rather than their
 * values: user name, password, enabled flag and the two site roles. The entry also carries an
 * elevated-privileges flag and a list of role memberships. A field absent from the JSON stays
 * null.
 */
package com.elverel.db.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DatabaseUserKeyConfig {

    @SerializedName("usernameKey")
    private String m_usernameKey;

    @SerializedName("enabledKey")
    private String m_enabledKey;

    @SerializedName("passwordKey")
    private String m_passwordKey;

    /**
     * Kept as a boxed Boolean so a missing JSON value stays null; the getter then turns null into
     * an empty Optional.
     */
    @SerializedName("needsElevatedPrivileges")
    private Boolean m_needsElevatedPrivileges;

    @SerializedName("roleMemberships")
    private ArrayList<String> m_roleMemberships;

    @SerializedName("singleSiteRoleKey")
    private String m_singleSiteRoleKey;

    @SerializedName("crossSiteRoleKey")
    private String m_crossSiteRoleKey;

    public String getUsernameKey() {
        return m_usernameKey;
    }

    public String getEnabledKey() {
        return m_enabledKey;
    }

    public Optional<Boolean> getNeedsElevatedPrivileges() {
        return Optional.ofNullable(m_needsElevatedPrivileges);
    }

    public String getPasswordKey() {
        return m_passwordKey;
    }

    /**
     * Returns the stored list itself, or null when the JSON has no roleMemberships.
     */
    public List<String> getRoleMemberships() {
        return m_roleMemberships;
    }

    /**
     * Null when absent; the factory then falls back to single_site_role if the lookup yields
     * nothing or a blank value.
     */
    public String getSingleSiteRoleKey() {
        return m_singleSiteRoleKey;
    }

    public String getCrossSiteRoleKey() {
        return m_crossSiteRoleKey;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LeastPrivilegeUserKeyConfig{");
        sb.append("m_usernameKey='").append(m_usernameKey).append('\'');
        sb.append(", m_enabledKey='").append(m_enabledKey).append('\'');
        sb.append(", m_passwordKey='").append(m_passwordKey).append('\'');
        sb.append(", m_needsElevatedPrivileges=").append(m_needsElevatedPrivileges);
        sb.append(", m_roleMemberships=").append(m_roleMemberships);
        sb.append(", m_singleSiteRoleKey='").append(m_singleSiteRoleKey).append('\'');
        sb.append(", m_crossSiteRoleKey='").append(m_crossSiteRoleKey).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
