/*
 * Login screen that stores the typed names and email, with a timestamp, through DatabaseHandler
 * and then replaces itself with RegeActivity. The only check is that the user name is not empty.
 */
package com.galtalio.kwill.pice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Login screen. There is no sign-in server: the entered details are stored as they are, with the
 * time of the login, and the registered user's screen opens.
 */
public class LogActivity extends AppCompatActivity {
    EditText fname;
    EditText lname;
    EditText uname;
    EditText email;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        uname = (EditText) findViewById(R.id.uname);
        email = (EditText) findViewById(R.id.email);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = uname.getText().toString();
                // An empty user name shows a toast and returns before anything is stored or
                // started.
                if (username.isEmpty()) {
                    Toast.makeText(LogActivity.this, "Enter a user name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Locale.US keeps the digits in ASCII, so the stored text always has the
                // yyyy-MM-dd HH:mm:ss shape that the hub test matches.
                String created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                new DatabaseHandler(getApplicationContext()).addUser(fname.getText().toString(),
                        lname.getText().toString(), username, email.getText().toString(), created_at);
                startActivity(new Intent(LogActivity.this, RegeActivity.class));
                // Finishing removes the login screen, so Back from the next screen does not return
                // here.
                finish();
            }
        });
    }
}
