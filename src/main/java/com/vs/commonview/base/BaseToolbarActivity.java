/*
 * Base for screens whose layout includes a toolbar title: after BaseActivity sets the layout, it
 * looks up the title view and makes a tap on it close the screen.
 */
package com.vs.commonview.base;

import com.vs.commonview.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public abstract class BaseToolbarActivity extends BaseActivity {

    public TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View toolbar = findViewById(R.id.toolbar);
        // The layout from getLayoutResId must contain a TextView with the id title, or setting the
        // listener below throws a NullPointerException.
        titleView = (TextView) findViewById(R.id.title);
        TextView doneView = (TextView) findViewById(R.id.done);
        // 标题的监听事件
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
