/*
 * Robolectric tests for AvatarActivity cover its settings button, the picture chooser, a picked
 * picture and the echo server the screen starts. picture() writes a real PNG to a temp file so the
 * screen can decode what a picker would return, and EditTest and GroupTest reuse it. Each test
 * builds the activity through setup(), which brings it to the resumed state before any click is
 * simulated.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /** Writes a small PNG to a file, as a picker would hand it back. */
    static Uri picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        // The file is removed when the JVM exits, so repeated runs leave no pictures behind.
        file.deleteOnExit();
        try (FileOutputStream png = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return Uri.fromFile(file);
    }

    private AvatarActivity open(Intent intent) {
        // Tests pass null here to open the screen without extras.
        return Robolectric.buildActivity(AvatarActivity.class, intent).setup().get();
    }

    @Test
    public void goSOpensSettings() {
        AvatarActivity avatar = open(null);
        avatar.findViewById(R.id.goS).performClick();
        Intent next = shadowOf(avatar).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Building SettingsActivity from the captured intent checks that the target screen can
        // start.
        Robolectric.buildActivity(SettingsActivity.class, next).setup();
    }

    @Test
    public void picOpensTheChooserAndShowsTheExtras() throws Exception {
        Uri uri = picture();
        AvatarActivity avatar = open(new Intent().putExtra("message", "hello").putExtra("uri_Str", uri.toString()));
        // The echo loop sets its own result as it starts; wait for that before tapping.
        for (int i = 0; i < 100 && shadowOf(avatar).getResultIntent() == null; i++) {
            // At most 100 polls of 20 ms give the background start about two seconds.
            Thread.sleep(20);
        }
        avatar.findViewById(R.id.pic).performClick();

        // The pick intent travels wrapped in a chooser under EXTRA_INTENT, so it is unwrapped
        // before its action and type are checked.
        Intent chooser = shadowOf(avatar).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals("hello", ((TextView) avatar.findViewById(R.id.me)).getText().toString());
        assertNotNull(((ImageView) avatar.findViewById(R.id.imageView18)).getDrawable());
        ListView jl = (ListView) avatar.findViewById(R.id.jl);
        // jl must hold two rows, and the first is the passed message.
        assertEquals(2, jl.getAdapter().getCount());
        assertEquals("hello", jl.getAdapter().getItem(0));
        // These are the result code and extra that the earlier wait polled for.
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        assertEquals("hello", shadowOf(avatar).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void picOpenedWithoutAPictureShowsNone() {
        AvatarActivity avatar = open(null);
        avatar.findViewById(R.id.pic).performClick();
        // Without a uri_Str extra the picture view stays without a drawable, and the click does
        // not fail.
        assertNull(((ImageView) avatar.findViewById(R.id.imageView18)).getDrawable());
    }

    @Test
    public void aPickedPictureIsLoaded() throws Exception {
        AvatarActivity avatar = open(null);
        avatar.findViewById(R.id.pic).performClick();
        Intent chooser = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // receiveResult hands the picked file back as if the chooser had returned it.
        shadowOf(avatar).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture()));
        ImageView imageView2 = (ImageView) avatar.findViewById(R.id.imageView2);
        assertNotNull(imageView2.getDrawable());
        // After loading, imageView2 holds the picture but is hidden, and the message and the first
        // picture view are made invisible.
        assertEquals(View.GONE, imageView2.getVisibility());
        assertEquals(View.INVISIBLE, avatar.findViewById(R.id.me).getVisibility());
        assertEquals(View.INVISIBLE, avatar.findViewById(R.id.imageView18).getVisibility());
    }

    @Test
    public void openingTheScreenStartsTheEchoServer() throws Exception {
        open(null);
        Socket socket = null;
        // The server starts asynchronously, so the connection is retried every 50 ms. On the 101st
        // refusal (i == 100) the ConnectException fails the test.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", 12345);
            } catch (ConnectException e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
        try (Socket client = socket) {
            // A five-second read timeout makes a silent server fail the test instead of hanging
            // it.
            client.setSoTimeout(5000);
            PrintStream out = new PrintStream(client.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Each line comes back with every character moved up by one: "abc" becomes "bcd" and
            // "HAL" becomes "IBM".
            out.println("abc");
            assertEquals("bcd", in.readLine());
            out.println("HAL");
            assertEquals("IBM", in.readLine());
        }
    }
}
