/*
 * Shows a start screen whose button opens ActivitySignIn; the activity finishes right after
 * starting it, so pressing Back on the sign-in screen does not come back here.
 */
package org.rentario.sdfyouth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.rentario.sdfyouth.R;

public class ActivityGo extends AppCompatActivity {

    private final String TAG = ActivityGo.class.getSimpleName();

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go);

        mContext = this;

        // Clicking on go button
        findViewById(R.id.activity_start_btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to sign in activity
                startActivity(new Intent(mContext, ActivitySignIn.class));
                // Finishing after startActivity removes this screen from the back stack.
                finish();
            }
        });
    }
}
