package mil.bravinix.ia.android;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuView {

    // android app context
    private Activity m_ac;
    
    // app database
    private Database m_db;

    // ListView for menu selection
    private ListView m_lv;
    
    // WebView for html
    private WebView m_wv;
    
    // VideoView for video
    private VideoView m_vv;
    
    // current menu id
    private int m_nMenuID;

	
    // email constructors
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        // This MIME type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

	
	public MenuView(Activity ac, ContextWrapper cw, Database db) {
		m_ac = ac;
		m_db = db;
		
	   	// create ListView and list WebView and VideoView
    	m_lv = new ListView(cw);
    	m_wv = new WebView(cw);
    	m_vv = new VideoView(cw);
    	// Starts at the top menu, id 0, the same id MyActivity builds first.
    	m_nMenuID = 0;
    	
        // this will render html inside web view
     	m_wv.setWebViewClient(new WebViewClient() {

     		// listen for launching an external application such as a pdf viewer or email
     		public boolean shouldOverrideUrlLoading(WebView view, String url) {
     			boolean bHandled = false;
     	     	
     	     	if (url.contains("file://")) {
     	     		bHandled = true;

     	     		// check for launching other applications such as pdf viewer
     	     		if (url.contains(".pdf"))
     	     		{
     	     			try
     	     			{
     	     			    // pdf viewer requires a file in the file system so copy pdf to the data dir
     	     			    File targetFile = null;
     	     			    try {
        	     				targetFile = new File(CopyToDataDir(url));
	         				} catch (IOException e) {
	         					e.printStackTrace();
	         				}
	
      	     				try {
      	     					// convert copied pdf to uri
         	     		    	Uri targetUri = Uri.fromFile(targetFile);
   	         				
	         	     		    // create Intent to view pdf
         	     		    	Intent intent = new Intent(Intent.ACTION_VIEW);
         	     		    	intent.setDataAndType(targetUri, "application/pdf");
	        	 
  	         	     		    // launch pdf viewer
         	     		    	m_ac.startActivity(intent);
         	     		    	// Returns true without loadUrl, so the WebView stays on the
         	     		    	// current page while the PDF viewer opens.
         	     		    	return bHandled;
      	     				} catch (Exception e) {
      	     					e.printStackTrace();
      	     				} 
     	     			}
     	     			catch (Exception e)
     	     			{
     	     				e.printStackTrace();
     	     			}
     	     		}

     	     		// render html
     	     		view.loadUrl(url);
     	     	}
     	     	else if (url.startsWith("mailto:")){
     	     	    // email link detected so launch an activity to create a new email
     	     		// get message info from url link to send with email message
     	     	    MailTo mt = MailTo.parse(url);
     	     	    Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
     	     	    m_ac.startActivity(i);
     				bHandled = true;
     	     	}

     			return bHandled;
     		}
        });
	}

	public void CreateMenuView(int nMenuID) {
    	// query for menu structure for current menu
        Cursor cur = m_db.Query("Select MenuItemName from AppData where ParentMenuID = " + String.valueOf(nMenuID) + " order by ChildItemID");
        
 		// create menu from query results
        List<String> list = new ArrayList<String>();
        // The first row is read before the loop, so every menu id passed here must have at least
        // one child row.
        cur.moveToFirst();
        list.add(cur.getString(0));				
    	while (cur.moveToNext()) {
    		list.add(cur.getString(0));				
    	}    	
    	cur.close();
    	     
    	// bind ListView to data
    	m_lv.setAdapter(new ArrayAdapter<String>(m_lv.getContext(), android.R.layout.simple_list_item_1, list));
    	
    	// activate ListView
        m_ac.setContentView(m_lv);

        // The same ListView is reused for every menu, so the listener is set again on each
        // rebuild.
        m_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

    		public void onItemClick(AdapterView<?> av, View v, int pos, long id) { 
    			onListItemClick(v, pos, id);
    		}
    	});
    	
	}
	
	protected void onListItemClick(View v, int pos, long id) {
    	// m_lv.getAdapter().getItem(pos) returns the actual string that is displayed in the list
    	String sSelectedItem = (String) m_lv.getAdapter().getItem(pos);

    	// Get app data for user selection
    	Cursor cur = m_db.Query("Select MenuItemID, ChildType, StringData from AppData where ParentMenuID = " + String.valueOf(m_nMenuID) + " and MenuItemName = " + DatabaseUtils.sqlEscapeString(sSelectedItem));
        cur.moveToFirst();
        int nChildMenuID = cur.getInt(0);
        int nChildType = cur.getInt(1);
        String sStringData = "";
        
        // StringData may be NULL; an empty string is used instead.
        if (!cur.isNull(2))
        {
        	sStringData = cur.getString(2);
        }
        cur.close();
        
        // update current menu id
        m_nMenuID = nChildMenuID;

        // if the user selection is another menu, then create it
        // otherwise render content using WebView or VideoView
        if (nChildType == 0) {
        	CreateMenuView(nChildMenuID);
        }
        else if(nChildType == 2) {
        	// the video player requires a file in the file system, so copy the video there first
        	try {
        		m_vv.setVideoPath(CopyToDataDir("file:///android_asset/" + sStringData));
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	m_vv.start();
            m_ac.setContentView(m_vv);
        }
        else if(nChildType == 1 || nChildType == 3) {
        	m_wv.loadUrl("file:///android_asset/" + sStringData);
            m_ac.setContentView(m_wv);
        }
        else if (nChildType == 5) {
        	// launch an intent to view the url
        	Uri uri = Uri.parse(sStringData);
        	Intent intent = new Intent(Intent.ACTION_VIEW , uri);
        	m_ac.startActivity(intent);
        	// After handing the URL to another app, Back() resets m_nMenuID to the parent and
        	// redraws the list the item came from.
        	Back();
        }
    }

	public void Back() {
		if (m_nMenuID > 0)
		{
			// ancestor menu items require a query to get parent menu id for current menu
        	Cursor cur = m_db.Query("Select ParentMenuID from AppData where MenuItemID = " + String.valueOf(m_nMenuID));
        	
            cur.moveToFirst();
          	m_nMenuID = cur.getInt(0);
		    CreateMenuView(cur.getInt(0));
		    cur.close();
		}
		else 
		{
			// end application
            m_ac.finish();
		}
	}
	
	// pdf viewer requires a file uri so copy pdf to data directory
    protected String CopyToDataDir(String sAndroidAssetURL) throws IOException
    {
    	// get asset filename location from passed in android_asset uri
    	String sFile = sAndroidAssetURL.substring(22);
    	
		AssetManager assetManager = m_ac.getAssets();
		InputStream myInput = null;
        
		try {
			myInput = assetManager.open(sFile);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}

        // The copy keeps the asset's relative path under external storage; if its subfolders don't
        // exist there, opening fails, the message box reports it and the error is thrown on.
        String outFileName = Environment.getExternalStorageDirectory().getPath() + "/" + sFile;

		//Open the empty pdf as the output stream
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			Utility.MessageBox(m_ac, e.getMessage());
			throw e;
		}

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			myOutput.close();
			myInput.close();
			throw e;
		}

		//Close the streams
		try {
			myOutput.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		 }
		myOutput.close();
		myInput.close();

		return outFileName;
    }	
	
}
