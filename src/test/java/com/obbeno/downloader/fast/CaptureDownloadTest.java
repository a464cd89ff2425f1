/*
 * Drives the app end to end for each video source. serve puts pages on the local servers and start
 * launches the app. capture opens a page and returns the toast it showed, save opens the picker
 * and reads its rows, and download picks a row and returns the DownloadManager request. Assertions
 * check toast texts, row labels, download URIs and destination files. Cases cover both Vimeo
 * config layouts, pages without a usable link, an unreachable config host, and both of the
 * receiver's messages.
 */
package com.obbeno.downloader.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dailymotion.websdk.DMWebVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Link capture on each source, the resolution picker, the download and its completion. */
@RunWith(RobolectricTestRunner.class)
public class CaptureDownloadTest extends AppTestSupport {
    private static final String CAPTURED = "Link captured. Please press button SAVE to download video!";
    private static final String HINT = "Please choose Video to capture link.";
    /**
     * Progressive layout with two files, 720 first and then 360; the second URL holds a non-ASCII
     * letter so the test can show it reaches the download request unchanged.
     */
    private static final String VIMEO_CONFIG = "{\"request\":{\"files\":{\"progressive\":["
            + "{\"url\":\"http://player.vimeo.com/files/12345-720.mp4\",\"width\":1280,\"height\":720},"
            + "{\"url\":\"http://player.vimeo.com/files/café-360.mp4\",\"width\":640,\"height\":360}]}}}";
    /**
     * A WebM source comes first and another MP4 follows, so the expected link shows that the first
     * MP4 source is taken and resolved against the page's host.
     */
    private static final String FUNNY_PAGE = "<html><body><div id=\"htmlPlayer\"><video>"
            + "<source src=\"/media/my-clip.webm\" type=\"video/webm\">"
            + "<source src=\"/media/my-clip.mp4\" type=\"video/mp4\">"
            + "<source src=\"/media/other.mp4\" type=\"video/mp4\"></video></div></body></html>";
    private static final String VIDEOBASH_PAGE =
            "<html><body><a id=\"video_link\" href=\"http://m.videobash.com/files/abc.3gp\">Download</a></body></html>";

    /** Opens a video page on the current source, waits for its capture and returns the toast it showed. */
    private static String capture(MainActivity activity, String url) throws InterruptedException {
        // Resetting first means the returned text is null when this capture showed no toast.
        ShadowToast.reset();
        browse((DMWebVideoView) activity.findViewById(R.id.dmWebVideoView), url);
        // Waits for the background load so that any toast has been posted.
        finishTasks();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses SAVE and returns the picker's rows as they read. */
    private static String[] save(MainActivity activity) {
        clickMenuItem(activity, R.id.toolbar, R.id.action_download);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_resolution);
        String[] texts = new String[rows.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Passing null as the recycled view makes the adapter inflate each row fresh.
            texts[i] = ((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString();
        }
        return texts;
    }

    /** Picks a row of the open picker, confirms, and returns the download request made. */
    private static DownloadManager.Request download(MainActivity activity, int row) {
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_resolution);
        // A click selects the row, then the positive button confirms; each step is idled so its
        // listeners run before the next one.
        shadowOf(rows).performItemClick(row);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // Exactly one request must exist, so the first row of the unfiltered query is that
        // request.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor cursor = manager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        return shadowOf(manager).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
    }

    private static Uri saved(String file) {
        // The expected path is external storage, then a folder named for the app, then the file,
        // with the double slash kept as is; for example saved("12345.mp4").
        return Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + context().getString(R.string.app_name)
                + "//" + file);
    }

    @Test
    public void vimeoVideoPageOffersItsFilesAndDownloads() throws Exception {
        serve("https://player.vimeo.com/video/12345/config", VIMEO_CONFIG);
        MainActivity activity = start();
        assertEquals(CAPTURED, capture(activity, "https://vimeo.com/12345"));
        // Rows read height x width, so height 720 and width 1280 become 720x1280.
        assertEquals("[720x1280, 360x640]", Arrays.toString(save(activity)));
        // Row 1 is the 360 file, and the saved file is named after the video id, not the file URL.
        DownloadManager.Request request = download(activity, 1);
        assertEquals("http://player.vimeo.com/files/café-360.mp4", shadowOf(request).getUri().toString());
        assertEquals(saved("12345.mp4"), shadowOf(request).getDestination());
        assertEquals("Downloading video! Please wait for a moment!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vimeoConfigInTheH264Layout() throws Exception {
        // In the h264 layout, rows come in the parser's fixed hd, sd, mobile order.
        serve("https://player.vimeo.com/video/777/config", "{\"request\":{\"files\":{\"h264\":{"
                + "\"hd\":{\"url\":\"http://player.vimeo.com/files/777-hd.mp4\",\"height\":720,\"width\":1280},"
                + "\"sd\":{\"url\":\"http://player.vimeo.com/files/777-sd.mp4\",\"height\":360,\"width\":640},"
                + "\"mobile\":{\"url\":\"http://player.vimeo.com/files/777-m.mp4\",\"height\":270,\"width\":480}}}}}");
        MainActivity activity = start();
        assertEquals(CAPTURED, capture(activity, "https://vimeo.com/777"));
        assertEquals("[720x1280, 360x640, 270x480]", Arrays.toString(save(activity)));
    }

    @Test
    public void dailymotionVideoPageOffersItsFirstMp4() throws Exception {
        serve("http://www.funnyordie.com/videos/ab12/my-clip", FUNNY_PAGE);
        MainActivity activity = start();
        // Drawer row 1 switches to the second source before any page is opened.
        MainActivityTest.tapDrawer(activity, 1);
        assertEquals(CAPTURED, capture(activity, "http://www.funnyordie.com/videos/ab12/my-clip"));
        // The row shows the video name, my-clip, because this link has no resolution for the
        // adapter to show.
        assertEquals("[my-clip]", Arrays.toString(save(activity)));
        DownloadManager.Request request = download(activity, 0);
        assertEquals("http://www.funnyordie.com/media/my-clip.mp4", shadowOf(request).getUri().toString());
        assertEquals(saved("my-clip.mp4"), shadowOf(request).getDestination());
    }

    @Test
    public void videoBashVideoPageOffersItsDownloadLink() throws Exception {
        serve("http://m.videobash.com/video/show/id/abc", VIDEOBASH_PAGE);
        MainActivity activity = start();
        MainActivityTest.tapDrawer(activity, 2);
        assertEquals(CAPTURED, capture(activity, "http://m.videobash.com/video/show/id/abc"));
        assertEquals("[abc]", Arrays.toString(save(activity)));
        DownloadManager.Request request = download(activity, 0);
        assertEquals("http://m.videobash.com/files/abc.3gp", shadowOf(request).getUri().toString());
        // The destination keeps the link's .3gp extension.
        assertEquals(saved("abc.3gp"), shadowOf(request).getDestination());
    }

    @Test
    public void saveBeforeAnyCaptureHintsWithAnEmptyPicker() {
        MainActivity activity = start();
        // With nothing captured, the picker opens empty and the hint toast shows.
        assertEquals(0, save(activity).length);
        assertEquals(HINT, ShadowToast.getTextOfLatestToast());
    }

    /** A page without a link, opened after a captured one, claims nothing and keeps no stale link. */
    @Test
    public void pagesWithoutALinkCaptureNothing() throws Exception {
        serve("https://player.vimeo.com/video/12345/config", VIMEO_CONFIG);
        serve("http://www.funnyordie.com/videos/ab12/my-clip", FUNNY_PAGE);
        serve("http://m.videobash.com/video/show/id/abc", VIDEOBASH_PAGE);
        serve("http://www.funnyordie.com/videos/cd34/no-player", "<html><body><p>gone</p></body></html>");
        serve("http://www.funnyordie.com/videos/ef56/no-mp4", "<html><body><div id=\"htmlPlayer\"><video>"
                + "<source src=\"/media/no-mp4.webm\" type=\"video/webm\"></video></div></body></html>");
        serve("http://m.videobash.com/video/show/id/gone", "<html><body><p>gone</p></body></html>");
        // Each case holds a drawer row, a page that captures, and then a page on the same source
        // without a usable link; row 0 is the default source, so no tap is made.
        String[][] cases = {{"0", "https://vimeo.com/12345", "https://vimeo.com/404"},
                {"1", "http://www.funnyordie.com/videos/ab12/my-clip", "http://www.funnyordie.com/videos/cd34/no-player"},
                {"1", "http://www.funnyordie.com/videos/ab12/my-clip", "http://www.funnyordie.com/videos/ef56/no-mp4"},
                {"2", "http://m.videobash.com/video/show/id/abc", "http://m.videobash.com/video/show/id/gone"}};
        for (String[] pages : cases) {
            MainActivity activity = start();
            if (!pages[0].equals("0")) {
                MainActivityTest.tapDrawer(activity, Integer.parseInt(pages[0]));
            }
            assertEquals(CAPTURED, capture(activity, pages[1]));
            // The case's URL is the assertion message, so a failure names the page.
            assertNull(pages[2], capture(activity, pages[2]));
            assertEquals(pages[2], 0, save(activity).length);
            assertEquals(HINT, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unreachableVimeoConfigCapturesNothing() throws Exception {
        // Connections to the sites are refused until a later serve starts the servers again.
        stopServing();
        MainActivity activity = start();
        assertNull(capture(activity, "https://vimeo.com/12345"));
        assertEquals(0, save(activity).length);
        assertEquals(HINT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverTellsWhetherTheDownloadSaved() {
        MainActivity activity = start();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        int[] statuses = {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED};
        String[] messages = {"Video saved to the video folder.", "Download failed."};
        for (int i = 0; i < statuses.length; i++) {
            ShadowToast.reset();
            // Each pass enqueues its own download, sets that download's status on the shadow, and
            // then broadcasts completion with its id.
            long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://player.vimeo.com/files/" + i + ".mp4")));
            shadowOf(shadowOf(manager).getRequest(id)).setStatus(statuses[i]);
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Delivery happens on the main looper, so idling lets the broadcast be handled before
            // the toast is read.
            idle();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // A count of one rules out a second toast for the same broadcast.
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }
}
