/*
 * Drives NotiActivity under Robolectric and checks what its screen shows. open() starts the
 * activity with five string extras, and entries() reads every adapter row of a ListView as a
 * String. The first test checks the note and the thirteen rows of ewn. The second checks that
 * clicking deletek, then calling getView directly, shrinks that list to five rows and then to
 * three.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotiTest {

    private NotiActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotiActivity.class)
                .putExtra("rating", "4").putExtra("uname", "ada").putExtra("comments", "nice")
                .putExtra("message", "hi").putExtra("text", "see my post");
        // setup() runs the activity through create, start and resume, so its views exist before
        // any test looks them up.
        return Robolectric.buildActivity(NotiActivity.class, intent).setup().get();
    }

    private static List<String> entries(ListView list) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast throws ClassCastException if the adapter ever holds something other than a
            // String.
            entries.add((String) list.getAdapter().getItem(i));
        }
        return entries;
    }

    @Test
    public void showsTheNoteAndItsThirteenEntries() {
        NotiActivity noti = open();
        assertEquals("see my post", ((TextView) noti.findViewById(R.id.note)).getText().toString());
        // List equality compares element by element, so the order of the five note copies and the
        // key rows is part of what is checked.
        assertEquals(Arrays.asList("see my post", "see my post", "see my post", "see my post", "see my post",
                "rating", "uname", "uname", "comments", "uname", "message", "uname", "text"),
                entries((ListView) noti.findViewById(R.id.ewn)));
    }

    @Test
    public void deleteRemovesTheEntriesOnce() {
        NotiActivity noti = open();
        noti.findViewById(R.id.deletek).performClick();
        ListView ewn = (ListView) noti.findViewById(R.id.ewn);
        assertEquals(Arrays.asList("see my post", "see my post", "see my post", "see my post", "uname"), entries(ewn));
        // Calling getView for position 0 with no recycled view drops the list from five rows to
        // three, so getView changes the list as well as building a row.
        noti.getView(0, null, ewn);
        assertEquals(Arrays.asList("see my post", "see my post", "see my post"), entries(ewn));
    }
}
