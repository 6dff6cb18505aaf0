/*
 * Robolectric tests for the login flow through LogActivity and the hub screen RegeActivity.
 * logIn() fills the four fields and taps login, and GroupTest uses it to leave a user in
 * DatabaseHandler. The tests check that a second login replaces the first, that an empty user name
 * stores nothing, and that each hub button opens its screen.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    static Activity logIn(String fname, String lname, String uname, String email) {
        // Each call builds a fresh LogActivity and returns it, so a test can inspect what it
        // started or toasted.
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ((EditText) log.findViewById(R.id.fname)).setText(fname);
        ((EditText) log.findViewById(R.id.lname)).setText(lname);
        ((EditText) log.findViewById(R.id.uname)).setText(uname);
        ((EditText) log.findViewById(R.id.email)).setText(email);
        log.findViewById(R.id.btnLogin).performClick();
        return log;
    }

    @Test
    public void loggingInStoresTheUserAndTheHubShowsIt() {
        // A first login is stored so the second can be seen replacing it.
        logIn("Old", "User", "old", "old@example.com");
        Activity log = logIn("Ada", "Lovelace", "ada", "ada@example.com");
        Intent next = shadowOf(log).getNextStartedActivity();
        assertEquals(RegeActivity.class.getName(), next.getComponent().getClassName());

        HashMap<String, String> user = new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails();
        // One row after two logins shows that addUser clears the table first.
        assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());
        RegeActivity hub = Robolectric.buildActivity(RegeActivity.class, next).setup().get();
        assertEquals("Ada", ((TextView) hub.findViewById(R.id.fname)).getText().toString());
        assertEquals("Lovelace", ((TextView) hub.findViewById(R.id.lname)).getText().toString());
        assertEquals("ada", ((TextView) hub.findViewById(R.id.uname)).getText().toString());
        assertEquals("ada@example.com", ((TextView) hub.findViewById(R.id.email)).getText().toString());
        // The hub must show the stored created_at text unchanged.
        assertEquals(user.get("created_at"), ((TextView) hub.findViewById(R.id.regat)).getText().toString());
        // The timestamp must have the shape LogActivity formats: a four-digit year, then two-digit
        // fields.
        assertTrue(user.get("created_at").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void anEmptyUserNameIsRefused() {
        Activity log = logIn("Ada", "Lovelace", "", "ada@example.com");
        assertEquals("Enter a user name", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(log).getNextStartedActivity());
        // A refused login leaves the table empty.
        assertEquals(0, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());
    }

    @Test
    public void eachHubButtonOpensItsScreen() {
        // The two arrays pair by index: button3 opens NotiActivity, ave AvatarActivity, storee
        // BillActivity, groupp GroupActivity and login LogActivity.
        int[] buttons = {R.id.button3, R.id.ave, R.id.storee, R.id.groupp, R.id.login};
        Class<?>[] screens = {NotiActivity.class, AvatarActivity.class, BillActivity.class, GroupActivity.class, LogActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh hub for each button keeps one click's started intent apart from the next.
            RegeActivity hub = Robolectric.buildActivity(RegeActivity.class).setup().get();
            hub.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Starting each screen from its intent shows that it can start without other setup.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
        RegeActivity hub = Robolectric.buildActivity(RegeActivity.class).setup().get();
        hub.findViewById(R.id.login).performClick();
        // The login button also finishes the hub.
        assertTrue(hub.isFinishing());
    }
}
