/*
 * Drives the main screen through Robolectric and checks what it shows on start, which page each
 * drawer entry loads, how search builds its URL, where store links go, what the back key does and
 * how being offline changes it. Each test starts a new activity through the shared start() helper.
 * The tests act only through views, keys and dialog buttons, then read the web view's URL together
 * with the activity's isServer, isBackPress and mInterstitial fields. tapDrawer is shared with
 * other tests in the package.
 */
package com.obbeno.downloader.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dailymotion.websdk.DMWebVideoView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The main screen: start, switching sources, search, store links and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Every test reads URLs from this single embedded web view.
     */
    private static DMWebVideoView webView(MainActivity activity) {
        return activity.findViewById(R.id.dmWebVideoView);
    }

    /** Taps a drawer entry; the web engine then loads whatever page the app asked for. */
    static void tapDrawer(MainActivity activity, int position) {
        // Runs the page-load client callbacks for the page already in the view before the tap, so
        // the activity treats that page as loaded and not as still pending.
        shadowOf(webView(activity)).performSuccessfulPageLoadClientCallbacks();
        ListView drawer = activity.findViewById(R.id.main_drawer);
        shadowOf(drawer).performItemClick(position);
        idle();
    }

    @Test
    public void startOpensMainScreen() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_download));
        ListView drawer = activity.findViewById(R.id.main_drawer);
        // Six rows, checked in order against the titles below; positions 0 to 5 are the indexes
        // that tapDrawer takes.
        assertEquals(6, drawer.getAdapter().getCount());
        String[] titles = {"Vimeo", "Dailymotion", "VideoBash", "Video folder", "More apps", "Close"};
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], row.getText().toString());
            // Index 0 of getCompoundDrawables is the start-side drawable, so each row must carry
            // an icon beside its text.
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        // The list must be a direct child of the DrawerLayout with START gravity to slide in as
        // that layout's drawer.
        assertEquals(activity.findViewById(R.id.drawer_layout), drawer.getParent());
        assertEquals(Gravity.START, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_search).getVisibility());
        assertEquals("https://vimeo.com/", webView(activity).getUrl());
        // isServer numbers the current source: 1 for Vimeo, 2 for position 1 and 3 for position 2,
        // as drawerSwitchesSource traces.
        assertEquals(1, activity.isServer);
        assertTrue(((RelativeLayout) activity.findViewById(R.id.layout_ad)).getChildAt(1) instanceof AdView);
        List<BroadcastReceiver> receivers = shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Exactly one download-complete receiver, so registering it twice would fail here.
        assertEquals(1, receivers.size());
    }

    @Test
    public void drawerSwitchesSource() {
        MainActivity activity = start();
        tapDrawer(activity, 1);
        assertEquals("http://www.funnyordie.com/", webView(activity).getUrl());
        assertEquals(2, activity.isServer);
        tapDrawer(activity, 2);
        assertEquals("http://m.videobash.com/", webView(activity).getUrl());
        assertEquals(3, activity.isServer);
        // Going back to position 0 shows that switching also works in reverse and resets isServer
        // to 1.
        tapDrawer(activity, 0);
        assertEquals("https://vimeo.com/", webView(activity).getUrl());
        assertEquals(1, activity.isServer);
    }

    @Test
    public void searchLoadsTheSourceSearchPage() {
        MainActivity activity = start();
        EditText search = activity.findViewById(R.id.text_search);
        search.setText("cats");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With "cats" the Vimeo search URL puts the query after q= and fixes page 1 and relevance
        // sorting.
        assertEquals("https://vimeo.com/search/page:1/sort:relevance?q=cats", webView(activity).getUrl());
        tapDrawer(activity, 1);
        // The field still holds "cats", so only the switched source changes the URL.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://www.funnyordie.com/search/a?query=cats", webView(activity).getUrl());
        tapDrawer(activity, 2);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://m.videobash.com/video/search/order/tr?query=cats", webView(activity).getUrl());
    }

    @Test
    public void storeLinksOpenTheStore() {
        MainActivity activity = start();
        // Position 4 is "More apps", which opens a store search for the publisher.
        tapDrawer(activity, 4);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:\"SamplePublisher\"", market.getDataString());

        activity.findViewById(R.id.ad_gener).performClick();
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the drawer entry falls back to the web store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric's startActivity throws when nothing resolves the
        // intent; nothing is registered for the market: link, so that start fails and the web page
        // is opened instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/search?q=pub:\"SamplePublisher\""));
        // Registering a resolver for the web URL alone is what lets the fallback start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        tapDrawer(activity, 4);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogOpensTheStoreOrLeaves() {
        MainActivity activity = start();
        // Back on the home page opens the rate dialog and does not leave the screen straight away.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://search?q=pub:\"ExamplePublisher\"",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The positive button opens the store and also finishes the activity.
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first one is already finishing.
        MainActivity other = start();
        other.showRateDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button starts nothing but still finishes the screen.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void backWalksHistoryAndLeavesSourcesAtTheirHome() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        DMWebVideoView webView = webView(activity);
        tapDrawer(activity, 2);
        browse(webView, "http://m.videobash.com/");
        browse(webView, "http://m.videobash.com/video/search/order/tr?query=cats");
        // Back after browsing is consumed, and true tells the system not to close the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Fires onPageStarted for whatever URL the view holds after the back step, which is where
        // the activity reacts to the navigation.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        idle();
        assertEquals("https://vimeo.com/", webView.getUrl());
        assertEquals(1, activity.isServer);
        // The back flag is cleared once that page start has been handled, so the next page load is
        // not taken as a back step.
        assertFalse(activity.isBackPress);

        tapDrawer(activity, 1);
        browse(webView, "http://www.funnyordie.com/");
        browse(webView, "http://www.funnyordie.com/search/a?query=cats");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        idle();
        assertEquals("https://vimeo.com/", webView.getUrl());
        assertEquals(1, activity.isServer);
    }

    @Test
    public void onlineFlagIsReadOnTheNextStart() {
        // The first start in a test leaves the interstitial unset and a second start creates it,
        // so the flag that enables it only counts on a later start.
        assertNull(start().mInterstitial);
        assertNotNull(start().mInterstitial);
    }

    @Test
    public void bannerPlaceIsHiddenOffline() {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        // No active network makes the app count as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ad).getVisibility());
    }
}
