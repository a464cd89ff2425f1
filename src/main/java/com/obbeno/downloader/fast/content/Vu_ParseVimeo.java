/*
 * Captures Vimeo video links from pages shown in the shared web view and queues the chosen file
 * with the system download manager. setUpWebView or searchViaVimeo loads a page and installs the
 * client from getIdVideo, which watches for a page URL of the form vimeo.com/<digits>.
 * getLinkVideo then fetches that video's player config off the main thread, turns every entry from
 * Vu_JsonVimeoParser into a resolution item and passes the list to
 * MainActivity.setUpButtonDownload. downloadVideo saves the selected URL under the numeric id.
 * urlOld, count and idVideo carry state between callbacks.
 */
package com.obbeno.downloader.fast.content;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.obbeno.downloader.fast.adapter.Vu_ResolutionAdapter;
import com.obbeno.downloader.fast.constant.Vu_DownloadConstants;
import com.obbeno.downloader.fast.json.Vu_JsonVimeoParser;
import com.obbeno.downloader.fast.task.Vu_TaskLoadData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Vu_ParseVimeo implements Vu_DownloadConstants {

	private static final String TAG = "ParseVimeo";
	private DMWebVideoView webView;
	private Vu_JsonVimeoParser jsonVimeoParser;
	private JSONObject jsonObject;
	private String jsonText;
	private String idVideo;
	private String urlConfig;
	ListView listResolution;
	ArrayList<Vu_ItemResolution> arrResolution;
	Vu_ResolutionAdapter resolutionAdapter;
	private ProgressDialog dialog;
	private MainActivity mainActivity;
	/**
	 * Static, so it is shared by all instances and replaced by each config fetch.
	 */
	private static ArrayList<HashMap<String, String>> arrayList;
	private String urlOld;
	private String urlCur;
	/**
	 * Value written into mainActivity.isServer so the loading dialog appears only when switching
	 * to this source.
	 */
	private int server = 1;
	/**
	 * 1 until the first video page is handled, then 2 permanently, as it is never reset.
	 */
	private int count = 1;
	private boolean isSearch = false;
	private String mFilePath;
	private static boolean first = true;
	private WebSettings webSettings;


	public Vu_ParseVimeo(MainActivity mainActivity, ListView listResolution,
			ProgressDialog dialog) {
		super();
		this.mainActivity = mainActivity;
		this.listResolution = listResolution;
		this.dialog = dialog;
	}

	/**
	 * Files are named after the numeric video id. The extension is picked by the first of .mp4,
	 * .3gp or .avi found in the URL, and otherwise mFilePath keeps its earlier value. Exceptions
	 * are only printed.
	 */
	public void downloadVideo(String vid_url, String vid_id) {
		DownloadManager mManager = null;
		try {
			String mBaseFolderPath = android.os.Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ mainActivity.getApplicationContext().getResources().getString(R.string.app_name)
					+ File.separator;
			if (!new File(mBaseFolderPath).exists()) {
				new File(mBaseFolderPath).mkdir();
			}

			if (vid_url.contains(".mp4")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id
						+ ".mp4";
			} else if (vid_url.contains(".3gp")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id
						+ ".3gp";
			} else if (vid_url.contains(".avi")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_id
						+ ".avi";
			}
			DownloadManager.Request mRqRequest = new DownloadManager.Request(
					Uri.parse(vid_url));

			Uri mUri = Uri.parse(mFilePath);
			mRqRequest.setDestinationUri(mUri);

			mRqRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			mManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			mManager.enqueue(mRqRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * webView must already be set by setUpWebView. Each call replaces the previous client.
	 */
	public void getIdVideo() {

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				if (view.getUrl() != null) {
					if (view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
						urlCur = view.getUrl();
						// The first matching page always triggers a fetch. Later ones trigger it
						// only when the URL differs from urlOld, so many resource loads on one
						// page start a single request.
						if (urlOld == null && count == 1) {
							urlOld = urlCur;
							int pos = urlOld.lastIndexOf("/");
							if (pos != -1) {
								idVideo = urlOld.substring(pos + 1);
								Log.e("MainActivity", "onLoadResourceRequestFirstOpen");
								Log.e("MainActivity", "url_FirstOpen" + url);
								Log.e("MainActivity", "url1_FirstOpen" + idVideo);
								getLinkVideo();
								count++;
							}
							super.onLoadResource(view, url);
						} else if (!urlOld.equals(urlCur) && count == 2) {
							urlOld = urlCur;
							int pos = urlOld.lastIndexOf("/");
							if (pos != -1) {
								idVideo = urlOld.substring(pos + 1);
								Log.e("MainActivity", "onLoadResourceRequestFirstOpen");
								Log.e("MainActivity", "url_FirstOpen" + url);
								Log.e("MainActivity", "url1_FirstOpen" + idVideo);
								getLinkVideo();
							}
							super.onLoadResource(view, url);
						} else {
							super.onLoadResource(view, url);
						}
					} else {
						super.onLoadResource(view, url);
					}
				} else {
					super.onLoadResource(view, url);
				}
			}

			public void onPageFinished(WebView view, String url) {
				mainActivity.setUpDismissLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// There is no back-press handling here, unlike the other sources. The dialog shows
				// only when the active server changes or a search was just issued.
				if (mainActivity.isServer != server) {
					mainActivity.setUpLoadingDialog();
					mainActivity.isServer = server;
				}

				if (isSearch) {
					isSearch = false;
					mainActivity.setUpLoadingDialog();
				}

				super.onPageStarted(view, url, favicon);
			}

			// The URL is loaded explicitly, and returning false also lets the WebView carry on
			// with the navigation itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

		});

	}

	/**
	 * Runs on a background thread and writes urlConfig, jsonText, jsonObject and the static
	 * arrayList from there. A null response from the service call leaves the result null.
	 */
	public void getLinkVideo() {
		new AsyncTask<Void, Void, ArrayList<Vu_ItemResolution>>() {
			protected ArrayList<Vu_ItemResolution> doInBackground(Void... params) {
				urlConfig = "https://player.vimeo.com/video/" + idVideo
						+ "/config";
				ArrayList<Vu_ItemResolution> list = null;
				jsonText = new Vu_TaskLoadData(mainActivity).makeServiceCall(urlConfig, Vu_TaskLoadData.GET);
				if (jsonText != null) {
					try {
						jsonObject = new JSONObject(jsonText);
						// prepare must be called before getInstance so that the singleton parses
						// this video's config rather than an earlier one.
						Vu_JsonVimeoParser.prepare(jsonObject);
						jsonVimeoParser = Vu_JsonVimeoParser.getInstance();
						arrayList = jsonVimeoParser.getAllVideo();
						list = new ArrayList<Vu_ItemResolution>();
						for (int i = 0; i < arrayList.size(); i++) {
							// The label is height first, then width, so an entry with height 720
							// and width 1280 shows as "720x1280".
							list.add(new Vu_ItemResolution(arrayList.get(i).get("height") + "x" +  arrayList.get(i).get("width"), arrayList
									.get(i).get("url"), idVideo));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return list;
			}

			protected void onPostExecute(ArrayList<Vu_ItemResolution> result) {
				// A null list is passed on too, and the toast appears only when a list was built.
				mainActivity.setUpButtonDownload(result);
				if (result != null) {
					Toast.makeText(mainActivity.getApplicationContext(), "Link captured. Please press button SAVE to download video!",
							Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	public void searchViaVimeo(String _searchKey) {
		isSearch = true;
		webView.loadUrl(url_vimeo_search
				+ Uri.encode(_searchKey));
		getIdVideo();
	}

	/**
	 * Only this method assigns webView, so it must run before searchViaVimeo. Unlike the VideoBash
	 * setup, it keeps the default user agent.
	 */
	public void setUpWebView() {
		webView = mainActivity.findViewById(R.id.dmWebVideoView);
		webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url_default);
		getIdVideo();

	}
}
