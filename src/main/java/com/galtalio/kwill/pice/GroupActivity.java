package com.galtalio.kwill.pice;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group page. It shows the picture from "uri_Str" and the texts from "uname" and "caption", keeps
 * the lists liste and chatt, and can fetch JSON from url.
 */
public class GroupActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private ListView user;
    ArrayList<String> liste = new ArrayList<String>();
    Button delete_btn;
    Button buttonr;
    ListView listt;
    EditText editTextf;
    TextView textView10;
    ImageView imageViewh;
    TextView uname;
    ScrollView scro;
    boolean unblockUser;
    boolean blockUser;
    ArrayList<String> chatt = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    SearchView sear;
    Button deleteo;
    private static final String KEY_USERNAME = "uname";
    private static final Integer KEY_AVATAR = 1;
    private String url = "http://app-server.example/index.php";
    private String jsonResult;

    static final String TAG = "AndroidCheatSocket";


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        buttonr = (Button)findViewById(R.id.buttonr);
        sear = (SearchView) findViewById(R.id.sear);
        listt = (ListView) findViewById(R.id.listt);
        textView10 = (TextView)findViewById(R.id.textView10);
        imageViewh = (ImageView)findViewById(R.id.imageViewh);
        editTextf =(EditText)findViewById(R.id.editTextf);
        scro =(ScrollView)findViewById(R.id.scro);
        delete_btn = (Button)findViewById(R.id.delete_btn);

        deleteo = (Button)findViewById(R.id.deleteo);

        // ArrayAdapter keeps liste itself. Changes to liste followed by notifyDataSetChanged show
        // up in any list using this adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, liste);

        // Like EditActivity, this shows no picture without a "uri_Str" extra.
        final String uri_Str = getIntent().getStringExtra("uri_Str");
        Uri uri = uri_Str == null ? null : Uri.parse(uri_Str);
        imageViewh.setImageURI(uri);


        final Intent intent = getIntent();
        final String username = getIntent().getStringExtra("uname");
        final String p = getIntent().getStringExtra("caption");

        textView10.setText(p);

        // The user name goes to R.id.uname, the caption to R.id.textView10.
        uname= (TextView)findViewById(R.id.uname);
        uname.setText(username);

        deleteo.setOnClickListener(new View.OnClickListener() {

            // Restarts this page in a fresh task
            @Override
            public void onClick(View view) {
                // NEW_TASK together with CLEAR_TASK empties the task first. This page then becomes
                // the only activity in it, with the same picture and texts.
                Intent intent = new Intent(view.getContext(), GroupActivity.class ).putExtras(getIntent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });

        sear.setOnQueryTextListener(this);
        listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(listt, view, position, id);
            }
        });
        bindButtons(0, null, null);
    }

    /**
     * Removes from liste the string form of user ("null" before a search or a row tap) and the
     * constant "uname", then refreshes the adapter. List.remove(Object) drops only the first match.
     */
    public View getView(int position, View convertView, View parent) {
        View v = convertView;
        if(v == null){
            delete_btn = (Button) findViewById(R.id.delete_btn);
            liste.remove(String.valueOf(user));
            liste.remove(KEY_USERNAME);
            int sss =  listt.getPositionForView((View) delete_btn.getParent());
            KEY_USERNAME.toString();
            KEY_AVATAR.equals(1);

            adapter.notifyDataSetChanged();
        }
        return v;
    }

    /**
     * Wires delete_btn to remove entries and buttonr to record a message. Each call replaces the
     * earlier listeners.
     */
    public void bindButtons(int position, View convertView, View parent) {
        View v = convertView;
        if(v == null){
            delete_btn = (Button) findViewById(R.id.delete_btn);
        }
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liste.remove(String.valueOf(user));
                liste.remove(KEY_USERNAME);
                int sss =  listt.getPositionForView((View) v.getParent());
                KEY_USERNAME.toString();
                KEY_AVATAR.equals(1);

                adapter.notifyDataSetChanged();
            }
        });

        unblockUser = true;
        textView10.setVisibility(View.VISIBLE);

        buttonr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                blockUser = true;
                getIntent();
                textView10.setVisibility(View.INVISIBLE);
                KEY_USERNAME.toString();
                MyService myService = new MyService();
                myService.getParcelableArrayListExtra("chatt");
                String texte = myService.getStringExtra("text");
                String uname = myService.getStringExtra("uname");
                KEY_AVATAR.equals(1);

                String texto = editTextf.getText().toString();
                // chatt gets the constant "uname" first, then the typed message.
                chatt.add(KEY_USERNAME);
                chatt.add(texto.toString());

                Toast.makeText(GroupActivity.this, "Successfully sent message", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                String g = textView10.getText().toString();
                intent.putExtra("text",g);
                Intent notiIntent = new Intent(GroupActivity.this,NotiActivity.class).putExtra("text",g);
                setResult(RESULT_OK, intent);
                // A later setResult replaces an earlier one, so the NotiActivity intent, carrying
                // the same text, is the result. It is delivered only when this activity finishes.
                setResult(RESULT_OK, notiIntent);
            }
        });
    }

    /**
     * Returning false means the submitted query is not handled here.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    // Looks the query up in the local database when the search text changes
    public boolean onQueryTextChange(String newText) {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        user = listt;
        HashMap user = new HashMap<String,String>();
        user = db.getUserDetails();
        String query = newText;
        db.getWordMatches(query,null);

        databaseList();
        KEY_USERNAME.toString();
        KEY_AVATAR.equals(1);

        db.getRowCount();

        sear.setSubmitButtonEnabled(true);
        // Returning true marks the text change as handled.
        return true;
    }

    //When any item in a list  clicked
    public void onListItemClick(ListView l,View v,int position,long id){
        user = listt;
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap user = new HashMap<String,String>();
        user = db.getUserDetails();
        Intent intent = getIntent();
        String query = intent.getStringExtra("query");
        String p = uname.getText().toString();
        intent.putExtra("uname",p);
        String username = getIntent().getStringExtra(KEY_USERNAME);
        setResult(RESULT_OK, intent);

        db.getWordMatches(query,null);
        databaseList();
        // populate an ArrayAdapter with the data
        ArrayAdapter adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, liste);
        KEY_USERNAME.toString();
        KEY_AVATAR.equals(1);


        db.getRowCount();

        // get the ListView from the layout
        ListView listView = (ListView) findViewById(R.id.listt);
        listView.setAdapter(adapter);

        // These entries are appended to liste after the local adapter has been set on the list,
        // so the adapter is told of them.
        liste.add(user.toString());
        liste.add(KEY_USERNAME);
        adapter.notifyDataSetChanged();

        MyService myService = new MyService();
        myService.getParcelableArrayListExtra("liste");
        String user1 = myService.getStringExtra("uname");
        String f = uname.getText().toString();
        intent.putExtra("uname",f);

        Intent notiIntent = new Intent(this, NotiActivity.class);
        setResult(RESULT_OK, intent);
        // Only this last setResult takes effect.
        setResult(RESULT_OK, notiIntent);
    }

    /**
     * Joins all lines with no separators, so "a\nb" becomes "ab". An IOException ends reading
     * early and returns the text read so far; its toast is shown on the UI thread.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }
        catch (final IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Error..." + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return answer;
    }

    /**
     * The POST runs off the UI thread. Its response body is stored in jsonResult.
     */
    public void accessWebService() {
        JsonReadTask task = new JsonReadTask();
        // passes values for the urls string array
        task.execute(new String[]{url});
    }


    // Parses the server response and sets the list adapter
    public void ListDrawer() {

        // The new adapter shows this local list, not the field liste.
        ArrayList<String> liste = new ArrayList<String>();

        try {
            // No answer (a failed request) or one without "tempLog" ends in the JSONException toast.
            JSONObject jsonResponse = new JSONObject(jsonResult == null ? "" : jsonResult);
            // Expects a top-level "tempLog" array of objects, each with a "uname" field.
            JSONArray jsonMainNode = jsonResponse.getJSONArray("tempLog");

            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);


                String username = jsonChildNode.optString("uname");
                liste.add(username);

            }

        }	catch (JSONException e) {
            Toast.makeText(getApplicationContext(),
                    "Error" + e.toString(), Toast.LENGTH_SHORT).show();
        }


        ArrayAdapter adapter=new ArrayAdapter(this, android.R.layout.simple_list_item_1, liste);


        listt.setAdapter(adapter);

    }

    /**
     * Background task that posts to the server and keeps the response
     */
    private class JsonReadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Blocking POST with no body. On failure jsonResult stays null, so ListDrawer shows the
            // error. The task returns null either way.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(params[0]);
            jsonResult = null;
            try {
                HttpResponse response = httpclient.execute(httppost);
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();
            }

            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ListDrawer();

        }

    }

    /**
     * An Intent with action "MyService", so getStringExtra and similar calls read its own extras.
     */
    class MyService extends Intent {

        public MyService() {
            super("MyService");
        }

        protected void onHandleIntent(Intent workIntent) {
            Log.d(TAG, "onHandleIntent");

            ServerSocket listener = null;
            try {
                // send result intent to activity
                Intent intent = workIntent;
                // This is GroupActivity's setResult, since MyService is an inner class.
                setResult(RESULT_OK, intent);
                // start listening
                final int PORT = 12345;
                // Binds TCP port 12345 on all interfaces. If the port is in use, IOException ends
                // the method.
                listener = new ServerSocket(PORT);
                Log.d(TAG, String.format("listening on port = %d", PORT));
                // Never exits normally and serves one client at a time. accept() blocks, so this
                // must not run on the main thread.
                while (true) {
                    Log.d(TAG, "waiting for client");

                    final String exa = getStringExtra("uname");
                    final String exam = getStringExtra("text");
                    getParcelableArrayListExtra("chatt");
                    getParcelableArrayListExtra("liste");
                    Socket socket = listener.accept();
                    Log.d(TAG, String.format("client connected from: %s",
                            socket.getRemoteSocketAddress().toString()));
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    PrintStream out = new PrintStream(socket.getOutputStream());
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        Log.d(TAG, "received");
                        Log.d(TAG, inputLine);
                        // simply add one to every char received and echo back
                        StringBuilder outputStringBuilder = new StringBuilder("");
                        for (char c : inputLine.toCharArray()) {
                            outputStringBuilder.append(Character.toChars(c + 1));
                        }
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
