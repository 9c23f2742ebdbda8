/*
 * Command-line driver: it requires exactly four arguments, loads the properties file, builds a
 * DatabaseUserContextConfig from the other three and passes both to DatabaseUserContextFactory,
 * then prints the resolved context and its key config.
 */
package com.elverel.db.example;

import com.vallalor.core.config.PropertiesAppConfig;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Does a caller's part: loads a properties file into the app config, builds the request and
 * prints the DB user context the factory resolves for it.
 *
 * Arguments: properties file, service identifier, DB user identifier, least privilege supported
 * (true or false).
 */
public class DatabaseUserContextExample {

    public static void main(final String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: <properties file> <service identifier> <DB user identifier> <true|false>");
            // Exit code 2 marks a usage error, and it happens before any file is opened.
            System.exit(2);
        }
        final Properties properties = new Properties();
        // A UTF-8 Reader is used instead of an InputStream, which Properties would decode as ISO
        // 8859-1; a missing or unreadable file ends main with the IOException.
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or a typo
        // asks for no least privilege.
        final DatabaseUserContextConfig userContextConfig = DatabaseUserContextConfig.Builder.instance()
                .withServiceIdentifier(args[1])
                .withDbUserIdentifier(args[2])
                .withLeastPrivilegeSupported(Boolean.parseBoolean(args[3]))
                .build();

        final DatabaseUserContext userContext =
                DatabaseUserContextFactory.createDatabaseUserContext(new PropertiesAppConfig(properties), userContextConfig);
        System.out.println(userContext);
        System.out.println(userContext.getDatabaseUserKeyConfig());
    }
}
