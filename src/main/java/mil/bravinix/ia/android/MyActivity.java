/*
 * Opens the database copied from assets, builds the menu view on it and shows top menu 0; the
 * database must be open first because CreateMenuView queries it at once.
 */
package mil.bravinix.ia.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class MyActivity extends Activity {

	private Database m_DB;
	private MenuView m_MenuView; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // create database
        m_DB = new Database();
        
        // copy database
        m_DB.OpenAndCopyDB(this);
        
        // create menu view
        m_MenuView = new MenuView(this, this, m_DB);
        
        // create top menu
        m_MenuView.CreateMenuView(0);        
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bKeyDown = false;

    	// Back is consumed here and routed to MenuView.Back, which shows the parent menu or
    	// finishes the activity at menu 0.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		m_MenuView.Back();
    		bKeyDown = true;
        }
    	else {
    		bKeyDown = super.onKeyDown(keyCode, event);
    	}

    	return bKeyDown;
    }
}
