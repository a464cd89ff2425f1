/*
 * Drives a WebView on the main activity, watches which video page the user opens, scrapes that
 * page for a direct MP4 link and hands it to the activity for saving. setUpWebView must run first:
 * it binds the WebView, loads url_funny_home and installs the client, and searchViaDaily uses that
 * WebView. The client's onLoadResource spots a video page and calls getLinkVideo, whose background
 * task fetches the page with Jsoup and passes the result, or null, to setUpButtonDownload.
 * downloadVideo then queues a chosen URL with DownloadManager into a folder named after the app.
 */
package com.obbeno.downloader.fast.content;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.obbeno.downloader.fast.MainActivity;
import com.obbeno.downloader.fast.R;
import com.obbeno.downloader.fast.adapter.Vu_ItemResolution;
import com.obbeno.downloader.fast.constant.Vu_DownloadConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Vu_ParseDailyMotion implements Vu_DownloadConstants {
    private static final String TAG="ParseDaily";

    private DMWebVideoView webView;
    private WebSettings webSettings;
    private MainActivity mainActivity;

    private String text,urlConfig,urlCur;
    private String urlOld;
    private  static boolean first=true;
    private String mFilePath;
    /**
     * count is 1 until the first video page is scraped and 2 afterwards; onLoadResource uses it
     * with urlOld to tell the first capture from later ones.
     */
    private int count = 1;
    private String nameVideo;

    private boolean isSearch=false;
    /**
     * Server number this parser reports to the activity through isServer; a change of number shows
     * the loading dialog.
     */
    private int server=2;
    /**
     * Shared by getLinkVideo and listLink; each successful scrape replaces it with a new one-item
     * list.
     */
    ArrayList<Vu_ItemResolution> arrResolution;
    ListView listResolution;
    private Context mcontext;

    public Vu_ParseDailyMotion(MainActivity mainActivity,ListView listResolution){
        this.mainActivity=mainActivity;
        this.listResolution=listResolution;
        mcontext=this.mainActivity.getApplicationContext();
    }

    public void setUpWebView(){
        webView = mainActivity.findViewById(R.id.dmWebVideoView);
        webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(false);
        // Reports a fixed Android mobile browser user agent to every site loaded here.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; sdk Build/KRT16L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url_funny_home);
        getIdVideo();
    }

    public void searchViaDaily(String key){
        // This flag makes the next onPageStarted show the loading dialog once and then clear the
        // flag.
        isSearch = true;
        // The key is URI-encoded before being appended, e.g. "cat video" becomes "cat%20video".
        webView.loadUrl(url_funny_search+Uri.encode(key));
        getIdVideo();
    }

    public void getIdVideo(){
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView rather than handing it to another
                // app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reads view.getUrl(), not the url argument. After a back press, a page that is
                // neither a video nor a search page but still on funnyordie returns control to the
                // activity's default web view and clears the flag.
                if (mainActivity.isBackPress == true) {
                    Log.e(TAG, "LinkBack" + view.getUrl());
                    if(view.getUrl().contains("videos")||view.getUrl().contains("search")){

                    }else{
                        if(view.getUrl().contains("funnyordie")){
                            mainActivity.setUpDefaultWebView();
                            mainActivity.isBackPress = false;
                        }
                    }
                }else{
                    // Shows the loading dialog only when the activity last used a different
                    // server, then records this one so later pages skip it.
                    if (mainActivity.isServer != server) {
                        mainActivity.setUpLoadingDialog();
                        mainActivity.isServer = server;
                    }
                }
                if (isSearch == true) {
                    isSearch = false;
                    mainActivity.setUpLoadingDialog();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Only page URLs containing "videos" and not "cc=" count as video pages; this runs
                // for every loaded resource, so one page is seen many times.
                if (!view.getUrl().contains("cc=")&&view.getUrl().contains("videos")) {
                    urlCur = view.getUrl();
                    // First video page: remember it, take the text after the last slash as the
                    // name, e.g. ".../videos/ab12/funny-cat" gives "funny-cat", and start the
                    // scrape.
                    if (urlOld == null && count == 1) {
                        urlOld = urlCur;
                        int pos = urlOld.lastIndexOf("/");
                        if (pos != -1) {
                            nameVideo = urlOld.substring(pos + 1);
                        }
                        Log.e("MainActivity", "url_FirstOpen" + view.getUrl());
                        getLinkVideo(urlOld);
                        count++;
                    } else {
                        // Later pages are scraped only when the page URL differs from the last one
                        // scraped, so repeated resource loads on one page start a single scrape.
                        if (!urlOld.equals(urlCur) && count == 2) {
                            urlOld = urlCur;
                            int pos = urlOld.lastIndexOf("/");
                            if (pos != -1) {
                                nameVideo = urlOld.substring(pos + 1);
                            }
                            Log.e("MainActivity", "url_FirstOpen" + view.getUrl());
                            getLinkVideo(urlOld);
                        }
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the loading dialog on every page finish, whether or not it was shown.
                mainActivity.setUpDismissLoading();
                super.onPageFinished(view, url);
            }
        });
    }

    public void getLinkVideo(final String url){
        new AsyncTask<Void, Void, ArrayList<Vu_ItemResolution>>() {

            @Override
            protected ArrayList<Vu_ItemResolution> doInBackground(Void... params) {
                Document doc = null;
                try {
                    doc = Jsoup.connect(url).get();
                    Element player = doc.getElementById("htmlPlayer");
                    if (player != null) {
                        // Expects the player markup inside the first child of the htmlPlayer
                        // element.
                        Element playerContent = player.child(0);
                        Element link = null;
                        Elements links = playerContent.select("[src]");
                        Iterator<Element> iter = links.iterator();
                        // first mp4 <source> of the player
                        while (iter.hasNext()) {
                            Element candidate = iter.next();
                            // Matches on the tag's whole HTML text, so video/mp4 anywhere in a
                            // source tag qualifies; the first match wins.
                            if (candidate.tagName().equals("source") && candidate.toString().contains("video/mp4")) {
                                link = candidate;
                                break;
                            }
                        }
                        if (link != null) {
                            arrResolution = new ArrayList<Vu_ItemResolution>();
                            // abs:src resolves a relative src against the page URL; the name is
                            // the nameVideo field set in onLoadResource.
                            arrResolution.add(new Vu_ItemResolution(link.attr("abs:src"),nameVideo));
                            return arrResolution;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final ArrayList<Vu_ItemResolution> arrayList) {
                // Called with null too, when there is no player, no MP4 source or an I/O error;
                // only a found link shows the toast.
                mainActivity.setUpButtonDownload(arrayList);
                if (arrayList != null) {
                    Toast.makeText(mainActivity.getApplicationContext(), "Link captured. Please press button SAVE to download video!", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(arrayList);
            }
        }.execute();
    }

    /**
     * Same scrape as getLinkVideo but on the calling thread; the result is left in arrResolution
     * and the method returns null on every path.
     */
    public String listLink(String videoUrl){
        Document doc = null;
        try {
            doc = Jsoup.connect(videoUrl).get();
            Element player = doc.getElementById("htmlPlayer");
            if (player != null) {
                Element playerContent = player.child(0);
                Element link = null;
                Elements links = playerContent.select("[src]");
                Iterator<Element> iter = links.iterator();
                while (iter.hasNext()) {
                    Element candidate = iter.next();
                    if (candidate.tagName().equals("source") && candidate.toString().contains("video/mp4")) {
                        link = candidate;
                        break;
                    }
                }
                if (link != null) {
                    arrResolution = new ArrayList<Vu_ItemResolution>();
                    arrResolution.add(new Vu_ItemResolution(link.attr("abs:src"),nameVideo));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public void downloadVideo(String vid_url, String vid_name) {
        try {
            // The base folder is the external storage root plus the app name; mkdir creates only
            // that one level.
            String mBaseFolderPath = Environment.getExternalStorageDirectory()+ File.separator
                    + mcontext.getResources().getString(R.string.app_name)
                    + File.separator;
            if (!new File(mBaseFolderPath).exists()) {
                new File(mBaseFolderPath).mkdir();
            }
            // The extension comes from the first match in the order mp4, 3gp, avi, e.g. a URL
            // containing ".mp4" gives vid_name + ".mp4"; if none matches, mFilePath keeps its
            // value from an earlier call.
            if (vid_url.contains(".mp4")) {
                mFilePath = "file://" + mBaseFolderPath + "/" + vid_name + ".mp4";
            } else if (vid_url.contains(".3gp")) {
                mFilePath = "file://" + mBaseFolderPath + "/" + vid_name + ".3gp";
            } else if (vid_url.contains(".avi")) {
                mFilePath = "file://" + mBaseFolderPath + "/" + vid_name + ".avi";
            }

            DownloadManager.Request req=new DownloadManager.Request(Uri.parse(vid_url));
            req.setDestinationUri(Uri.parse(mFilePath));
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(req);

        }catch (Exception e){
            // Any failure, including from DownloadManager, is only logged; the caller gets no
            // signal.
            e.printStackTrace();
        }
    }

}
