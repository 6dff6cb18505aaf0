/*
 * Shows a searchable list of blocked user names with an unblock button. onCreate seeds the list
 * from the blockee label and the "uname" extra. It binds the list to blo through an ArrayAdapter
 * with text filtering on, and registers this activity as the search query listener. Typing filters
 * the visible entries, and unblock removes entries and notifies the adapter.
 */
package com.galtalio.kwill.pice;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BlockedActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    TextView blockee;
    private static final String KEY_USERNAME = "uname";
    Button unb;
    boolean unblockUser;
    ScrollView nm;

    ArrayList<String> bli = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    ListView blo;
    SearchView seh;
    SearchManager searchManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);
        // system services are only available once the activity is created
        searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        blo = (ListView) findViewById(R.id.blo);
        seh = (SearchView) findViewById(R.id.seh);
        blockee = (TextView) findViewById(R.id.blockee);
        unb = (Button) findViewById(R.id.unb);
        nm = (ScrollView) findViewById(R.id.nm);

        Intent blocke = getIntent();
        // Null when the launching intent lacks a "uname" extra; the list then holds a null entry.
        final String username = getIntent().getStringExtra("uname");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1 , bli ) ;

        blo.setTextFilterEnabled(true);
        blo.setAdapter(adapter);
        seh.setOnQueryTextListener(this);
        // The label text is added here and again below, so the list starts with three entries:
        // label text, username, label text.
        bli.add(blockee.getText().toString());
        bli.add(username);
        String b = blockee.getText().toString();
        bli.add(b.toString());

        unb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unblockUser = true;
                // ArrayList.remove(Object) drops only the first equal entry, so one copy of the
                // label text survives a click and a second click removes it.
                bli.remove(blockee.getText().toString());
                bli.remove(username);
                ListView jl = (ListView)findViewById(R.id.blo);
                int pos = jl.getPositionForView((View) v.getParent());
                KEY_USERNAME.toString();
                adapter.notifyDataSetChanged();
                Toast.makeText(BlockedActivity.this, "user unblocked", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showEntry(int position, View convertView, View parent){
        View v = convertView;
        if (v == null) {
            unb = (Button) findViewById(R.id.unb);
            blockee.setText(bli.get(position));
            blockee.setText(bli.get(position));

        }

    }

    /**
     * Fills blockee only when convertView is null, and returns that null; a position outside bli
     * throws IndexOutOfBoundsException.
     */
    public View getView(int position, View convertView, View parent) {
        View v = convertView;
        if (v == null) {
            String logged = KEY_USERNAME.toString();
            unb = (Button) findViewById(R.id.unb);
            blockee.setText(bli.get(position));
            blockee.setText(bli.get(position));
        }
        return v;
    }

    public boolean onQueryTextChange(String newText) {
        seh.setSubmitButtonEnabled(true);
        if (TextUtils.isEmpty(newText)){
            // An empty query attaches this activity's searchable configuration from the
            // SearchManager.
            seh.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        blo.clearTextFilter();
        // With text filtering on, the ArrayAdapter filter keeps items whose text, or a word of it,
        // starts with the query, ignoring case; "al" keeps "Alice". Clearing first drops the
        // previous filter.
        blo.setFilterText(newText.toString());
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }
}
