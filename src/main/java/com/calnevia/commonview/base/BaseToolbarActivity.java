/*
 * Adds toolbar, title and done views to BaseActivity. They are looked up after the subclass layout
 * is set, and tapping the title closes the activity.
 */
package com.calnevia.commonview.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import commonview.R;

public abstract class BaseToolbarActivity extends BaseActivity {

    public View toolbar;
    public TextView doneView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first because it sets the content view; lookups made before it would return
        // null.
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneView = findViewById(R.id.done);
        // The layout must contain R.id.title, or this line throws NullPointerException. doneView
        // gets no listener here.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseToolbarActivity.this.finish();
            }
        });
    }
}
