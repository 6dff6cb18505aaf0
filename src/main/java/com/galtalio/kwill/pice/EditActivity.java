/*
 * Shows the picture named by the incoming "uri_Str" extra with the user name from "uname". The
 * user can crop it, add filter entries to a two-column grid, or send it on. Each button reads the
 * URI string again from the launching intent rather than from a stored field. The send button
 * passes the URI, the shown name and the typed caption to GroupActivity or ProfileActivity,
 * depending on which radio button is checked; creag and profe pass only the URI. A crop request
 * started with code 1 returns a bitmap, which onActivityResult puts in the preview.
 */
package com.galtalio.kwill.pice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditActivity extends AppCompatActivity {
    TextView uname;
    ImageButton imageButtone;
    ImageButton imageButtoned;
    ImageButton imageButtoneo;
    RadioButton grou;
    RadioButton prof;
    Button profe;
    Button creag;
    EditText caption;
    TextView textView;
    /**
     * Filter entries listed in the grid; buttonClicked appends one per click, so repeated clicks
     * add duplicates.
     */
    List<MainAdapter.Type> dataSet = new ArrayList<>();
    /**
     * Bitmap last loaded from the picture URI in buttonClicked; it keeps its earlier value when a
     * load fails.
     */
    private Bitmap src;
    ImageView camera_preview;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        textView = (TextView) findViewById(R.id.textView);
        imageButtone = (ImageButton) findViewById(R.id.imageButtone);
        imageButtoned = (ImageButton) findViewById(R.id.imageButtoned);
        imageButtoneo = (ImageButton) findViewById(R.id.imageButtoneo);
        camera_preview = (ImageView) findViewById(R.id.camera_preview);
        grou = (RadioButton)findViewById(R.id.grou);
        prof = (RadioButton)findViewById(R.id.prof);
        creag = (Button)findViewById(R.id.creag);
        profe = (Button)findViewById(R.id.profe);
        caption = (EditText)findViewById(R.id.caption);
        uname = (TextView)findViewById(R.id.uname);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);

        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new MainAdapter(this, dataSet));

        Intent intent = getIntent();
        // The name goes to textView; the uname view found above keeps whatever text the layout
        // gives it.
        String username = getIntent().getStringExtra("uname");
        textView.setText(username);

        intent.getExtras();
        // Without a "uri_Str" extra no picture is shown.
        String uri_Str = getIntent().getStringExtra("uri_Str");
        Uri uri = uri_Str == null ? null : Uri.parse(uri_Str);
        camera_preview.setImageURI(uri);

        creag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the picture goes along here, so GroupActivity reads null for "uname" and
                // "caption" and sets those views to null.
                startActivity(new Intent(EditActivity.this, GroupActivity.class)
                        .putExtra("uri_Str", getIntent().getStringExtra("uri_Str")));
            }
        });

        profe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditActivity.this, ProfileActivity.class)
                        .putExtra("uri_Str", getIntent().getStringExtra("uri_Str")));
            }
        });

        // Sends the image, user name and caption to either the group or the profile page
        imageButtoneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // grou is tested first, so if both radios were checked the group page would open;
                // with neither checked the click does nothing.
                if(grou.isChecked()){
                    // Create a new intent to start GroupActivity
                    // pass the values of the uri, caption etc.
                    String uri_Str = getIntent().getExtras().getString("uri_Str");
                    Uri.parse(uri_Str);
                    // The incoming "uname" extra is the one shown in textView.
                    String username = textView.getText().toString();
                    String p = caption.getText().toString();
                    Intent intent=new Intent(EditActivity.this,GroupActivity.class);
                    // The picture travels as its URI string under the key "uri_Str", next to
                    // "uname" and "caption".
                    intent.putExtra("uri_Str",uri_Str);
                    intent.putExtra("uname",username);
                    intent.putExtra("caption",p);
                    startActivity(intent);
                } else if(prof.isChecked()){
                    // Create a new intent to start ProfileActivity
                    // pass the values of the uri, caption etc.
                    String uri_Str = getIntent().getExtras().getString("uri_Str");
                    Uri.parse(uri_Str);
                    // As in the group branch, the name comes from the screen, not from the
                    // incoming extra.
                    String username = textView.getText().toString();
                    String p = caption.getText().toString();
                    Intent intent=new Intent(EditActivity.this,ProfileActivity.class);
                    intent.putExtra("uri_Str",uri_Str);
                    intent.putExtra("uname",username);
                    intent.putExtra("caption",p);
                    startActivity(intent);
                }
            }
        });

        imageButtoned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks a crop activity for a square 128 by 128 crop of the picture. "return-data"
                // makes the crop come back as a bitmap in the reply's "data" extra, which
                // onActivityResult reads under the same request code 1.
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                // indicate image type and Uri
                String uri_Str = getIntent().getExtras().getString("uri_Str");
                // Uri.parse throws on a null string, so this click needs the "uri_Str" extra to be
                // present.
                Uri uri = Uri.parse(uri_Str);
                cropIntent.setDataAndType(uri, "image/*");
                // set crop properties
                cropIntent.putExtra("crop", true);
                // indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                // indicate output X and Y
                cropIntent.putExtra("outputX", 128);
                cropIntent.putExtra("outputY", 128);
                // retrieve data on return
                cropIntent.putExtra("return-data", true);
                // start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, 1);
            }
        });
    }

    /**
     * Shows a toast, then for imageButtone reloads src from the picture URI through the content
     * resolver. An IOException is only printed and leaves src as it was; a missing extras bundle
     * skips the load entirely. Either way an entry is then appended to dataSet and the grid's
     * adapter is told to redraw.
     */
    public void buttonClicked(View v){
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        ImageFilters filters = new ImageFilters();
        if(v.getId() == R.id.imageButtone){
            Bundle b = getIntent().getExtras();
            if(b != null){
                String uri_Str = b.getString("uri_Str");
                Uri uri = Uri.parse(uri_Str);
                try {
                    src = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Trace: a click on imageButtone matches this first test, so Blur is appended and the
        // else-if chain stops here.
        if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Blur);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Toon);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Sepia);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Contrast);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Invert);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Pixel);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Sketch);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Swirl);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Brightness);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Kuawahara);
        }
        else if(v.getId() == R.id.imageButtone){
            dataSet.add(MainAdapter.Type.Vignette);
        }
        ((RecyclerView) findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only replies to request code 1 that carry an intent are handled; anything else leaves
        // the preview untouched.
        if (requestCode == 1 && data != null) {
            // get the returned data
            Bundle extras = data.getExtras();
            // get the cropped bitmap
            Bitmap selectedBitmap = extras.getParcelable("data");
            // The cropped bitmap replaces the shown picture, but the launching intent's "uri_Str"
            // is unchanged, so later sends and filter loads still use the uncropped picture.
            camera_preview.setImageBitmap(selectedBitmap);


        }
    }

}
