/*
 * Robolectric tests for GroupActivity, opened with a temp picture, a user name and a caption. They
 * cover what the page shows, the restart button, sending a message, the list built from the stored
 * user, search, and loading names from an app server. The last test runs stubs/AppServer.java in a
 * separate JVM on local port 80, then stops it to reach the error path.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private Uri uri;

    private GroupActivity open() throws Exception {
        uri = AvatarTest.picture();
        // The caption extra fills textView10, and uname fills the user name view.
        Intent intent = new Intent().putExtra("uri_Str", uri.toString()).putExtra("uname", "ada").putExtra("caption", "sunset");
        return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
    }

    private static String text(GroupActivity group, int id) {
        return ((TextView) group.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePictureTheUserAndTheCaption() throws Exception {
        GroupActivity group = open();
        assertNotNull(((ImageView) group.findViewById(R.id.imageViewh)).getDrawable());
        assertEquals("ada", text(group, R.id.uname));
        assertEquals("sunset", text(group, R.id.textView10));

        GroupActivity withoutPicture = Robolectric.buildActivity(GroupActivity.class).setup().get();
        assertNull(((ImageView) withoutPicture.findViewById(R.id.imageViewh)).getDrawable());
    }

    @Test
    public void deleteoRestartsThePageInAFreshTask() throws Exception {
        GroupActivity group = open();
        group.findViewById(R.id.deleteo).performClick();
        Intent restart = shadowOf(group).getNextStartedActivity();
        // The restart must carry exactly these three flags, which start a new task and clear the
        // old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags());
        // The page finishes itself after starting its replacement.
        assertTrue(group.isFinishing());
        // Building the restarted page from the captured intent shows that the extras survive the
        // restart.
        GroupActivity restarted = Robolectric.buildActivity(GroupActivity.class, restart).setup().get();
        assertEquals("ada", text(restarted, R.id.uname));
        assertEquals("sunset", text(restarted, R.id.textView10));
        assertEquals(uri.toString(), restarted.getIntent().getStringExtra("uri_Str"));
    }

    @Test
    public void buttonrSendsTheTypedMessage() throws Exception {
        GroupActivity group = open();
        ((EditText) group.findViewById(R.id.editTextf)).setText("hello group");
        group.findViewById(R.id.buttonr).performClick();
        // chatt is read directly, and after sending it holds the literal "uname" followed by the
        // typed text.
        assertEquals(Arrays.asList("uname", "hello group"), group.chatt);
        assertEquals("Successfully sent message", ShadowToast.getTextOfLatestToast());
        // The result carries the caption under the key text.
        assertEquals("sunset", shadowOf(group).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void aRowTapFillsTheListAndDeleteEmptiesIt() throws Exception {
        // Logging in through HubTest stores a user in DatabaseHandler, and the row tap reads that
        // user back.
        HubTest.logIn("Ada", "Lovelace", "ada", "ada@example.com");
        GroupActivity group = open();
        group.findViewById(R.id.delete_btn).performClick();
        ListView listt = (ListView) group.findViewById(R.id.listt);
        // Tapping row 0 must fill the list with the stored user map and the literal "uname".
        listt.performItemClick(null, 0, 0);
        assertEquals(2, listt.getAdapter().getCount());
        assertTrue(listt.getAdapter().getItem(0).toString().contains("uname=ada"));
        assertEquals("uname", listt.getAdapter().getItem(1));
        assertEquals("ada", group.getIntent().getStringExtra("uname"));
        shadowOf(Looper.getMainLooper()).idle();

        group.findViewById(R.id.delete_btn).performClick();
        // getView is called directly after the second delete, and the queued work is then drained.
        group.getView(0, null, listt);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second delete, one entry is left.
        assertEquals(1, listt.getAdapter().getCount());
    }

    @Test
    public void typingInSearLooksTheQueryUp() throws Exception {
        GroupActivity group = open();
        SearchView sear = (SearchView) group.findViewById(R.id.sear);
        sear.setQuery("ad", false);
        // Typing a query must leave the submit button enabled.
        assertTrue(sear.isSubmitButtonEnabled());
    }

    private ListView askTheAppServer() throws Exception {
        GroupActivity group = open();
        // accessWebService loads in the background, so the loop waits for an adapter for up to 200
        // polls of 25 ms, about five seconds.
        group.accessWebService();
        ListView listt = (ListView) group.findViewById(R.id.listt);
        for (int i = 0; i < 200 && listt.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listt;
    }

    @Test
    public void theAppServersNamesAreListed() throws Exception {
        // The server runs in a separate JVM taken from java.home, which runs the source file
        // directly with three names as arguments.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/AppServer.java", "alice", "bob", "carol").inheritIO().start();
        try {
            for (int i = 0; ; i++) {
                // Port 80 is probed until the server accepts, for at most 201 tries 50 ms apart.
                try (Socket probe = new Socket("127.0.0.1", 80)) {
                    break;
                } catch (java.io.IOException e) {
                    if (i == 200) throw e;
                    Thread.sleep(50);
                }
            }
            ListView listt = askTheAppServer();
            // The page lists the three names in the order they were passed to the server.
            assertEquals(3, listt.getAdapter().getCount());
            assertEquals(Arrays.asList("alice", "bob", "carol"),
                    Arrays.asList(listt.getAdapter().getItem(0), listt.getAdapter().getItem(1), listt.getAdapter().getItem(2)));
        } finally {
            // The server is stopped and awaited even when an assertion fails, so it is gone before
            // the error case runs.
            server.destroy();
            server.waitFor();
        }

        // With the server gone there is no answer to read: the page says so and lists nobody.
        ListView listt = askTheAppServer();
        // With nothing listening, the adapter is still set but empty, and the toast starts with
        // "Error".
        assertEquals(0, listt.getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }
}
