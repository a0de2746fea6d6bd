package drarano.project.liferadio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

/**
 * Static helpers over two handles. namedDb points at the file named by the latest call, and
 * defaultDb at DB.sqlite. Every call closes the handle and reopens it, so a returned Cursor belongs
 * to the handle opened for that call and must be read before the next call.
 */
public class Database {
	private static SQLiteDatabase namedDb;
	private static SQLiteDatabase defaultDb;
	
	/**
	 * dbName is a file name inside the app's files directory. args binds the ? placeholders in
	 * selectQuery.
	 */
	public static Cursor rawQuery(String dbName, String selectQuery, String[] args) {
		Database.openDatabase(dbName);
		return namedDb.rawQuery(selectQuery, args);
	}
	
	public static Cursor queryTable(String dbName, String tbName, String[] columns, String whereClause) {
		Database.openDatabase(dbName);
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(tbName);
        Log.i("android", "Database name: " + dbName);
		// A null or empty whereClause means no WHERE. Otherwise the text is appended as-is, with
		// no bound arguments.
		if (whereClause != null && !whereClause.equals("") && !whereClause.isEmpty()) {
				builder.appendWhere(whereClause);
		}
		// Selection and selection args are null, so the appended where text is the only filter.
		Cursor cursor = builder.query(namedDb,
				  columns, /** The columns to return */
				  null, /** The columns for the where clause */
				  null, /** The values for the where clause */
				  null, /** don't group the rows */
				  null, /** don't filter by row groups */
				  null); /** The sort order */
		return cursor;
	}
	
	public static Cursor queryDefault(String tbName, String[] columns, String whereClause) {
		Database.openDefault();
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(tbName);
		
		if (whereClause != null && !whereClause.equals("") && !whereClause.isEmpty()) {
			builder.appendWhere(whereClause);
		}
		
		Cursor cursor = builder.query(defaultDb,
				  columns, /** The columns to return */
				  null, /** The columns for the where clause */
				  null, /** The values for the where clause */
				  null, /** don't group the rows */
				  null, /** don't filter by row groups */
				  null); /** The sort order */
		
		return cursor;
	}
	
	public static void openDefault() {
		if (defaultDb != null) defaultDb.close();
		defaultDb = SQLiteDatabase.openDatabase("/data/data/drarano.project.liferadio/files/DB.sqlite",
						null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public static void openDatabase(String dbname) {
		Log.i("android", "Database path: /data/data/drarano.project.liferadio/files/" + dbname);
		if (namedDb != null) namedDb.close();
		namedDb = SQLiteDatabase.openDatabase("/data/data/drarano.project.liferadio/files/" + dbname,
				null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public static boolean updateRows(String tableName, String whereQuery, ContentValues cv)
	{
		Database.openDefault();
		// A null whereQuery updates every row. The result is true only if at least one row
		// changed.
		long ret = defaultDb.update(tableName, cv, whereQuery, null);
		
		if (ret > 0)
			return true;
		return false;
	}
	
	
	public static void close() {
	}

	public static void closeDatabase(String dbname) {
	}
}
