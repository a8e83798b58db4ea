/*
 * A single shared object holds one writable SQLite connection, and every open, close, transaction,
 * query and write goes through one static lock. openSqlHelper must run before any other method,
 * because only it sets the helper and the connection. closeSqlHelper closes both and clears the
 * helper, so the next open builds a fresh one. The query methods create their Cursor while holding
 * the lock, but the caller reads that Cursor after the lock has been released.
 */
package org.talbenor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DataBaseHelper {
	
	/**
	 * A zero-length array used only as a monitor; being static, it serialises every method across
	 * all callers.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static DataBaseHelper mDataBaseHelper;
	private static SQLiteOpenDataBaseHelper mDataBase;
	/**
	 * Kept after closeSqlHelper closes it; the isOpen check in openSqlHelper decides whether to
	 * fetch a new one.
	 */
	private static SQLiteDatabase db;
	
	public static DataBaseHelper getInstance(){
		
		if(mDataBaseHelper == null){
			mDataBaseHelper = new DataBaseHelper();
				
		}
		
		return mDataBaseHelper;
	}
	
	protected void openSqlHelper(Context mContext){
		
		synchronized (_writeLock) {
			
			// The helper is built once, on the first open, with file "lanvelin.db" and version 6.
			// Later calls reuse it until closeSqlHelper clears it.
			if(mDataBase == null){
				mDataBase = new SQLiteOpenDataBaseHelper(
						mContext, "lanvelin.db", null, 6);
			}
			
			// After a close, mDataBase is null and db is non-null but closed, so this branch
			// reopens from the freshly built helper.
			if(db == null || !db.isOpen()){
				
				db = mDataBase.getWritableDatabase();
			}
			
		}
		
	}
	
	protected void closeSqlHelper(){
		
		synchronized (_writeLock) {
			
			// The connection is closed before its helper, and only the helper is nulled, which
			// forces a rebuild on the next open.
			db.close();
			mDataBase.close();
			mDataBase = null;
		
		}
		
	}
	
	protected void beginTransaction(){
		
		synchronized (_writeLock) {
			
			db.beginTransaction();
		
		}
		
	}
	
	protected void endTransaction(){
		
		synchronized (_writeLock) {
			
			// Every transaction is marked successful before it ends, so there is no rollback path
			// here, and each call must pair with an earlier beginTransaction.
			db.setTransactionSuccessful();
			db.endTransaction();
		
		}
		
	}
	
	protected void execSQL(String sqlStr){
		
		synchronized (_writeLock) {
			
			db.execSQL(sqlStr);
		
		}
		
	}
	
	protected Cursor getCursor(String curTable, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy){
		
		synchronized (_writeLock) {
			
			return db.query(curTable, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		}
	};
	
	protected Cursor getCursor(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit){
		
		synchronized (_writeLock) {
			
			return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		
		}
	};

	protected Cursor getCursor(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit){
		
		synchronized (_writeLock) {
			
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		
		}
	}
	
	protected Cursor getCursor(String curSQL){
		
		synchronized (_writeLock) {
			
			// Raw SQL with no bind arguments, so values must already be in the text.
			return db.rawQuery(curSQL, null);
		
		}
	}
	
	protected long insert(String table, String nullColumnHack, ContentValues values){
		
		synchronized (_writeLock) {
			
			// Returns the new row id, or -1 if the insert failed, as SQLiteDatabase.insert does.
			return db.insert(table, nullColumnHack, values);
		
		}
	};
	
	protected int delete(String table, String whereClause, String[] whereArgs){
		
		synchronized (_writeLock) {
			
			return db.delete(table, whereClause, whereArgs);
		
		}
	};
	
	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		
		synchronized (_writeLock) {
			
			return db.update(table, values, whereClause, whereArgs);
		
		}
	};
	
	protected SQLiteStatement compileStatement(String sql){
		
		synchronized (_writeLock) {
			
			return db.compileStatement(sql);
		
		}
	};
	
}
