/*
 * Shows notification entries in a list and removes them when deletek is pressed. onCreate reads
 * six string extras into the note view. It then fills nott with five copies of the note text
 * followed by eight key names and binds the list through an ArrayAdapter. getView and
 * removeEntries run the same removals on nott and then refresh the adapter.
 */
package com.galtalio.kwill.pice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class NotiActivity extends AppCompatActivity {
    Button deletek;
    TextView note;
    ListView ewn;
    ArrayList<String> nott = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ewn = (ListView) findViewById(R.id.ewn);
        deletek =(Button)findViewById(R.id.deletek);
        note =(TextView)findViewById(R.id.note);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nott);

        final String n = getIntent().getStringExtra("rating");
        final String p = getIntent().getStringExtra("uname");
        final String e = getIntent().getStringExtra("comments");
        final String c = getIntent().getStringExtra("message");
        final String f = getIntent().getStringExtra("uname");
        final String g = getIntent().getStringExtra("text");

        note.setText(n);
        note.setText(p);
        note.setText(e);
        note.setText(c);
        note.setText(f);
        // Each setText replaces the one before, so note ends up showing only the "text" extra.
        note.setText(g);

        // The note text does not change between these reads, so these five entries are the same
        // string.
        nott.add(note.getText().toString());
        nott.add(note.getText().toString());
        nott.add(note.getText().toString());
        nott.add(note.getText().toString());
        nott.add(note.getText().toString());
        nott.add("rating");
        nott.add("uname");
        nott.add("uname");
        nott.add("comments");
        nott.add("uname");
        nott.add("message");
        nott.add("uname");
        nott.add("text");

        ewn.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        deletek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeEntries is passed a null convertView, so its removal branch runs on every
                // click.
                removeEntries(0, null, ewn);
            }
        });
    }

    public View getView(int position, View convertView, View parent) {
        View v = convertView;
        if(v == null){
            deletek = (Button) findViewById(R.id.deletek);
            // Same removals as removeEntries, run only when convertView is null; the method
            // returns convertView as given, so null in that case.
            nott.remove(note.getText().toString());
            nott.remove("uname");
            nott.remove("rating");
            nott.remove("uname");
            nott.remove("uname");
            nott.remove("comments");
            nott.remove("message");
            nott.remove("text");
            int sss =  ewn.getPositionForView((View) deletek.getParent());

            adapter.notifyDataSetChanged();
        }
        return v;
    }

    public void removeEntries(int position, View convertView, View parent) {
        View v = convertView;
        if(v == null){
            deletek = (Button) findViewById(R.id.deletek);
            // List.remove(Object) drops only the first match and ignores absent values. Trace from
            // the list built in onCreate, with a note text matching no key name: the first click
            // leaves four note copies and one "uname", and the second leaves three copies. Each
            // later click removes one copy until the list is empty.
            nott.remove(note.getText().toString());
            nott.remove("uname");
            nott.remove("rating");
            nott.remove("uname");
            nott.remove("uname");
            nott.remove("comments");
            nott.remove("message");
            nott.remove("text");
            int sss =  ewn.getPositionForView((View) deletek.getParent());

            // The list view redraws from the shortened nott.
            adapter.notifyDataSetChanged();
        }

    }

}
