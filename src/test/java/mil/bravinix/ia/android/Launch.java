// Runs the app in Robolectric: builds MyActivity and takes the taps of -Dtaps (comma-separated)
// in order, printing what is shown after the start and after each tap. It is not a test; plain
// `mvn test` does not run it:
//   mvn -q test -Dtest=Launch -Dtaps="Guides,Welcome,back"
package mil.bravinix.ia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    private AlertDialog m_LastBox;

    @Test
    public void run() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        System.out.println("start: " + shown(activity));
        for (String tap : System.getProperty("taps", "").trim().split("\\s*,\\s*")) {
            if (!tap.isEmpty()) {
                tap(activity, tap);
                System.out.println(tap + ": " + shown(activity));
            }
        }
    }

    /** "back" presses the Back key; while a page shows, a URL taps a link to it; else a menu item's text taps it. */
    static void tap(Activity activity, String tap) {
        View view = content(activity);
        if (tap.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (view instanceof WebView) {
            WebView page = (WebView) view;
            // as a WebView does, it loads the link itself when its client leaves it
            if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap)) {
                page.loadUrl(tap);
            }
        } else {
            ListView menu = (ListView) view;
            ListAdapter items = menu.getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (tap.equals(items.getItem(i))) {
                    menu.performItemClick(items.getView(i, null, menu), i, items.getItemId(i));
                    return;
                }
            }
            throw new IllegalArgumentException("no menu item " + tap);
        }
    }

    /** The view that the activity shows. */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The items of the menu shown, in order. */
    static String menu(Activity activity) {
        ListAdapter items = ((ListView) content(activity)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            out.append(i == 0 ? "" : " | ").append(items.getItem(i));
        }
        return out.toString();
    }

    private String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        View view = content(activity);
        if (view instanceof ListView) {
            out.append("menu ").append(menu(activity));
        } else if (view instanceof WebView) {
            out.append("page ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof VideoView) {
            out.append("video ").append(shadowOf((VideoView) view).getVideoPath())
                .append(((VideoView) view).isPlaying() ? " (playing)" : " (stopped)");
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            out.append("\n  started action=").append(started.getAction()).append(" type=").append(started.getType())
                .append(" data=").append(started.getData());
            Bundle extras = started.getExtras();
            for (String key : extras == null ? new String[0] : extras.keySet().toArray(new String[0])) {
                Object value = extras.get(key);
                out.append(" ").append(key).append("=")
                    .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        if (box != null && box != m_LastBox) {
            m_LastBox = box;
            out.append("\n  message box: ").append(shadowOf(box).getMessage());
        }
        if (activity.isFinishing()) {
            out.append("\n  app finished");
        }
        return out.toString();
    }
}
