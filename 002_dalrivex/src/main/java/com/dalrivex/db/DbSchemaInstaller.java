/*
 * Creates the database structure in a given schema, running a fixed list of DDL and seed
 * statements on a caller-supplied connection while a progress dialog shows how far it has got.
 * Each statement has the DB_SCHEMA_NAME placeholder replaced by the schema name and is executed in
 * array order. The dialog's maximum is the number of statements, and it is finished even when a
 * statement fails.
 */
package com.dalrivex.db;

import com.dalrivex.ui.ProgressDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DbSchemaInstaller
{
	
	private static Logger logger = null;
	
	/**
	 * Order matters. The schema comes first, and files and keywords_ranks must exist before
	 * KEYWORDS_FILES and upload_files declare foreign keys to them. The unique index on
	 * properties.name keeps at most one row per name, which is what DbProperties' count-then-write
	 * relies on. The ON DELETE CASCADE keys remove keyword links and upload rows when their files
	 * row is deleted.
	 */
	private static final String[] schemaStatements = new String[] {
		"create schema DB_SCHEMA_NAME",
		"CREATE TABLE DB_SCHEMA_NAME.files ( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, timestamp BIGINT DEFAULT 0, path VARCHAR(2048) DEFAULT NULL, signature CHAR(64) DEFAULT NULL, thumbnail_path VARCHAR(1024) DEFAULT NULL, lb_id CHAR(30) DEFAULT NULL)",
		"CREATE UNIQUE INDEX FilesIndex ON DB_SCHEMA_NAME.files(path)",
		"CREATE INDEX FilesSignatureIndex ON DB_SCHEMA_NAME.files(signature)",
		"CREATE INDEX LbIdIndex ON DB_SCHEMA_NAME.files(lb_id)",
		             
		"create table DB_SCHEMA_NAME.properties( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, name VARCHAR(1024), value VARCHAR(4096))",
		"CREATE UNIQUE INDEX PropertiesNameIndex ON DB_SCHEMA_NAME.properties(name)",

		"create table DB_SCHEMA_NAME.KEYWORDS_RANKS( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, keyword VARCHAR(1024), rank INTEGER DEFAULT 0)",
		"create index Keywords_RanksIndex ON DB_SCHEMA_NAME.Keywords_Ranks( keyword)",
		"create table DB_SCHEMA_NAME.KEYWORDS_FILES( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, kid INTEGER NOT NULL, fid INTEGER NOT NULL, "+
		"CONSTRAINT fk_keywords_files_fid FOREIGN KEY(fid) REFERENCES DB_SCHEMA_NAME.files (id) ON DELETE CASCADE, " +
		"CONSTRAINT fk_keywords_files_kid FOREIGN KEY(kid) REFERENCES DB_SCHEMA_NAME.keywords_ranks (id) ON DELETE CASCADE, type INTEGER NOT NULL)",
		"CREATE UNIQUE INDEX DB_SCHEMA_NAME.KEYWORDS_FILES_INDEX ON DB_SCHEMA_NAME.KEYWORDS_FILES (kid, fid, type)",
		
		"CREATE TABLE DB_SCHEMA_NAME.channels( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, cid INTEGER NOT NULL, name VARCHAR(128) NOT NULL)",
		"CREATE UNIQUE INDEX ChannelsIndexId ON DB_SCHEMA_NAME.channels(cid)",
		"CREATE UNIQUE INDEX ChannelsIndexName ON DB_SCHEMA_NAME.channels(name)",
		
		"create table DB_SCHEMA_NAME.upload_files( id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
		"fid INTEGER NOT NULL, "+
		"sid INTEGER NOT NULL, "+
		"uploadStatus INTEGER DEFAULT 0, "+
		"onSiteStatus INTEGER DEFAULT 0, "+
		"startTime BIGINT DEFAULT 0, "+
		"endTime BIGINT DEFAULT 0, "+
		"numDownloads INTEGER DEFAULT 0, "+
		"earnings FLOAT DEFAULT 0.0, "+
		"onSiteRef VARCHAR(512), "+
		"CONSTRAINT fk_upload_files_fid FOREIGN KEY (fid) REFERENCES DB_SCHEMA_NAME.files( id) ON DELETE CASCADE)",
		
		"CREATE UNIQUE INDEX FileUploadIndex ON DB_SCHEMA_NAME.upload_files( fid, sid)",
		"INSERT INTO PROPERTIES (name, value) VALUES( 'Software.Version','2.0.3')",
		"INSERT INTO PROPERTIES (name, value) VALUES( 'Db.Version','2.0.0')"
	};

	public DbSchemaInstaller(String anSchemaName, Connection connection) throws SQLException
	{
		if(logger==null) logger = Logger.getLogger(DbSchemaInstaller.class);
		
		ProgressDialog progressDialog = null;
		
		// A null owner is passed to the dialog, and it is shown before any statement runs.
		progressDialog = new ProgressDialog(null);
		progressDialog.setTitle("Creating DalriVex Database...");
		progressDialog.getProgressBar().setToolTipText("Creating database structure, please wait...");
		progressDialog.setMinimum(0L);
		progressDialog.setMaximum(schemaStatements.length);
		progressDialog.display();
		
		try
		{
		// Statements run one by one. A failure throws SQLException out of the constructor and
		// leaves the earlier statements' effects in place, as far as this code is concerned.
		for(int i=0;i<schemaStatements.length;i++)
		{
			// Progress is set to the index before each statement runs. With 20 statements the bar
			// goes from 0 to 19, and finished() ends it.
			progressDialog.setProgress(i);
			// replaceAll treats its second argument as a regex replacement, so the schema name is
			// inserted as given. For example, "APP" turns "create schema DB_SCHEMA_NAME" into
			// "create schema APP".
			PreparedStatement ps = connection.prepareStatement(schemaStatements[i].replaceAll("DB_SCHEMA_NAME", anSchemaName));
			try
			{
				ps.execute();
			}
			finally
			{
				// Each statement is closed even when execute fails, before the exception leaves
				// the loop.
				ps.close();
			}
		}
		}
		finally
		{
			progressDialog.finished();
		}
		
	}
}
