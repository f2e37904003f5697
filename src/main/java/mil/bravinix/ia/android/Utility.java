/*
 * Shows a message in a plain alert dialog, with no buttons set, built on the given context.
 */
package mil.bravinix.ia.android;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {

	static void MessageBox(Context context, String sMessage) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(sMessage);
		alertDialog.show();
	}

}
