package com.dalrivex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/** First run: the schema is installed into a new embedded Derby database, as JLauncher does it. */
public class DbSchemaInstallerTest {

	@Test
	public void firstRunInstallsSchemaAndVersion() throws Exception {
		File dir = Files.createTempDirectory("psm").toFile();
		DBConnector.init("org.apache.derby.jdbc.EmbeddedDriver",
				"jdbc:derby:" + new File(dir, "db").getPath() + ";create=true;", "psm1", "");
		Connection connection = DBConnector.getSharedConnection().acquire();
		try {
			new DbSchemaInstaller("psm1", connection);
			for (String table : new String[] {"FILES", "PROPERTIES", "KEYWORDS_RANKS", "KEYWORDS_FILES", "CHANNELS", "UPLOAD_FILES"}) {
				assertTrue(table, connection.getMetaData().getTables(null, "PSM1", table, null).next());
			}
			ResultSet rs = connection.prepareStatement("SELECT value FROM properties WHERE name='Software.Version'").executeQuery();
			assertTrue(rs.next());
			assertEquals("2.0.3", rs.getString(1));
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}
}
