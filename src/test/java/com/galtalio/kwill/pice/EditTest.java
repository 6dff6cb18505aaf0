/*
 * Robolectric tests for EditActivity, opened with a temp PNG from AvatarTest.picture() and a user
 * name. They cover the preview, the two-column filter grid backed by MainAdapter, the blur button,
 * the square crop request, and the send and page buttons. open() keeps the picture's Uri in a
 * field, so later assertions can compare it with the extras passed on.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private Uri uri;

    private EditActivity open() throws Exception {
        uri = AvatarTest.picture();
        Intent intent = new Intent().putExtra("uri_Str", uri.toString()).putExtra("uname", "ada");
        // setup() brings the activity to the resumed state, so the layout, picture and grid exist
        // before any view is looked up.
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureTheUserAndTheFilterGrid() throws Exception {
        EditActivity edit = open();
        assertNotNull(((ImageView) edit.findViewById(R.id.camera_preview)).getDrawable());
        assertEquals("ada", ((TextView) edit.findViewById(R.id.textView)).getText().toString());
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.list);
        // The grid must use a GridLayoutManager with two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(list.getAdapter() instanceof MainAdapter);

        // Built without an intent, the screen must still start and leave the preview empty.
        EditActivity withoutPicture = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertNull(((ImageView) withoutPicture.findViewById(R.id.camera_preview)).getDrawable());
    }

    @Test
    public void blurAddsAnEntryToTheGrid() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.imageButtone).performClick();
        // Blur first shows a processing toast, and its grid entry appears only after the main
        // looper runs the queued work.
        assertEquals("Processing...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.list);
        // One child is expected, labelled with the Type name "Blur" as MainAdapter binds it.
        assertEquals(1, list.getChildCount());
        assertEquals("Blur", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void cropAsksForASquareAndShowsTheResult() throws Exception {
        EditActivity edit = open();
        edit.findViewById(R.id.imageButtoned).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // Crop goes out as the CROP action on the same picture Uri, asking for a 1:1 aspect and a
        // 128 by 128 output.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(uri, crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(128, crop.intent.getIntExtra("outputX", 0));
        assertEquals(128, crop.intent.getIntExtra("outputY", 0));

        Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back under the data extra and must be shown as it is, so
        // assertSame checks for that very object.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.camera_preview)).getDrawable()).getBitmap());
    }

    @Test
    public void sendGoesToTheCheckedPage() throws Exception {
        EditActivity edit = open();
        ((EditText) edit.findViewById(R.id.caption)).setText("sunset");
        edit.findViewById(R.id.imageButtoneo).performClick();
        // With no radio button checked, send starts nothing.
        assertNull(shadowOf(edit).getNextStartedActivity());

        Class<?>[] pages = {GroupActivity.class, ProfileActivity.class};
        int[] choices = {R.id.grou, R.id.prof};
        for (int i = 0; i < 2; i++) {
            ((RadioButton) edit.findViewById(choices[i])).setChecked(true);
            edit.findViewById(R.id.imageButtoneo).performClick();
            Intent sent = shadowOf(edit).getNextStartedActivity();
            assertEquals(pages[i].getName(), sent.getComponent().getClassName());
            assertEquals(uri.toString(), sent.getStringExtra("uri_Str"));
            assertEquals("ada", sent.getStringExtra("uname"));
            assertEquals("sunset", sent.getStringExtra("caption"));
        }
    }

    @Test
    public void creagAndProfeOpenTheirPages() throws Exception {
        EditActivity edit = open();
        // creag and profe open the group and profile pages directly, passing the picture along.
        edit.findViewById(R.id.creag).performClick();
        Intent group = shadowOf(edit).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(uri.toString(), group.getStringExtra("uri_Str"));
        edit.findViewById(R.id.profe).performClick();
        Intent profile = shadowOf(edit).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(uri.toString(), profile.getStringExtra("uri_Str"));
    }
}
