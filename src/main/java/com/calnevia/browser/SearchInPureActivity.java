/*
 * Retargets the incoming intent to BrowserActivity, keeping its action, data and extras, starts
 * it, and finishes itself.
 */
package com.calnevia.browser;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SearchInPureActivity extends AppCompatActivity {
    private void forwardToBrowser() {
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                intent = new Intent(this, BrowserActivity.class);
            } else {
                intent.setClass(this, BrowserActivity.class);
            }

            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finish sits outside the try, so this screen closes even when starting the browser
        // throws.
        this.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.forwardToBrowser();
    }
}
