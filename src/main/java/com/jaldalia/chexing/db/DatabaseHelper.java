/*
 * Opens the app's SQLite database and defines five tables: contacts, recent chats, chat messages
 * for both group and private chats, unfamiliar contacts, and key-value pairs. Android calls
 * onCreate when the database file is new and onUpgrade when the stored version is below version.
 * Fresh installs therefore get the full current schema at once. Older databases gain the later
 * columns and table through ALTER and CREATE statements whose failures are tolerated.
 */
package com.jaldalia.chexing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 数据库保存的表，用户列表
	 */
	public static final String tableName_contaxttable = "contaxtInfo";
	/**
	 * 聊天列表
	 */
	public static final String tableName_chatingtable = "chatingInfo";
	/**
	 * 聊天消息表，群聊信息与私聊信息都放在这里
	 */
	public static final String tableName_Chatmsgtable = "chatmsgInfo";
	/**
	 * 陌生人列表
	 */
	public static final String tableName_UnfamiliarContaxtTable = "nfamiliarcontaxtTable";
	/**
	 * 保存一些键值对
	 */
	public static final String tableName_share = "shareInfo";
	/**
	 * 聊天记录表：Chatmsgtable
	 */
	public String createMsgTable ="create table "+tableName_Chatmsgtable+"(id integer primary key autoincrement,sid nvarchar(50),rid nvarchar(50)," +
			"content nvarchar(2000),status integer  ,type integer,date  nvarchar(50),issend nvarchar(10)," +
			"imgurl nvarchar(100),headurl nvarchar(100),nichen nvarchar(100),isread integer , messageid integer , timelong nvarchar(10) " +
			",adphoto nvarchar(100) ,adtitle nvarchar(200) ,adurl nvarchar(100) ,isplay nvarchar(2) ,sendfailnum integer ,isgroup nvarchar(2) )";
	/**
	 * 用户列表Table
	 */
	public String createContaxtTable="create table "+tableName_contaxttable+"(id integer primary key autoincrement,nicheng nvarchar(100),uid nvarchar(100),mid nvarchar(100),type nvarchar(5),headurl  nvarchar(100),nums nvarchar(5))";
	/**
	 * 陌生人列表Table
	 */
	public String createUnfamiliarContaxtTable="create table "+tableName_UnfamiliarContaxtTable+"(id integer primary key autoincrement,nicheng nvarchar(100),uid nvarchar(100),mid nvarchar(100),type nvarchar(5),headurl  nvarchar(100))";
	/**
	 * 聊天列表，最近聊天
	 */
	public String createChatingListTable="create table "+tableName_chatingtable+"(id integer primary key autoincrement,nicheng nvarchar(100),uid nvarchar(100),mid nvarchar(50),msg nvarchar(1000),type nvarchar(5),gnicheng nvarchar(50),date nvarchar(50),headurl  nvarchar(100))";
	
	/**
	 * Generic key/value store with both columns declared nvarchar(100); nothing here makes key
	 * unique, so the same key can be stored more than once.
	 */
	public String createShareTable="create table "+tableName_share+"(id integer primary key autoincrement,key nvarchar(100),value nvarchar(100) )";
	
	/**
	 * Raising this number makes Android call onUpgrade on existing databases the next time they
	 * are opened.
	 */
	private static int version=34;
	/**
	 * The null argument selects the default cursor factory; name picks the database file.
	 */
	public DatabaseHelper(Context context, String name){
		super(context,name,null,version);
	}
	
	/**
	 * Creates all five tables with every column already present, including isplay, nums,
	 * sendfailnum and isgroup, so a new database never needs the ALTER statements below.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("aaa","createMsgTable"+createMsgTable);
		db.execSQL(createMsgTable);
		db.execSQL(createContaxtTable);
		db.execSQL(createChatingListTable);
		db.execSQL(createShareTable);
		db.execSQL(createUnfamiliarContaxtTable);
	}
	/**
	 * Each statement adds one column to one table, bringing an older schema up to the one built in
	 * onCreate.
	 */
	private String  updateChatMsgTable_32="alter table "+tableName_Chatmsgtable+" add isplay nvarchar(2)";
	private String  updateContaxttable_32="alter table "+tableName_contaxttable+" add nums nvarchar(5)";
	private String  updateChatMsgtable_32="alter table "+tableName_Chatmsgtable+" add sendfailnum integer";
	private String  updateChatMsgtable_32_2="alter table "+tableName_Chatmsgtable+" add isgroup  nvarchar(2)";

	
	/**
	 * oldVersion and newVersion are ignored, so every upgrade runs all five statements. Each sits
	 * in its own try block because a statement fails once its column or table already exists, and
	 * catching it lets the rest still run. For example, going from 33 to 34 when isplay already
	 * exists logs that failure and still adds the later columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		try {
			Log.i("aaa","onUpgrade"+updateChatMsgTable_32);
			db.execSQL(updateChatMsgTable_32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Log.i("aaa","onUpgrade"+updateContaxttable_32);
			db.execSQL(updateContaxttable_32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs before the column additions below; if the table already exists the create
			// throws, and the error is only logged.
			db.execSQL(createUnfamiliarContaxtTable);
			Log.i("aaa", "updateChatMsgTable_32:"+createUnfamiliarContaxtTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(updateChatMsgtable_32);
			Log.i("aaa", "updateChatMsgtable_32:"+updateChatMsgtable_32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(updateChatMsgtable_32_2);
			Log.i("aaa", "updateChatMsgtable_32_2:"+updateChatMsgtable_32_2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
