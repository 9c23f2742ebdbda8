/*
 * Tests the checks in the build methods of DatabaseUserContext.Builder and
 * DatabaseUserContextConfig.Builder; the context cases start from validBuilder and break one field
 * each.
 */
package com.elverel.db.model;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DatabaseUserContextTest {

    private static DatabaseUserContext.Builder validBuilder() {
        return DatabaseUserContext.Builder.instance()
                .withServiceIdentifier("svc")
                .withDbUserIdentifier("reporting")
                .withLeastPrivilegeSupported(true)
                .withDbUser("reporting_user");
    }

    @Test
    void refusesBlankIdentifiersAndBlankUserUnderLeastPrivilege() {
        assertThrows(IllegalArgumentException.class, () -> validBuilder().withServiceIdentifier(" ").build());
        assertThrows(IllegalArgumentException.class, () -> validBuilder().withDbUserIdentifier(null).build());
        // A blank DB user is refused while least privilege is supported.
        assertThrows(IllegalArgumentException.class, () -> validBuilder().withDbUser(" ").build());

        // With least privilege unsupported the DB user check is skipped, so even null builds and
        // comes back as null.
        assertNull(validBuilder().withLeastPrivilegeSupported(false).withDbUser(null).build().getDbuser());
    }

    @Test
    void requestRefusesBlankIdentifiers() {
        // The request builder rejects an empty or whitespace identifier just as the context
        // builder does.
        assertThrows(IllegalArgumentException.class, () -> DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier("").withDbUserIdentifier("reporting").build());
        assertThrows(IllegalArgumentException.class, () -> DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier("svc").withDbUserIdentifier(" ").build());
    }
}
