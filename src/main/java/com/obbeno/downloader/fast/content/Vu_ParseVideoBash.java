/*
 * Turns a page shown in the shared web view into a downloadable video link and then hands it to
 * the system download manager. setUpWebView or searchViaVideoBash loads a page and installs the
 * client from getIdVideo, whose resource callback notices when the page URL is a video page.
 * getLinkVideo then scrapes that page off the main thread and passes the result to
 * MainActivity.setUpButtonDownload. downloadVideo is called later with the chosen link and the
 * name taken from the page URL. The fields urlOld, count and nameVideo are shared by these
 * callbacks, so they carry state from one page to the next.
 */
package com.obbeno.downloader.fast.content;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Vu_ParseVideoBash implements Vu_DownloadConstants {

	private static final String TAG = "ParseDaily";
	/**
	 * Gate for link capture: 1 until the first video page is seen, then 2 for the rest of this
	 * object's life, as nothing resets it.
	 */
	private int count = 1;
	/**
	 * URL of the last video page whose link was requested; it stops the same page being scraped
	 * again on every resource load.
	 */
	private String urlOld;
	private String urlCur;
	private String urlConfig;
	private String responseText;
	ListView listResolution;
	ArrayList<Vu_ItemResolution> arrResolution;
	Vu_ResolutionAdapter resolutionAdapter;
	private static boolean first = true;
	private MainActivity mainActivity;
	private String nameVideo;
	private DMWebVideoView webView;
	private String mFilePath;
	private Context mcontext;
	/**
	 * Value written into mainActivity.isServer so the loading dialog appears only when the user
	 * switches to this source, not on every page start.
	 */
	private int server = 3;
	private boolean isSearch = false;
	private WebSettings webSettings;

	public Vu_ParseVideoBash(MainActivity mainActivity, ListView listResolution) {
		super();
		this.mainActivity = mainActivity;
		this.listResolution = listResolution;
		mcontext = mainActivity.getApplicationContext();
	}

	/**
	 * Must run before searchViaVideoBash or getIdVideo, because it is the only place webView is
	 * assigned. The fixed mobile user agent makes the site serve the pages whose URL prefix
	 * onLoadResource checks for.
	 */
	public void setUpWebView() {
		webView = mainActivity.findViewById(R.id.dmWebVideoView);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings
				.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; sdk Build/KRT16L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
		webView.loadUrl(url_videobash_home);
		getIdVideo();
	}

	/**
	 * The flag makes the next onPageStarted show the loading dialog even when this source is
	 * already the active server.
	 */
	public void searchViaVideoBash(String _searchKey) {
		isSearch = true;
		webView.loadUrl(url_videobash_search + Uri.encode(_searchKey));
		getIdVideo();
	}

	public void getIdVideo() {

		// Replaces any earlier client, so calling this again after each loadUrl leaves exactly one
		// client installed.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// After a back press, the default view is restored once navigation lands on the
				// home URL, and only then is the flag cleared.
				if (mainActivity.isBackPress) {
					if (view.getUrl().equals(url_videobash_home)) {
						mainActivity.setUpDefaultWebView();
						mainActivity.isBackPress = false;
					}
				} else {
					if (mainActivity.isServer != server) {
						mainActivity.setUpLoadingDialog();
						mainActivity.isServer = server;
					}
				}

				if (isSearch) {
					isSearch = false;
					mainActivity.setUpLoadingDialog();
				}

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				urlCur = view.getUrl();
				// Runs for every sub-resource, so the checks below use the page URL rather than
				// the resource url to decide whether a video page is open.
				if (view.getUrl()
						.contains("http://m.videobash.com/video/show/id/")) {
					// The first video page always triggers a fetch. For ".../video/show/id/abc"
					// the name becomes "abc", the text after the last slash.
					if (urlOld == null && count == 1) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/");
						if (pos != -1) {
							nameVideo = urlOld.substring(pos + 1);
						}
						Log.e("MainActivity", "url_FirstOpen" + view.getUrl());
						getLinkVideo(urlOld);
						count++;
					} else if (!urlOld.equals(urlCur) && count == 2) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/");
						if (pos != -1) {
							nameVideo = urlOld.substring(pos + 1);
						}
						Log.e("MainActivity", "url_FirstOpen" + view.getUrl());
						getLinkVideo(urlOld);
					}
				}

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// Closes the dialog opened in onPageStarted whether or not a link was found.
				mainActivity.setUpDismissLoading();
				super.onPageFinished(view, url);
			}

		});

	}

	/**
	 * Fetches the page again with Jsoup on a background thread and reads the href of the element
	 * with id "video_link". The list holds a single item, or is null if that element is missing or
	 * the request throws IOException.
	 */
	public void getLinkVideo(final String url) {
		new AsyncTask<Void, Void, ArrayList<Vu_ItemResolution>>() {
			protected ArrayList<Vu_ItemResolution> doInBackground(Void... params) {
				Document document;
				ArrayList<Vu_ItemResolution> list = null;
				try {
					document = Jsoup.connect(url).get();
					Element linkDownload = document.getElementById("video_link");
					if (linkDownload != null) {
						String link = linkDownload.attr("href");
						arrResolution = new ArrayList<Vu_ItemResolution>();
						arrResolution.add(new Vu_ItemResolution(link, nameVideo));
						list = arrResolution;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return list;
			}

			protected void onPostExecute(ArrayList<Vu_ItemResolution> result) {
				// The null result is passed on as well, and only a non-null result shows the
				// toast.
				mainActivity.setUpButtonDownload(result);
				if (result != null) {
					Toast.makeText(mainActivity.getApplicationContext(), "Link captured. Please press button SAVE to download video!",
							Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Blocks the calling thread on the network. It puts the first <source> element whose markup
	 * mentions "video/mp4" into arrResolution as an absolute URL, and the return value is null on
	 * every path.
	 */
	public String listLink(String url) {
		Document document;
		try {
			document = Jsoup.connect(url).get();
			Element elementVideo = document.getElementById("htmlPlayer");
			if (elementVideo != null) {
				Element playerContent = elementVideo.child(0);
				Elements links = playerContent.select("[src]");
				Iterator<Element> ite = links.iterator();
				while (ite.hasNext()) {
					Element element = ite.next();
					if (element.tagName().equals("source")
							&& element.toString().contains("video/mp4")) {
						arrResolution = new ArrayList<Vu_ItemResolution>();
						arrResolution.add(new Vu_ItemResolution(element.attr("abs:src"), nameVideo));
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves into a folder named after the app under external storage. Any exception, including a
	 * failed enqueue, is only printed.
	 */
	public void downloadVideo(String vid_url, String vid_name) {

		DownloadManager mManager = null;
		try {
			String mBaseFolderPath = android.os.Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ mcontext.getResources().getString(R.string.app_name)
					+ File.separator;
			if (!new File(mBaseFolderPath).exists()) {
				// mkdir creates one level only, so this relies on the storage root already
				// existing.
				new File(mBaseFolderPath).mkdir();
			}

			if (vid_url.contains(".mp4")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_name
						+ ".mp4";
			} else if (vid_url.contains(".3gp")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_name
						+ ".3gp";
			} else if (vid_url.contains(".avi")) {
				mFilePath = "file://" + mBaseFolderPath + "/" + vid_name
						+ ".avi";
			}
			DownloadManager.Request mRqRequest = new DownloadManager.Request(
					Uri.parse(vid_url));

			Uri mUri = Uri.parse(mFilePath);
			mRqRequest.setDestinationUri(mUri);

			// The notification stays visible during the download and remains after it completes.
			mRqRequest
					.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			mManager = (DownloadManager) mainActivity
					.getSystemService(Context.DOWNLOAD_SERVICE);
			mManager.enqueue(mRqRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
