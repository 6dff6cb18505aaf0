/*
 * Shows a user's name or message and a picked photo. It lets the user open settings or choose a
 * gallery image, and runs a small line-shifting echo server on a background thread. onCreate binds
 * views, starts the server thread and wires two buttons. The picture button launches an image
 * chooser and, in the same click, copies the launching intent's extras into the views, the list
 * and the activity result. The chooser's answer reaches onActivityResult, which decodes the bitmap
 * and switches view visibility.
 */
package com.galtalio.kwill.pice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class AvatarActivity extends AppCompatActivity{
    Button goS;
    /**
     * Request code given to the chooser launch; onActivityResult reads the returned data without
     * comparing against it.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private static final String KEY_USERNAME = "uname";
    ImageView imageView2;
    ListView jl;
    boolean unblockUser;
    boolean blockUser;
    boolean isRepo;
    ImageView imageView18;
    TextView me;
    Button pic;
    private static final Integer KEY_AVATAR =1;
    /**
     * Backing list for adapter; each picture click appends two entries, so after three clicks it
     * holds six strings.
     */
    ArrayList<String> meso = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    // TAG
    static final String TAG = "AndroidCheatSocket";

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d(TAG, "onCreate");
        // MyService is an Intent, not a Service: its echo loop runs on a thread of its own.
        final MyService intent = new MyService();
        // Runs on every onCreate, so a recreated activity starts another thread; the first thread
        // still holds port 12345, so the new bind throws an IOException that onHandleIntent logs
        // before this thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                intent.onHandleIntent(intent);
            }
        }).start();
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView18 = (ImageView) findViewById(R.id.imageView18);
        pic = (Button) findViewById(R.id.pic);
        goS = (Button) findViewById(R.id.goS);
        jl =(ListView)findViewById(R.id.jl);
        me =(TextView)findViewById(R.id.me);
        // The adapter is attached to jl only inside the picture click, so the list stays empty
        // until that button is pressed once.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1 , meso  );
        //Go to settings
        goS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AvatarActivity.this, SettingsActivity.class));
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //for gallery
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // The chosen image's content Uri comes back to onActivityResult in data.getData().
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE_REQUEST);
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");

            // The second setText replaces the username with the "message" extra, so me shows the
            // message, or nothing when that extra is absent.
            String username = getIntent().getStringExtra(KEY_USERNAME);
            String a = getIntent().getStringExtra("message");
            ((TextView)findViewById(R.id.me)).setText(username);
            ((TextView)findViewById(R.id.me)).setText(a);

            // Without a "uri_Str" extra the picture is cleared.
            String uriStr=getIntent().getStringExtra("uri_Str");
            Uri uriPhoto=uriStr == null ? null : Uri.parse(uriStr);
            imageView18.setImageURI(uriPhoto);
            // Added after the overwrite, so the list gets the message text followed by the literal
            // word "message".
            meso.add(me.getText().toString());
            meso.add("message");

            new MyService().getStringExtra("uname");
            new MyService().getStringExtra("message");
            new MyService().getStringExtra("uri_Str");
            // galleryIntent was already handed to the chooser, so these extras only reach this
            // activity's caller through setResult.
            galleryIntent.putExtra("uname", username);
            String c = me.getText().toString();
            galleryIntent.putExtra("message", c);
            setResult(RESULT_OK, galleryIntent);

            final Intent intent5 = new Intent(AvatarActivity.this, NotiActivity.class);

        jl.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        int pos = jl.getPositionForView((View) v.getParent());

            // setting an intent
            Intent inten = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        });}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned Uri is read through the content resolver into a full-size Bitmap.
        Uri uri = data.getData();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            KEY_USERNAME.equals(KEY_USERNAME);
            KEY_AVATAR.equals(1);
            imageView2.setImageBitmap(bitmap);
        } catch (IOException e) {
            // After a decode failure the stack trace is printed and the flag and visibility steps
            // below still run.
            e.printStackTrace();
        }
        isRepo = true;
        KEY_USERNAME.equals(KEY_USERNAME);
        // The later INVISIBLE calls override the VISIBLE ones, so imageView2 ends gone and me and
        // imageView18 end invisible.
        imageView2.setVisibility(View.GONE);
        unblockUser= true;
        me.setVisibility(View.VISIBLE);
        imageView18.setVisibility(View.VISIBLE);

        blockUser = true;
        me.setVisibility(View.INVISIBLE);
        imageView18.setVisibility(View.INVISIBLE);
    }

        /**
         * Inner, non-static Intent subclass with the action "MyService". Its onHandleIntent is an
         * ordinary method run on the thread from onCreate, and it reaches the activity's setResult
         * through the outer instance.
         */
        class MyService extends   Intent {

            public MyService() {
                super("MyService");
            }

            protected void onHandleIntent(Intent arg0) {
                Log.d(TAG, "onHandleIntent");
                try {
                    setResult(RESULT_OK, arg0);

                    // listen on port 12345
                    int port = 12345;
                    // Binding throws an IOException if the port is taken; the catch logs it and
                    // the method returns.
                    ServerSocket serverSocket = new ServerSocket(port);
                    Log.d(TAG, String.format("listening on port = %d", port));
                    while (true) {
                        Log.d(TAG, "waiting for client");
                        String username = getStringExtra("uname");
                        String a = getStringExtra("message");
                        String c = getStringExtra("uri_Str");
                        // blocks until someone connects
                        Socket socket = serverSocket.accept();
                        Log.d(TAG, String.format("client connected from: %s",
                                socket.getRemoteSocketAddress().toString()));

                        // set up in and out streams
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(socket.getInputStream()));
                        PrintStream out = new PrintStream(
                                socket.getOutputStream());

                        // this loop will block until a line is received
                        String inputLine;  // holds the received strings
                        // readLine returns null once the client closes its side; the socket is
                        // then closed and the outer loop waits for the next client, so clients are
                        // served one at a time.
                        while ((inputLine = in.readLine()) != null) {
                            Log.d(TAG, "received");
                            Log.d(TAG, inputLine);
                            // shift every character by one
                            StringBuilder outputStringBuilder =
                                    new StringBuilder("");
                            for (char singleInputChar : inputLine.toCharArray()) {
                                outputStringBuilder.append(Character.toChars(singleInputChar + 1));
                            }
                            // send the string back to the client
                            out.println(outputStringBuilder);
                        }
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, e.toString());
                }
            }
        }



}
