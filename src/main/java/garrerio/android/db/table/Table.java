/*
 * Serves as the base for table definitions, holding the Context and a comma-separated column list
 * that subclasses fill with addCol in their constructors. onCreate runs the CREATE TABLE statement
 * from getSQL and then each index statement from createIndexes. onUpgrade drops the table and runs
 * onCreate again, so stored rows are discarded.
 */
package garrerio.android.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import garrerio.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class Table {
	private StringBuilder colBuilder = new StringBuilder();

	private Context context;
	
	Table(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	public abstract void createIndexes(List<String> sqlL);
	public abstract String getName();
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getSQL());
		
		List<String> indexL = new ArrayList<String>();
		createIndexes(indexL); 
		for(String s : indexL) {
			db.execSQL(s);
		}
	}
	
	protected String getSQL() {
		String s = "CREATE TABLE ? (?);";
		// The table name and the joined column list fill the two ? marks of the template.
		return SupportUtil.replaceArgs(s, new Object[] {getName(), getCols()});
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		db.execSQL("DROP TABLE IF EXISTS " + getName());
		onCreate(db);
	}
	
	protected void addCol(String s) {
		colBuilder.append(s).append(',');
	}
	
	/**
	 * Removes the trailing comma from colBuilder in place, so the stored list itself shrinks by
	 * one character on each call.
	 */
	private String getCols() {
		if(colBuilder.length() > 0) colBuilder.setLength(colBuilder.length() - 1);
		return colBuilder.toString(); 
	}
}
