package com.galtalio.kwill.pice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Screen for a registered user. It shows profile fields and buttons leading to login,
 * notifications, avatar, store and groups.
 */
public class RegeActivity extends AppCompatActivity {
    Button ave;
    Button storee;
    Button groupp;
    Button button3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        ave=(Button)findViewById(R.id.ave);
        storee=(Button)findViewById(R.id.storee);
        groupp=(Button)findViewById(R.id.groupp);
        button3=(Button)findViewById(R.id.button3);
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = new HashMap<String, String>();
        user = db.getUserDetails();

        TextView fname = (TextView) findViewById(R.id.fname);
        TextView lname = (TextView) findViewById(R.id.lname);
        TextView uname = (TextView) findViewById(R.id.uname);
        TextView email = (TextView) findViewById(R.id.email);
        TextView created_at = (TextView) findViewById(R.id.regat);

        fname.setText(user.get("fname"));
        lname.setText(user.get("lname"));
        uname.setText(user.get("uname"));
        email.setText(user.get("email"));
        created_at.setText(user.get("created_at"));



        Button login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent myIntent = new Intent(view.getContext(), LogActivity.class);
                startActivityForResult(myIntent, 0);
                // finish() removes this screen from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            /* intent is used for runtime binding between unrelated components, and to describe the action that
            occurred. It passes information between components and start activities.
             */
            @Override
            public void onClick(View arg0) {
                // This screen and the ones below start without finish(), so Back returns to this
                // screen.
                startActivity(new Intent(RegeActivity.this, NotiActivity.class));
            }
        });
        //createAvatar function to create an avatar
        ave.setOnClickListener(new View.OnClickListener() {
            /* intent is used for runtime binding between unrelated components, and to describe the action that
            occurred. It passes information between components and start activities.
             */
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(RegeActivity.this, AvatarActivity.class));
            }
        });

        storee.setOnClickListener(new View.OnClickListener() {
            /* intent is used for runtime binding between unrelated components, and to describe the action that
            occurred. It passes information between components and start activities.
             */
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(RegeActivity.this, BillActivity.class));
            }
        });

        //makegroup button to create a group
        groupp.setOnClickListener(new View.OnClickListener() {
            /* intent is used for runtime binding between unrelated components, and to describe the action that
            occurred. It passes information between components and start activities.
             */
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(RegeActivity.this, GroupActivity.class));
            }
        });

    }}
