package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.dalrivex.database.DbProperties;

/** A later start whose database can't be found: another one is picked and kept in db.url. */
public class MissingDbTest {

	@Test
	public void picksAnotherDatabase() throws Exception {
		App.prepare();
		File db = App.makeDb("kept");
		App.setDbUrl("jdbc:derby:" + new File(db.getParentFile(), "moved").getPath());
		App.start();
		DbLocationTest.pick("Can not start: DB not found", db, "Done");
		App.window(MainFrame.class, "DalriVex");
		assertEquals("jdbc:derby:" + db.getPath(), App.dbUrl());
		assertEquals("1.8.1", DbProperties.get("Software.Version"));
	}
}
