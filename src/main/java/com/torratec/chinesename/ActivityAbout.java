/*
 * Shows the about screen by running the base activity's creation and then setting the
 * activity_about layout as its content.
 */
package com.torratec.chinesename;

import android.os.Bundle;

import com.torratec.chinesename.libs.SQZActivity;

public class ActivityAbout extends SQZActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
