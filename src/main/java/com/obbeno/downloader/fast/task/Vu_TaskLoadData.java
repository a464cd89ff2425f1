package com.obbeno.downloader.fast.task;

import android.content.Context;

import com.galvevia.utils.StringResponseHandler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads a text resource, such as a video's JSON config, over HTTP. Run it off the UI thread.
 */
public class Vu_TaskLoadData {
    public static final int GET = 1;

    public Vu_TaskLoadData(Context context) {
    }

    /**
     * Returns the body that url answers to the method (only GET is made), or null when the request
     * fails.
     */
    public String makeServiceCall(String url, int method) {
        if (method != GET) {
            return null;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            return client.execute(new HttpGet(url), new StringResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
