/*
 * Builds the application's database through a JDBC connection and repairs parts of it later. The
 * constructor runs a fixed list of table, index and seed statements in array order, replacing the
 * schema placeholder in each and updating a progress dialog as it goes. The two static methods
 * first drop, then re-create, the unique indexes or the cascading foreign keys, using unqualified
 * names. Every statement passes through execute, which opens and closes one Statement per SQL
 * string. The drop steps go through executeSafely, so a missing index or constraint is logged
 * instead of ending the run.
 */
package com.dalrivex.database;

import com.dalrivex.ui.ProgressDialog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Construction itself creates the whole schema, and instances hold no state, so the object is of
 * no use once new returns.
 */
public class DatabaseSchema
{
	
/**
 * Used only by executeSafely, to record drop statements that failed.
 */
private static Logger logger = Logger.getLogger(DatabaseSchema.class);
	
	/**
	 * Order matters: each table comes after every table its foreign keys reference (files and
	 * keywords_ranks before keywords_files, upload_sites before categories, upload_tasks and
	 * upload_files). Moving a statement earlier can make creation fail. Every DB_SCHEMA_NAME is
	 * replaced by the caller's schema name. The INSERT statements carry no placeholder, so they
	 * resolve against the connection's current schema. There are 26 statements in all: sixteen
	 * create statements, nine upload site rows and one properties row.
	 */
	private static final String[] sqlStatements = 
	{
		"create schema DB_SCHEMA_NAME",
		"create table DB_SCHEMA_NAME.upload_sites( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"alias VARCHAR(256), " +
			"selectForUpload INTEGER DEFAULT 1, " +
			"uploadByDefault INTEGER DEFAULT 1, " +
			"uploadIsLimited INTEGER DEFAULT 0, " +
			"uploadLimit INTEGER DEFAULT 0, " +
			"uploadLimitHours INTEGER DEFAULT 0, " +
			"lastUploadTime BIGINT DEFAULT 0, " +
			"userName VARCHAR(128), " +
			"password VARCHAR(128), " +
			"minImageSizeMPixels INTEGER DEFAULT 2, " +
			"maxFileSizeMBytes INTEGER DEFAULT 4, "+
			"ftpUserName VARCHAR(128), "+
			"ftpPassword VARCHAR(128), "+
			"isHttpAccessAllowed INTEGER DEFAULT 1, "+
			"isFtpAccessAllowed INTEGER DEFAULT 0, "+
			"ftpServer VARCHAR(256), " +
			"ftpPort INTEGER DEFAULT 21)",
		"CREATE TABLE DB_SCHEMA_NAME.files ( " +
			"fid INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"name VARCHAR(512), " +
			"timestamp BIGINT DEFAULT 0, " +
			"path VARCHAR(2048), "+
			"signature VARCHAR(512), "+
			"thumbnail_path VARCHAR(512))",
		"create unique index FilesIndex ON DB_SCHEMA_NAME.FILES( path ASC)",
		"create table DB_SCHEMA_NAME.properties( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"name VARCHAR(1024), " +
			"value VARCHAR(4096))",
		"create table DB_SCHEMA_NAME.KEYWORDS_RANKS( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"keyword VARCHAR(1024), " +
			"rank INTEGER DEFAULT 0)",
		"create unique index Keywords_RanksIndex ON DB_SCHEMA_NAME.Keywords_Ranks( keyword)",
		"create table DB_SCHEMA_NAME.KEYWORDS_FILES( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"kid INTEGER NOT NULL, fid INTEGER NOT NULL, " +
			"CONSTRAINT fk_keywords_files_fid " +
				"FOREIGN KEY(fid) REFERENCES DB_SCHEMA_NAME.files (fid) ON DELETE CASCADE, " +
			"CONSTRAINT fk_keywords_files_kid " +
				"FOREIGN KEY(kid) REFERENCES DB_SCHEMA_NAME.keywords_ranks (id) ON DELETE CASCADE, " +
			"type INTEGER NOT NULL)",
		"CREATE UNIQUE INDEX DB_SCHEMA_NAME.KEYWORDS_FILES_INDEX " +
			"ON DB_SCHEMA_NAME.KEYWORDS_FILES (kid, fid, type)",
		"create table DB_SCHEMA_NAME.file_attachments( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"fid INTEGER NOT NULL, " +
			"attachmentPath VARCHAR(2048), " +
			"CONSTRAINT fk_file_attachments_fid " +
				"FOREIGN KEY(fid)REFERENCES DB_SCHEMA_NAME.files( fid) ON DELETE CASCADE)",
		"create table DB_SCHEMA_NAME.categories( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"name VARCHAR(512), " +
			"parentId INTEGER DEFAULT 0, " +
			"siteId INTEGER NOT NULL, " +
			"CONSTRAINT fk_parentId " +
				"FOREIGN KEY (parentId) REFERENCES DB_SCHEMA_NAME.categories(id) ON DELETE CASCADE, " +
			"CONSTRAINT fk_siteId " +
				"FOREIGN KEY (siteId) REFERENCES DB_SCHEMA_NAME.upload_sites(id) ON DELETE CASCADE)",
		"create unique index CategoriesIndex ON DB_SCHEMA_NAME.CATEGORIES( siteId, parentId)",
		"create table DB_SCHEMA_NAME.file_categories( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"fid INTEGER NOT NULL, " +
			"cid INTEGER NOT NULL, " +
			"CONSTRAINT fk_file_categories_fid " +
				"FOREIGN KEY (fid) REFERENCES DB_SCHEMA_NAME.files(fid) ON DELETE CASCADE, " +
			"CONSTRAINT fk_file_categories_cid " +
				"FOREIGN KEY (cid) REFERENCES DB_SCHEMA_NAME.categories(id) ON DELETE CASCADE)",
		"create table DB_SCHEMA_NAME.upload_tasks( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
				"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"sid INTEGER NOT NULL, " +
			"startOnSelect INTEGER DEFAULT 0, " +
			"startTime BIGINT DEFAULT 0, " +
			"startDate BIGINT DEFAULT 0, " +
			"repeatDaysInterval INTEGER DEFAULT 1, " +
			"retryOnFailure INTEGER DEFAULT 1, " +
			"numRetriesOnFailure INTEGER DEFAULT 3, " +
			"failureRetriesPeriodMin INTEGER DEFAULT 10, " +
			"CONSTRAINT fk_upload_tasks_sid " +
				"FOREIGN KEY(sid)REFERENCES DB_SCHEMA_NAME.upload_sites( id) ON DELETE CASCADE)",
		"create table DB_SCHEMA_NAME.upload_files( " +
			"id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY " +
			"(START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
			"fid INTEGER NOT NULL, " +
			"sid INTEGER NOT NULL, " +
			"uploadStatus INTEGER DEFAULT 0, " +
			"onSiteStatus INTEGER DEFAULT 0, " +
			"startTime BIGINT DEFAULT 0, " +
			"endTime BIGINT DEFAULT 0, " +
			"numDownloads INTEGER DEFAULT 0, " +
			"earnings FLOAT DEFAULT 0.0, "+
			"onSiteRef VARCHAR(512), " +
			"CONSTRAINT fk_upload_files_fid " +
				"FOREIGN KEY (fid) REFERENCES DB_SCHEMA_NAME.FILES( fid) ON DELETE CASCADE, " +
			"CONSTRAINT fk_upload_files_sid " +
				"FOREIGN KEY (sid) REFERENCES DB_SCHEMA_NAME.upload_sites( id) ON DELETE CASCADE)",
		"create unique index FileUploadIndex " +
			"ON DB_SCHEMA_NAME.UPLOAD_FILES( fid, sid)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
			"minimagesizempixels, maxfilesizembytes, isFtpAccessAllowed, ftpServer, ftpPort, " +
			"isHttpAccessAllowed) VALUES( 'ShutterStock', 0, 0, 0, 2, 8, 1, 'ftp.shutterstock.com', 21, 0)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
			"minimagesizempixels, maxfilesizembytes) VALUES( 'iStockPhoto', 0, 0, 1, 2, 8)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
			"minimagesizempixels, maxfilesizembytes, isFtpAccessAllowed, ftpServer, ftpPort) " +
			"VALUES( 'DreamsTime', 0, 0, 1, 2, 8, 1, 'upload.dreamstime.com', 21)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( '123rf', 0, 0, 0, 2, 8)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( 'BigStockPhoto', 0, 0, 0, 6, 8)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( 'CanStockPhoto', 0, 0, 1, 2, 8)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( 'Fotolia', 0, 0, 0, 2, 10)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( 'Alamy', 0, 0, 0, 4, 25)",
		"INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, " +
				"minimagesizempixels, maxfilesizembytes) VALUES( 'PantherMedia', 0, 0, 0, 2, 15)",
		"INSERT INTO PROPERTIES (name, value) VALUES( 'Software.Version','1.8.1')"
	};
	
	/**
	 * Creates the database schema and its tables. 
	 * 
	 * @param schemaName - The name of the schema. 
	 * @param connection - Database connection.
	 */
	public DatabaseSchema(String schemaName, Connection connection) throws SQLException
	{
		// Declared outside the try so the finally block can tell whether the dialog was ever
		// built.
		ProgressDialog progressDialog = null;
		try
		{
			progressDialog = new ProgressDialog(null);
			progressDialog.setTitle("Creating DalriVex Database...");
			progressDialog.getProgressBar().setToolTipText("Creating database structure, please wait...");
			progressDialog.setProgress(0L);
			// The total is the statement count (26), so progress is measured in statements rather
			// than time or bytes.
			progressDialog.setTotal(sqlStatements.length);
			progressDialog.onBegin();
			for (int i = 0; i < sqlStatements.length; i++)
			{
				// Set before statement i runs, so it counts the statements already done. At i = 0
				// the dialog shows 0 of 26, and the last statement runs while it shows 25 of 26;
				// the loop itself never sets it to 26.
				progressDialog.setElapsed(i);
				// replaceAll reads its first argument as a regular expression and treats $ and
				// backslash in the replacement as special, so the schema name is expected to be a
				// plain identifier. A failing statement ends the loop, and earlier statements stay
				// as the connection's commit mode leaves them.
				execute(connection, sqlStatements[i].replaceAll("DB_SCHEMA_NAME", schemaName));
			}
		} catch (Throwable thrown)
		{
			// Rethrows the original SQLException or error unchanged, without wrapping it.
			throw sneakyThrow(thrown);
		} finally
		{
			// Runs whether creation succeeded or threw. The null check covers the case where
			// building the dialog itself threw.
			if (progressDialog != null)
				progressDialog.finished();
		}
	}
	
	/**
	 * Drops and recreates all indexes.
	 * 
	 * @param connection Database connection.
	 * @throws SQLException
	 */
	public static void dropAndRecreateIndexes(Connection connection)
		throws SQLException
	{
		// All drops run before any create, because creating an index under a name that still
		// exists would fail. A drop that fails, for example because the index is absent, is only
		// logged.
		executeSafely(connection, "DROP INDEX FilesIndex");		
		executeSafely(connection, "DROP INDEX Keywords_RanksIndex");
		executeSafely(connection, "DROP INDEX KEYWORDS_FILES_INDEX");
		executeSafely(connection, "DROP INDEX CategoriesIndex");
		executeSafely(connection, "DROP INDEX FileUploadIndex");

		// Creates go through execute, so the first failure propagates and the remaining indexes
		// are not built. Names are unqualified and resolve against the connection's current
		// schema.
		execute(connection,
				"CREATE UNIQUE INDEX FilesIndex ON FILES(path ASC)");
		execute(connection,
				"CREATE UNIQUE INDEX Keywords_RanksIndex ON Keywords_Ranks(keyword)");
		execute(connection,
				"CREATE UNIQUE INDEX KEYWORDS_FILES_INDEX ON KEYWORDS_FILES(kid, fid, type)");
		// Unique on the pair, so within one site each parentId value can appear on only one
		// category row.
		execute(connection,
				"CREATE UNIQUE INDEX CategoriesIndex ON CATEGORIES(siteId, parentId)");
		// Like the index built at schema creation, this one is unique on (fid, sid).
		execute(connection,
				"CREATE UNIQUE INDEX FileUploadIndex ON UPLOAD_FILES( " +
						"fid, sid)");
	}
	
	/**
	 * Catches only SQLException, logs it and returns normally. Any other Throwable still
	 * propagates to the caller.
	 */
	private static void executeSafely(Connection connection, String sql)
	{
		try
		{
			execute(connection, sql);
		} catch (SQLException e)
		{
			// The exception object itself is passed as the log message.
			logger.error(e);
		}		
	}

	/**
	 * Runs one SQL string on a fresh Statement. The boolean from Statement.execute is ignored, so
	 * the same path serves DDL and INSERT statements alike.
	 */
	private static void execute(Connection connection, String sql) throws SQLException
	{
		// Created before the try, so close is only attempted on a Statement that exists.
		Statement statement = connection.createStatement();
		try
		{
			statement.execute(sql);
		} finally
		{
			// Closes the Statement even when execute throws, so repeated calls do not leave open
			// statements behind.
			statement.close();
		}
	}
	
	/**
	 * Drops and recreates all foreign keys.
	 * 
	 * @param connection Database connection.
	 * @throws SQLException
	 */
	public static void recreateForeignKeys(Connection connection)
		throws SQLException
	{
		// Each constraint is dropped before it is re-added under the same name, and all drops come
		// before any add. Drops go through executeSafely, so a constraint that is already gone is
		// logged and skipped.
		executeSafely(connection, 					
				"ALTER TABLE KEYWORDS_FILES DROP CONSTRAINT fk_keywords_files_fid");
		executeSafely(connection, 					
				"ALTER TABLE KEYWORDS_FILES DROP CONSTRAINT fk_keywords_files_kid");
		executeSafely(connection, 					
				"ALTER TABLE file_attachments DROP CONSTRAINT fk_file_attachments_fid");
		executeSafely(connection, 					
				"ALTER TABLE categories DROP CONSTRAINT fk_parentId");
		executeSafely(connection, 					
				"ALTER TABLE categories DROP CONSTRAINT fk_siteId");
		executeSafely(connection, 					
				"ALTER TABLE file_categories DROP CONSTRAINT fk_file_categories_fid");
		executeSafely(connection, 					
				"ALTER TABLE file_categories DROP CONSTRAINT fk_file_categories_cid");
		executeSafely(connection, 					
				"ALTER TABLE upload_tasks DROP CONSTRAINT fk_upload_tasks_sid");
		executeSafely(connection, 					
				"ALTER TABLE upload_files DROP CONSTRAINT fk_upload_files_fid");
		executeSafely(connection, 					
				"ALTER TABLE upload_files DROP CONSTRAINT fk_upload_files_sid");
		// The added definitions match the ones in sqlStatements but without the schema prefix.
		// Each uses ON DELETE CASCADE, so deleting a files or upload_sites row removes the
		// dependent rows. The first failing add propagates and skips the rest.
		execute(connection,
				"ALTER TABLE KEYWORDS_FILES ADD CONSTRAINT fk_keywords_files_fid " + 
						"FOREIGN KEY(fid) REFERENCES files(fid) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE KEYWORDS_FILES ADD CONSTRAINT fk_keywords_files_kid " + 
						"FOREIGN KEY(kid) REFERENCES keywords_ranks(id) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE file_attachments ADD " + 
				"CONSTRAINT fk_file_attachments_fid " +
					"FOREIGN KEY(fid) REFERENCES files(fid) ON DELETE CASCADE");
		// Self-reference: deleting a category cascades to every category whose parentId points at
		// it, and from there down the tree.
		execute(connection,
				"ALTER TABLE categories ADD CONSTRAINT fk_parentId " + 
						"FOREIGN KEY (parentId) REFERENCES categories(id) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE categories ADD CONSTRAINT fk_siteId " + 
						"FOREIGN KEY (siteId) REFERENCES upload_sites(id) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE file_categories ADD CONSTRAINT fk_file_categories_fid " +
						"FOREIGN KEY (fid) REFERENCES files(fid) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE file_categories ADD CONSTRAINT fk_file_categories_cid " +
						"FOREIGN KEY (cid) REFERENCES categories(id) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE upload_tasks ADD CONSTRAINT fk_upload_tasks_sid " +
						"FOREIGN KEY(sid)REFERENCES upload_sites(id) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE upload_files ADD CONSTRAINT fk_upload_files_fid " +
						"FOREIGN KEY (fid) REFERENCES FILES( fid) ON DELETE CASCADE");
		execute(connection,
				"ALTER TABLE upload_files ADD CONSTRAINT fk_upload_files_sid " +
						"FOREIGN KEY (sid) REFERENCES upload_sites( id) ON DELETE CASCADE");
	}

	// Rethrows any throwable without declaring it as a checked exception
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure the cast to T is never checked at run time, so the original object is
		// thrown unchanged. The declared RuntimeException return type only lets callers write
		// throw sneakyThrow(...); the method never returns normally.
		throw (T) thrown;
	}

}
