/*
 * Checks that upgrading an old database ends with the same tables and columns as a freshly created
 * one. DatabaseHelper builds "fresh.db" through getWritableDatabase. An in-memory database gets
 * the two older tables by hand and then goes through onUpgrade from 31 to 34. The columns helper
 * reads each table's column names in order, so the two lists can be compared table by table.
 */
package com.jaldalia.chexing.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
		while (c.moveToNext()) {
			names.add(c.getString(1));
		}
		c.close();
		return names;
	}

	@Test
	public void upgradedDatabaseEndsWithTheSchemaOfAFreshOne() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "fresh.db");
		SQLiteDatabase fresh = helper.getWritableDatabase();

		// create(null) opens an in-memory database with no cursor factory, so nothing is left on
		// disk.
		SQLiteDatabase old = SQLiteDatabase.create(null);
		old.execSQL("create table " + DatabaseHelper.tableName_Chatmsgtable + "(id integer primary key autoincrement,sid nvarchar(50),rid nvarchar(50),"
				+ "content nvarchar(2000),status integer,type integer,date nvarchar(50),issend nvarchar(10),imgurl nvarchar(100),headurl nvarchar(100),"
				+ "nichen nvarchar(100),isread integer,messageid integer,timelong nvarchar(10),adphoto nvarchar(100),adtitle nvarchar(200),adurl nvarchar(100))");
		old.execSQL("create table " + DatabaseHelper.tableName_contaxttable + "(id integer primary key autoincrement,nicheng nvarchar(100),uid nvarchar(100),"
				+ "mid nvarchar(100),type nvarchar(5),headurl nvarchar(100))");
		// The upgrade runs twice so that it must also succeed over an already upgraded schema
		// without adding any column twice.
		helper.onUpgrade(old, 31, 34);
		helper.onUpgrade(old, 31, 34);

		assertEquals(columns(fresh, DatabaseHelper.tableName_Chatmsgtable), columns(old, DatabaseHelper.tableName_Chatmsgtable));
		assertEquals(columns(fresh, DatabaseHelper.tableName_contaxttable), columns(old, DatabaseHelper.tableName_contaxttable));
		// tableName_UnfamiliarContaxtTable is not created above, so only onUpgrade can supply it.
		// A missing table would give an empty list, which would not match the fresh one.
		assertEquals(columns(fresh, DatabaseHelper.tableName_UnfamiliarContaxtTable), columns(old, DatabaseHelper.tableName_UnfamiliarContaxtTable));
	}
}
