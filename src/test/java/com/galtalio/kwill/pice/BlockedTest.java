/*
 * Robolectric tests for BlockedActivity, opened for one user name, cover the blocked list, the
 * unblock button and the search filter. entries() reads the adapter's items as strings, so a list
 * holding views instead of strings fails the cast.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockedTest {

    private BlockedActivity open() {
        // The uname extra is the user expected among the blocked entries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockedActivity.class).putExtra("uname", "mallory");
        return Robolectric.buildActivity(BlockedActivity.class, intent).setup().get();
    }

    private static List<String> entries(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add((String) adapter.getItem(i));
        }
        return entries;
    }

    @Test
    public void listsTheBlockedUser() {
        BlockedActivity blocked = open();
        List<String> entries = entries((ListView) blocked.findViewById(R.id.blo));
        // Three entries are expected, one of them the user name, and none may be a view's toString
        // text, which starts with "TextView{".
        assertEquals(3, entries.size());
        assertTrue(entries.contains("mallory"));
        assertFalse(entries.toString().contains("TextView{"));
    }

    @Test
    public void unblockRemovesTheEntries() {
        BlockedActivity blocked = open();
        blocked.findViewById(R.id.unb).performClick();
        List<String> entries = entries((ListView) blocked.findViewById(R.id.blo));
        // Unblocking leaves one entry and drops the user name.
        assertEquals(1, entries.size());
        assertFalse(entries.contains("mallory"));
        assertEquals("user unblocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingFiltersTheList() throws Exception {
        BlockedActivity blocked = open();
        ListView blo = (ListView) blocked.findViewById(R.id.blo);
        ((SearchView) blocked.findViewById(R.id.seh)).setQuery("mall", false);
        // Filtering runs off the main thread and posts back, so the test sleeps and drains the
        // main looper until one entry is left or about two seconds pass.
        for (int i = 0; i < 100 && blo.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The query must be applied as the list's text filter.
        assertEquals("mall", blo.getTextFilter().toString());
        assertEquals(Arrays.asList("mallory"), entries(blo));
    }
}
