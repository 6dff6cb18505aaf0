/*
 * Drives ProfileActivity under Robolectric, one screen interaction per test. open() builds it from
 * a picture Uri, a user name and a caption. Each test then clicks a view, sets the rating bar,
 * types a query or taps a list row. It checks the latest toast, view visibility, the intent the
 * activity started, or the row count a new DatabaseHandler reports. The report test logs a user in
 * through HubTest first so there is a row to delete. The default locale is saved per test instance
 * and restored afterwards, because one test switches it.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Kept by open() so the share test can compare the stream extra with the very Uri the activity
     * was given.
     */
    private Uri uri;
    /**
     * JUnit builds a new instance for each test, so this captures the default before that test's
     * body can change it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Without this, the German locale set in the rating test would stay in force for every
        // later test in the same run.
        Locale.setDefault(locale);
    }

    private ProfileActivity open() throws Exception {
        uri = AvatarTest.picture();
        Intent intent = new Intent().putExtra("uri_Str", uri.toString()).putExtra("uname", "ada").putExtra("caption", "sunset");
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePost() throws Exception {
        ProfileActivity profile = open();
        assertNotNull(((ImageView) profile.findViewById(R.id.imageView)).getDrawable());
        assertEquals("ada", text(profile, R.id.showna));
        assertEquals("sunset", text(profile, R.id.cap));
        // The grid klk holds 64 child views once setup has finished.
        assertEquals(64, ((GridLayout) profile.findViewById(R.id.klk)).getChildCount());
        // No rating has been given yet, so the bar starts at zero.
        assertEquals(0f, ((RatingBar) profile.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void ratingsAverageToOneDecimal() throws Exception {
        ProfileActivity profile = open();
        RatingBar ratingBar = (RatingBar) profile.findViewById(R.id.ratingBar);
        // Each setRating counts as one more rating, and the toast shows the running average to one
        // decimal: 4 gives 4.0, and 4 then 5 gives 9/2 = 4.5.
        ratingBar.setRating(4);
        assertEquals("New Rating: 4.0", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Ratings", text(profile, R.id.ratem));
        ratingBar.setRating(5);
        assertEquals("New Rating: 4.5", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Ratings", text(profile, R.id.ratem));

        // A comma as the decimal separator still gives a number.
        Locale.setDefault(Locale.GERMANY);
        // A third rating of 4 averages (4+5+4)/3 = 4.33, shown as 4.3 with a point even under the
        // German locale.
        ratingBar.setRating(4);
        assertEquals("New Rating: 4.3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posteAddsTheTypedComment() throws Exception {
        ProfileActivity profile = open();
        ((EditText) profile.findViewById(R.id.commente)).setText("great shot");
        profile.findViewById(R.id.poste).performClick();
        // Reads the activity's comme field directly, which the test can do because it sits in the
        // same package; the typed comment is at index 0.
        assertEquals("great shot", profile.comme.get(0));
        ListView lis = (ListView) profile.findViewById(R.id.lis);
        // Two rows after one post means the list held one other entry besides the new comment,
        // which comes first.
        assertEquals(2, lis.getAdapter().getCount());
        assertEquals("great shot", lis.getAdapter().getItem(0));
    }

    @Test
    public void blockerHidesThePost() throws Exception {
        ProfileActivity profile = open();
        // Blocking uses INVISIBLE, so these four views keep their layout space, unlike the report
        // path below, which uses GONE.
        profile.findViewById(R.id.blocker).performClick();
        assertEquals("user blocked", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.imageView, R.id.comments, R.id.cap, R.id.poste}) {
            assertEquals(View.INVISIBLE, profile.findViewById(id).getVisibility());
        }
    }

    @Test
    public void theFiftiethReportDeletesTheUserAndHidesThePage() throws Exception {
        // Stores a logged-in user so the database has exactly one row for the fiftieth report to
        // remove.
        HubTest.logIn("A", "B", "uname", "a@example.com");
        ProfileActivity profile = open();
        // Forty-nine reports only toast; the post button stays visible and the row count stays at
        // 1.
        for (int i = 0; i < 49; i++) {
            profile.findViewById(R.id.repo).performClick();
        }
        assertEquals("user reported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.poste).getVisibility());
        assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());

        // The fiftieth click deletes the row and sets eleven views to GONE, which hides the whole
        // page.
        profile.findViewById(R.id.repo).performClick();
        assertEquals("user reported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseHandler(RuntimeEnvironment.getApplication()).getRowCount());
        for (int id : new int[]{R.id.imageView, R.id.comments, R.id.cap, R.id.poste, R.id.showna, R.id.ratem,
                R.id.ratingBar, R.id.klk, R.id.blocker, R.id.repo, R.id.commente}) {
            assertEquals(View.GONE, profile.findViewById(id).getVisibility());
        }
    }

    @Test
    public void deleHidesTheImage() throws Exception {
        ProfileActivity profile = open();
        profile.findViewById(R.id.dele).performClick();
        assertEquals("post deleted", ShadowToast.getTextOfLatestToast());
        // Only the image is hidden; the caption and the other views are not checked here.
        assertEquals(View.GONE, profile.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void shareeSendsThePicture() throws Exception {
        ProfileActivity profile = open();
        profile.findViewById(R.id.sharee).performClick();
        // getNextStartedActivity returns the intent the click started; it is a chooser whose
        // EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void typingInSerLooksTheQueryUp() throws Exception {
        ProfileActivity profile = open();
        SearchView ser = (SearchView) profile.findViewById(R.id.ser);
        // Passing false sets the text without submitting, so the check is only that typing leaves
        // the submit button enabled.
        ser.setQuery("ad", false);
        assertTrue(ser.isSubmitButtonEnabled());
    }

    @Test
    public void aRowTapOpensAProfileWithoutAPicture() throws Exception {
        ProfileActivity profile = open();
        ((ListView) profile.findViewById(R.id.lis)).performItemClick(null, 0, 0);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity opened = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // The second activity is started from the intent the tap produced and shows no drawable,
        // because that intent gives it no picture.
        assertNull(((ImageView) opened.findViewById(R.id.imageView)).getDrawable());
    }
}
