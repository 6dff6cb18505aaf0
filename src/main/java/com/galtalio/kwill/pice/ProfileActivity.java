/*
 * Shows a user profile page whose name comes from the launching intent's "uname" extra and whose
 * picture comes from its "uri_Str" extra, with a running average rating, a comment list, a search
 * bar and buttons to delete, share, block, report and post. onCreate finds the views, fills a
 * 64-cell grid, registers the rating, search and list listeners, and then calls bindRow, which
 * wires every button. Handlers write extras into the activity's own intent and call setResult
 * repeatedly, so the last setResult before finishing decides what the caller gets. The comme and
 * capy lists, the flags and the curRate and count pair are shared by these handlers.
 */
package com.galtalio.kwill.pice;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener, SearchView.OnQueryTextListener {
    private static final String KEY_USERNAME = "uname";
    /**
     * KEY_AVATAR and KEY_PROFILE are both Integer 1 and Integer.equals compares values, so
     * comparing them to each other gives true, while comparing either with the String key gives
     * false.
     */
    private static final Integer KEY_AVATAR = 1;
    private static final Integer KEY_PROFILE = 1;
    /**
     * curRate is the rounded average of all ratings so far and count is how many it covers; both
     * start at zero and only onRatingChanged updates them.
     */
    float curRate=0;
    int count=0;
    RatingBar ratingBar;
    RatingBar setRatingBar;
    RatingBar getRatingBar;
    TextView ratem;
    TextView showna;
    TextView comments;
    Button blocker;
    Button repo;
    TextView cap;
    ImageView imageView;
    boolean isA;
    EditText commente;
    ScrollView hy;
    Button poste;
    Button dele;
    TextView uname;
    boolean isO;
    boolean isRepo;
    boolean blockUser;
    boolean unblockUser;
    private final String USER_AGENT = "Mozilla/5.0";
    /**
     * Counts report clicks on this activity instance; the report handler acts fully only when it
     * reaches exactly 50.
     */
    int counte=0;
    SearchView ser;
    ListView lis;
    /**
     * Comment texts shown by the list; each post appends two entries, the typed text and the word
     * "uname".
     */
    ArrayList<String> comme = new ArrayList<String>();
    /**
     * Caption entries read by position in getView and bindRow; onCreate seeds it with two entries.
     */
    ArrayList<String> capy = new ArrayList<String>();
    /**
     * Attached to the list only when a post is made, so the list stays empty until then.
     */
    ArrayAdapter<String> adapter;
    Button sharee;
    GridLayout klk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d(KEY_USERNAME, "onCreate");
        blocker=(Button)findViewById(R.id.blocker);
        ser=(SearchView)findViewById(R.id.ser);
        lis=(ListView) findViewById(R.id.lis);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // All three rating fields hold the same view, so setting setRatingBar changes the bar the
        // user touches.
        getRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        setRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Runs before the change listener is registered further down, so this initial zero is not
        // counted as a rating.
        setRatingBar.setRating(curRate);
        ratem=(TextView)findViewById(R.id.ratem);
        showna=(TextView)findViewById(R.id.showna);
        // uname is the view that shows the user name; it starts with the "uname" extra.
        uname=(TextView)findViewById(R.id.showna);
        uname.setText(getIntent().getStringExtra(KEY_USERNAME));
        cap=(TextView)findViewById(R.id.cap);
        comments=(TextView)findViewById(R.id.comments);
        repo=(Button)findViewById(R.id.repo);
        imageView= (ImageView) findViewById(R.id.imageView);
        commente=(EditText)findViewById(R.id.commente);
        hy=(ScrollView)findViewById(R.id.hy);
        poste=(Button)findViewById(R.id.poste);
        klk=(GridLayout)findViewById(R.id.klk);
        dele=(Button)findViewById(R.id.dele);
        sharee=(Button)findViewById(R.id.sharee);

         // The second assignment replaces the first, so adapter is bound to comme and lists the
         // posted comments.
         adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, capy);
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, comme);
        capy.add(cap.getText().toString());
        capy.add("uname");
        // The layout's own grid gets the cells.
        klk.removeAllViews();

        klk.setOrientation(GridLayout.HORIZONTAL);
        klk.setColumnCount(8);
        klk.setRowCount(8);

        // 64 cells over 8 columns gives 8 rows, and the grid is then given 8 + 1 = 9 rows.
        int size = 64;
        int no_of_columns = 8;
        int no_of_rows= size / no_of_columns;

        klk.setColumnCount(no_of_columns);
        klk.setRowCount(no_of_rows+1);
        // c wraps to 0 after every 8th cell and r goes up, so the 64th cell sits at column 7 of
        // row 7; GridLayout places children itself, so c and r position nothing.
        int i=0,c=0,r=0;
        while (i<size){
            i++;
            if (c==no_of_columns){
                c=0;
                r++;
            }
            ImageView oImageView= new ImageView(this);

            Intent intent = getIntent(); intent .getExtras();

            // Each pass reads "uri_Str" again and sets it on the single profile imageView; the new
            // grid cell receives no image.
            String uri_Str=getIntent().getStringExtra("uri_Str");

           // Without a "uri_Str" extra no picture is shown.
           Uri uri=uri_Str == null ? null : Uri.parse(uri_Str);

            imageView.setImageURI(uri);

            // A freshly made ImageView has no children and no id, so both lookups return null.
            Button oButton=(Button) oImageView.findViewById(R.id.dele);
            Button sah=(Button) oImageView.findViewById(R.id.sharee);
            oImageView.setLayoutParams(new TableRow.LayoutParams(378, 22));

            klk.addView(oImageView);
            c++;

        }

        ratingBar.setOnRatingBarChangeListener(this);
        ser.setOnQueryTextListener(this);
        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(lis, view, position, id);
            }
        });
        // The page's list stands in for the row view: no comment is posted yet to fill one.
        bindRow(0, lis, null);
    }

    /**
     * Fills the shared comments and cap views only when convertView is null and returns
     * convertView unchanged, so a null input gives a null result; position must be a valid index
     * in both comme and capy, or get throws IndexOutOfBoundsException.
     */
    public View getView(int position, View convertView, View parent) {
        View rowView = convertView;
        if (rowView == null) {
            dele = (Button) findViewById(R.id.dele);
            sharee = (Button) findViewById(R.id.sharee);
            comments.setText(comme.get(position));
            cap.setText(capy.get(position));
        }
        return rowView;
    }

    /**
     * Wires the delete and share buttons and also the page's block, report and post buttons;
     * parent is not read, and a non-null convertView, such as the list onCreate passes, skips only
     * the fill block.
     */
    public void bindRow(final int position, View convertView, View parent) {
        View rowView = convertView;
        if (rowView == null) {
            dele = (Button) findViewById(R.id.dele);
            sharee = (Button) findViewById(R.id.sharee);
            comments.setText(comme.get(position));
            cap.setText(capy.get(position));
            final ImageView oImageView = new ImageView(this);

            Intent intent = getIntent();
            intent.getExtras();
            String uri_Str = getIntent().getStringExtra("uri_Str");
            Uri uri = uri_Str == null ? null : Uri.parse(uri_Str);
            imageView.setImageURI(uri);
            oImageView.setLayoutParams(new TableRow.LayoutParams(378, 22));
        }
        // Removes the captured position from comme first and then from capy, so if comme has no
        // such entry remove throws and capy stays as it was.
        dele.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                comme.remove(position);
                capy.remove(position);
                isA = false;
                comments.setVisibility(View.GONE);
                isO = false;
                comments.setVisibility(View.GONE);
                cap.setVisibility(View.GONE);
                Toast.makeText(ProfileActivity.this, "post deleted", Toast.LENGTH_SHORT).show();
        }});
        sharee.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        Intent intent = getIntent();
        intent.getExtras();
        String uri_Str = getIntent().getStringExtra("uri_Str");
        Uri uri = uri_Str == null ? null : Uri.parse(uri_Str);
        imageView.setImageURI(uri);
        sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        /* it is used to start an Intent with the specified action, this intent shows a set of application that allow user to send the image to someone
        *  such as short message service (sms), eMail, and so on.
        */
        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            }
        });

        isO = true;
        // The operator | evaluates every operand, and KEY_PROFILE.equals(KEY_AVATAR) compares two
        // Integer 1 values, so the test is true and the delete button is shown with isA set each
        // time this runs.
        if("uname".equals(KEY_USERNAME) | KEY_PROFILE.equals(KEY_USERNAME) | KEY_PROFILE.equals(KEY_AVATAR) | KEY_AVATAR.equals(KEY_PROFILE) | KEY_AVATAR.equals(KEY_USERNAME) | showna.equals(KEY_USERNAME)) {
            //delete button is then set to visible
            dele.setVisibility(View.VISIBLE);
            isA = true;
        }
        // The literal "uname" equals KEY_USERNAME, so this block runs on each call: the shown name
        // is stored back as the "uname" extra, read again and written to showna, the same view as
        // uname; the "caption" extra then fills cap.
        if("uname".equals(KEY_USERNAME)){
                 String p = uname.getText().toString();
                 getIntent().putExtra(KEY_USERNAME, p);
                 {
                     //delete button is then set to visible
                     dele.setVisibility(View.VISIBLE);
                 }

                 Intent intent = getIntent();
                 String username = getIntent().getStringExtra(KEY_USERNAME);
                 isO=true;
                 p = getIntent().getStringExtra("caption");
                 showna.setText(username);

                 cap.setText(p);
             }

        // Blocking hides the picture, comments, caption and post button for this page and marks
        // blockUser.
        blocker.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                HashMap<String, String> user = new HashMap<String, String>();
                blockUser=true;
                Intent intent = getIntent();
                String p = uname.getText().toString();
                intent.putExtra(KEY_USERNAME, p);
                intent.getStringExtra("uname");
                Intent groupIntent = new Intent(ProfileActivity.this, GroupActivity.class);
                Intent blockedIntent = new Intent(ProfileActivity.this, BlockedActivity.class);
                Intent avatarIntent = new Intent(ProfileActivity.this, AvatarActivity.class);
               // Each setResult replaces the one before it, so the result delivered carries
               // avatarIntent.
               setResult(RESULT_OK, intent);
               setResult(RESULT_OK, groupIntent);
                setResult(RESULT_OK, blockedIntent);
                setResult(RESULT_OK, avatarIntent);
                        String url = KEY_USERNAME.toString();

                        db.getUserDetails();
                        imageView.setVisibility(View.INVISIBLE);
                        comments.setVisibility(View.INVISIBLE);
                        cap.setVisibility(View.INVISIBLE);
                        poste.setVisibility(View.INVISIBLE);
                         databaseList();
                    blockUser=true;
                         Toast.makeText(ProfileActivity.this, "user blocked", Toast.LENGTH_SHORT).show();
                    }
            });

        // A view keeps one click listener. This one and the one set in bindRow(...) replace each
        // other, and whichever is set last wins.
        dele.setOnClickListener(new OnClickListener() {
            // This handler hides only the picture and clears isO; it leaves comme and capy
            // untouched.
            public void onClick(View v) {
                isO = false;
                imageView.setVisibility(View.GONE);
                Toast.makeText(ProfileActivity.this, "post deleted", Toast.LENGTH_SHORT).show();
            }});

        repo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Example: clicks 1 to 49 only store the name and show the toast, and the 50th
                // also runs the block below, which hides the report button itself.
                counte++;

                Intent intent = getIntent();
                String p = uname.getText().toString();
                intent.putExtra(KEY_USERNAME, p);
                intent.getStringExtra(KEY_USERNAME);
                setResult(RESULT_OK, intent);
                String url = KEY_USERNAME.toString();

                databaseList();
                if (counte == 50) {
                    isRepo = true;
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    HashMap<String, String> use = new HashMap<String, String>();
                    use = db.getUserDetails();
                    // The database call receives the key string "uname" itself, not the name shown
                    // on the page.
                    db.deleteUser(KEY_USERNAME);
                    db.getRowCount();
                    String url1 = "http://app-server.example/delete.php";

                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet(url1);

                    // add request header
                    request.addHeader("User-Agent", USER_AGENT);
                    setResult(RESULT_OK, intent);
                    System.out.println("\nSending 'GET' request to URL : " + url1);

                    imageView.setVisibility(View.GONE);
                    comments.setVisibility(View.GONE);
                    cap.setVisibility(View.GONE);
                    poste.setVisibility(View.GONE);
                    showna.setVisibility(View.GONE);
                    ratem.setVisibility(View.GONE);
                    ratingBar.setVisibility(View.GONE);
                   klk.setVisibility(View.GONE);
                    blocker.setVisibility(View.GONE);
                    repo.setVisibility(View.GONE);
                    commente.setVisibility(View.GONE);
                }
                blockUser=true;
                Toast.makeText(ProfileActivity.this, "user reported", Toast.LENGTH_SHORT).show();

            }});
                // These run on each bindRow call, so the four views a block hides are shown again.
                unblockUser=true;
                imageView.setVisibility(View.VISIBLE);
                comments.setVisibility(View.VISIBLE);
                cap.setVisibility(View.VISIBLE);
                poste.setVisibility(View.VISIBLE);
                // Posting appends the typed text and "uname" to comme, binds the adapter and
                // refreshes it; posting "hi" on an empty list gives ["hi", "uname"], two rows. The
                // last setResult passes this activity's intent with its "uname" and "comments"
                // extras.
                poste.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = getIntent();
        String p = uname.getText().toString();
        intent.putExtra(KEY_USERNAME, p);
        String e = comments.toString();
        intent.putExtra(KEY_USERNAME, p);
        intent.putExtra("comments", e);
        Intent notiIntent = new Intent(ProfileActivity.this, NotiActivity.class);
        setResult(RESULT_OK, intent);
        setResult(RESULT_OK, notiIntent);
        isA = true;
        String username = getIntent().getStringExtra(KEY_USERNAME);
        // A new MyService has no extras, so this lookup returns null.
        String y = new MyService().getStringExtra("comments");
        p = KEY_USERNAME.toString();
        setResult(RESULT_OK, intent);
        comme.add(commente.getText().toString());
        comme.add("uname");
        ListView listView = (ListView) findViewById(R.id.lis);
        listView.setAdapter(adapter);
        String a = new MyService().getStringExtra(KEY_USERNAME);
        adapter.notifyDataSetChanged();
        int position1 = lis.getPositionForView((View) v.getParent());
            }
        });

    }

    /**
     * Returning false lets the SearchView run its default submit handling.
     */
    public boolean onQueryTextSubmit(String arg0) {
        return false;
    }

    //the query that dwells in the search bar
    public boolean onQueryTextChange(final String newText) {
        // Runs on each change of the search text, looks the text up through the database handler
        // and returns true to mark the change handled; the submit button is enabled from the first
        // change on.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = new HashMap<String, String>();
        String p=KEY_USERNAME.toString();
        KEY_PROFILE.equals(KEY_AVATAR);
        KEY_AVATAR.equals(KEY_PROFILE);
        db.getRowCount();
        // The query is the text typed in the search bar.
        String query = newText;
        db.getWordMatches(query, null);
        db.getUserDetails();
        databaseList();
        ser.setSubmitButtonEnabled(true);
        return true;
    }

    /**
     * Opens a new ProfileActivity with no extras, so that page shows no name, caption or picture;
     * startActivity returns at once, so the lookups after it still run, with a query that is null
     * unless this activity was started by a search.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        DatabaseHandler db=new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = new HashMap<String, String>();
        Intent intent=getIntent();
        String p=KEY_USERNAME.toString();
        KEY_PROFILE.equals(KEY_AVATAR);
        KEY_AVATAR.equals(KEY_PROFILE);
        db.getRowCount();
        startActivity(new Intent(ProfileActivity.this, ProfileActivity.class));
        String query=intent.getStringExtra(SearchManager.QUERY);
        db.getWordMatches(query,null);
        String i=new MyService().getStringExtra(KEY_USERNAME);
        db.getUserDetails();
        databaseList();
    }
    /**
     * fromUser is not checked, so each change the bar reports is averaged in.
     */
    public void onRatingChanged(RatingBar rateBar, float rating, boolean fromUser) {
        Intent intent = getIntent();
        String p = uname.getText().toString();
        String n = ratem.toString();
        intent.putExtra(KEY_USERNAME, p);
        intent.putExtra("rating", n);
        String username = getIntent().getStringExtra(KEY_USERNAME);
        p=KEY_USERNAME.toString();
        final Intent notiIntent=new Intent(this,NotiActivity.class);
       setResult(RESULT_OK, intent);
       setResult(RESULT_OK, notiIntent);
        // US symbols keep '.' as the decimal separator, which Float.valueOf needs; a comma form
        // would throw NumberFormatException.
        DecimalFormat precision = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // The left side is computed before ++count: with curRate 4.0 and count 1, a rating of 3
        // gives (4.0 * 1 + 3) / 2 = 3.5.
        float testRate=(curRate * count+rating) / ++count;
        // The mean is stored rounded to one decimal and the rounded value feeds the next step:
        // ratings 4, 3 and 3 give 10 / 3 = 3.33, stored as 3.3.
        curRate = Float.valueOf(precision.format(testRate));
        Toast.makeText(this, "New Rating: " + curRate,
                Toast.LENGTH_SHORT).show();
        setRatingBar.setRating(curRate);
        ratem.setText(count + " Ratings");
        String i = new MyService().getStringExtra(KEY_USERNAME);
        String f = new MyService().getStringExtra("rating");
    }

    //extends intent
    class MyService extends Intent {
        public MyService()
        {
            super("MyService");
        }

        /**
         * Serves one client at a time in an endless loop, echoing each line with every character
         * shifted up by one, until an IOException, which is logged; setResult reaches the
         * enclosing activity because this is an inner class.
         */
        protected void onHandleIntent(Intent intent) {
            Log.d(KEY_USERNAME, "onHandleIntent");
            try {
                setResult(RESULT_OK, intent);

                // the port on which to listen
                int port = 12345;

                ServerSocket listener = new ServerSocket(port);
                Log.d(KEY_USERNAME, String.format("listening on port = %d", port));
                // accept a connection from the client

                while (true) {

                    Log.d(KEY_USERNAME, "waiting for client");
                    String a= getStringExtra(KEY_USERNAME);
                    String ra= getStringExtra("rating");
                    String file= getStringExtra("uri_Str");
                    String y= getStringExtra("comments");
                    Socket server = listener.accept();
                    Log.d(KEY_USERNAME, String.format("client connected from: %s", server.getRemoteSocketAddress().toString()));
                    // prepare message-oriented i / o streams
                    BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
                    PrintStream out = new PrintStream(server.getOutputStream());
                    String inputLine;
                    // keep receiving messages until the client closes the connection
                    while ((inputLine = in.readLine()) != null) {
                        Log.d(KEY_USERNAME, "received");
                        Log.d(KEY_USERNAME, inputLine);
                        StringBuilder outputStringBuilder = new StringBuilder("");
                        // shift each character of the input by one and send the result back to the client
                        char[] inputLineChars = inputLine.toCharArray();
                        for (char inputChar : inputLineChars) {
                            // Example: "abc" becomes "bcd" and "z" becomes "{"; Character.toChars
                            // takes a code point, so U+FFFF plus one is 0x10000 and yields two
                            // chars.
                            outputStringBuilder.append(Character.toChars(inputChar + 1));
                        }
                        out.println(outputStringBuilder);
                    }
                    server.close();
                }
            } catch(IOException e) {
                Log.d(KEY_USERNAME, e.toString());
            }

        }

    }}
