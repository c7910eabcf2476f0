/*
 * Reuses the student homework list but sends the current id under the StaffID key. It also shows
 * the send button, which opens SendHomeWork and closes this screen.
 */
package com.soltarex.dpsmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The homework the current staff member sent, with a button to send more (SendHomeWork).
 */
public class HomeworkStaff extends HomeworkStudent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View send = findViewById(R.id.btnSendHomework);
        // The button is made visible only after super.onCreate has inflated the list layout that
        // contains it.
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeworkStaff.this, SendHomeWork.class));
                finish();
            }
        });
    }

    @Override
    protected String accountKey() {
        // Read by the inherited load(), so the id Util.STID goes out under this key instead of
        // StudentID.
        return "StaffID";
    }
}
