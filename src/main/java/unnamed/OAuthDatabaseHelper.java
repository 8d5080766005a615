/*
 * Creates the realm and extra_info tables at schema version 1. Realm rows are unique per realm id
 * and app name, and selected and state default to the text 0. Any upgrade drops only the realm
 * table, recreates the schema, resets the session, clears the testdrive preference and marks the
 * app as not initialized.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database manager to handle the creation and upgrade of the database.
 */
public final class OAuthDatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "intuitoauth.db";
    private static final int DATABASE_VERSION = 1;

    
    public OAuthDatabaseHelper(Context context) 
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) 
    {
    	String createRealmStmt = "CREATE TABLE realm (_id INTEGER PRIMARY KEY,realm_id INTEGER,name TEXT,username TEXT,database_name TEXT,selected TEXT DEFAULT \"0\",state TEXT DEFAULT \"0\",app_instance_id TEXT,app_name TEXT,is_sample_file INTEGER,is_sync_enabled INTEGER,estimate_enabled INTEGER,CONSTRAINT REALM_UNIQUE UNIQUE (realm_id,app_name) );";
    	// Plain CREATE TABLE with no IF NOT EXISTS, so this only succeeds when realm is absent, as
    	// it is after onUpgrade drops it.
    	db.execSQL(createRealmStmt);
    	
    	String createExtraInfoStmt = "CREATE TABLE IF NOT EXISTS extra_info (_id INTEGER PRIMARY KEY,username TEXT,key TEXT,value TEXT);";
    	
    	db.execSQL(createExtraInfoStmt);
    }

    /**
     * Called to upgrade the database to handle multiple schemas.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    	Utils.debugLog("SBAIndia", "OAuthContentProvider : On Upgrade called - starting");
        
    	//Drop the realm table and create the tables again
    	db.execSQL("DROP TABLE IF EXISTS realm");
    	
        // extra_info is created with IF NOT EXISTS, so its rows survive the upgrade while realm is
        // rebuilt empty.
        onCreate(db);  
    	Utils.debugLog("SBAIndia", "OAuthContentProvider : On Upgrade called");
    	
    	// With the realm rows gone, the session is reset and the app is flagged as not
    	// initialized.
    	OAuthUtils.resetSession(AppConfig.sdkContext);
    	AppPreferences prefs = AppPreferences.getInstance(AppConfig.sdkContext);
    	prefs.putBoolean("testdrive", false);
    	
    	AppConfig.setInitialized(false);
    }
}
