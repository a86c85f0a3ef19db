package com.calnevia.browser.core.androidwebview;

import android.view.View;

/** Holds the pages AFrameLayout pages through. */
public class PageHolder {
    /** One page: the view the pager shows for it. */
    public static class Page {
        public View view;
    }
}
