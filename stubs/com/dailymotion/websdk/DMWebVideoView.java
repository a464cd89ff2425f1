// Stand-in for Dailymotion's DMWebVideoView (its SDK is not served here): a plain WebView that
// layouts can inflate; the app browses the source sites in it.
package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {
    public DMWebVideoView(Context context) {
        super(context);
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMWebVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
