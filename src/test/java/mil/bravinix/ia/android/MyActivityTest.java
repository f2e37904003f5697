/*
 * Drives MyActivity under Robolectric through Launch's taps and checks what results: the menu
 * items as Launch.menu joins them, the URL a WebView last loaded, the video path and play state,
 * the intents started, message boxes and whether the activity finishes. Each start call builds a
 * fresh activity, so taps from one start never reach another. Asset copies are checked byte for
 * byte against the asset itself.
 */
package mil.bravinix.ia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Menus as Launch.menu renders them: the top level, then the submenu that tapping Guides
     * shows.
     */
    private static final String TOP = "Guides | Intro Video | Website";
    private static final String GUIDES = "Welcome | Contact";

    /**
     * Taps are applied in order; a name that is neither "back", a URL while a page shows, nor an
     * item of the shown menu makes Launch.tap throw IllegalArgumentException, which fails the
     * test.
     */
    private MyActivity start(String... taps) {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        for (String tap : taps) {
            Launch.tap(activity, tap);
        }
        return activity;
    }

    /**
     * Casts the shown view, so calling this while a menu or video shows throws ClassCastException.
     */
    private static String page(MyActivity activity) {
        return shadowOf((WebView) Launch.content(activity)).getLastLoadedUrl();
    }

    /** The copy of an asset in external storage, checked to hold the asset's bytes. */
    private static File copiedAsset(MyActivity activity, String name) throws Exception {
        // The copy is expected directly in the external storage directory, under the asset's own
        // name.
        File copy = new File(Environment.getExternalStorageDirectory(), name);
        try (InputStream asset = activity.getAssets().open(name)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        return copy;
    }

    @Test
    public void startShowsTopMenuInChildItemOrder() {
        MyActivity activity = start();
        assertEquals(TOP, Launch.menu(activity));
        assertTrue(activity.getDatabasePath("IA.sqlite").exists());
    }

    @Test
    public void startCopiesAssetOverStaleDatabase() throws Exception {
        // The bytes are written before the activity is built, so the test passes only if start
        // replaces an unreadable database file rather than opening it.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("IA.sqlite");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "not a database".getBytes());
        assertEquals(TOP, Launch.menu(start()));
    }

    @Test
    public void submenuShowsItsChildren() {
        assertEquals(GUIDES, Launch.menu(start("Guides")));
    }

    @Test
    public void pagesOfBothTypesLoadFromAssets() {
        // Two separate activities, one per page, so each URL comes from its own tap path.
        assertEquals("file:///android_asset/welcome.html", page(start("Guides", "Welcome")));
        assertEquals("file:///android_asset/contact.html", page(start("Guides", "Contact")));
    }

    @Test
    public void videoPlaysFromACopyOfTheAsset() throws Exception {
        MyActivity activity = start("Intro Video");
        VideoView video = (VideoView) Launch.content(activity);
        // The player is given the path of the external copy, not the asset URL.
        assertEquals(copiedAsset(activity, "intro.mp4").getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void webAddressIsHandedOnAndMenuShowsAgain() {
        MyActivity activity = start("Website");
        // getNextStartedActivity removes the intent from the queue it returns it from.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/"), started.getData());
        // Handing the address on leaves the top menu showing, so a single back then finishes the
        // activity.
        assertEquals(TOP, Launch.menu(activity));
        Launch.tap(activity, "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesUpOneLevelAndEndsAtTop() {
        // Back steps up one menu level at a time and finishes only when pressed at the top.
        MyActivity activity = start("Guides", "Contact", "back");
        assertEquals(GUIDES, Launch.menu(activity));
        Launch.tap(activity, "back");
        assertEquals(TOP, Launch.menu(activity));
        assertFalse(activity.isFinishing());
        Launch.tap(activity, "back");
        assertTrue(activity.isFinishing());
        // Back from the video returns to the menu it was started from.
        assertEquals(TOP, Launch.menu(start("Intro Video", "back")));
    }

    @Test
    public void pageLinkLoadsInSameWebView() {
        // The URL tap passes through the page's WebViewClient; since it is not overridden, the
        // same WebView loads it.
        MyActivity activity = start("Guides", "Welcome", "file:///android_asset/contact.html");
        assertEquals("file:///android_asset/contact.html", page(activity));
        // Back from a page reached by a link returns to the Guides menu, not to the welcome page.
        Launch.tap(activity, "back");
        assertEquals(GUIDES, Launch.menu(activity));
    }

    @Test
    public void pdfLinkIsCopiedAndOpenedWhileThePageStays() throws Exception {
        MyActivity activity = start("Guides", "Welcome", "file:///android_asset/manual.pdf");
        File copy = copiedAsset(activity, "manual.pdf");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/pdf", started.getType());
        assertEquals(Uri.fromFile(copy), started.getData());
        assertEquals("file:///android_asset/welcome.html", page(activity));
    }

    @Test
    public void pdfCopyThatCannotBeWrittenShowsTheError() {
        // A directory in the copy's place makes the file unwritable, so the copy must fail, report
        // the file name in a message box and start nothing.
        new File(Environment.getExternalStorageDirectory(), "manual.pdf").mkdirs();
        MyActivity activity = start("Guides", "Welcome", "file:///android_asset/manual.pdf");
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("manual.pdf"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mailtoLinkStartsNewEmail() {
        // The mailto query fields become extras: the address and cc as one-item arrays, subject
        // and body as strings.
        MyActivity activity = start("Guides", "Welcome",
            "mailto:info@example.com?subject=Question&body=Hello&cc=office@example.com");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("message/rfc822", started.getType());
        assertArrayEquals(new String[] {"info@example.com"}, started.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question", started.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", started.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] {"office@example.com"}, started.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("file:///android_asset/welcome.html", page(activity));
    }
}
