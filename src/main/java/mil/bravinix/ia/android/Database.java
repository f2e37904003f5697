package mil.bravinix.ia.android;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Database {
	
	/**
	 * Static, so all Database instances share one connection; the latest OpenAndCopyDB call
	 * replaces it.
	 */
	private static SQLiteDatabase m_DB;
    private static String DB_PATH = "/data/data/mil.bravinix.ia.android/databases/";
    private static String DB_NAME = "IA.sqlite";
    

	public void OpenAndCopyDB(ContextWrapper cw)
	{	
		// the database folder is the context's own
		DB_PATH = cw.getDatabasePath(DB_NAME).getParent() + "/";

		// check to see if db exists in data directory
        File f = new File(DB_PATH + DB_NAME);
        
        // if db not in directory then create it first
        if (!f.exists())
        {
        	// create a blank db in the data directory
        	m_DB = cw.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY, null);
        	// The blank database is created only so the databases folder exists, since the
        	// FileOutputStream in CopyDB cannot create missing parent folders.
        	m_DB.close();
        }
        
        // this will overwrite old db with one in the assets directory
        try {
			// The copy runs on every call, so the asset always replaces the file on disk,
			// including any changes written through m_DB.
			CopyDB(cw.getAssets());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_DB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	

	public Cursor Query(String sql)
	{
		return m_DB.rawQuery(sql, null);
	}
	

	public void CloseDB()
	{
		m_DB.close();
	}
	

	private void CopyDB(AssetManager am) throws IOException {
  
		InputStream myInput = am.open(DB_NAME);
 
		// Path to the db in the data directory
		String outFileName = DB_PATH + DB_NAME;
 
		//Open the db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
}
