/*
 * Runs the main screen. A drawer picks one of three video sources, each driven by its own parser
 * object that sets up the shared web view and fills the resolution list, and the search field
 * sends queries to whichever parser isServer selects. onCreate wires the views, ads, drawer and
 * download receiver in a fixed order, and onCreateOptionsMenu later stores the menu and inflater
 * that displayServer and setUpButtonDownload rely on. The overridden base-class hooks
 * (setUpButtonDownload, showDownloadDialog and the loading-dialog pair) carry the current video's
 * resolution list to the download menu item, then route the chosen link back to the parser for the
 * active source.
 */
package com.obbeno.downloader.fast;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obbeno.downloader.fast.adapter.Vu_ItemResolution;
import com.obbeno.downloader.fast.adapter.Vu_ItemVideoFolder;
import com.obbeno.downloader.fast.adapter.Vu_VideoFolderAdapter;
import com.obbeno.downloader.fast.constant.Vu_DownloadConstants;
import com.obbeno.downloader.fast.content.Vu_ParseDailyMotion;
import com.obbeno.downloader.fast.content.Vu_ParseVideoBash;
import com.obbeno.downloader.fast.content.Vu_ParseVimeo;
import com.obbeno.downloader.fast.drawer.Vu_DrawerItem;
import com.obbeno.downloader.fast.drawer.Vu_DrawerListAdapter;
import com.obbeno.downloader.fast.task.Vu_DownloadReceiver;
import com.obbeno.downloader.fast.task.Vu_SettingManager;
import com.galvevia.dialog.utils.AlertDialogUtils;
import com.galvevia.utils.ApplicationUtils;
import com.galvevia.utils.ShareActionUtils;

import java.util.ArrayList;

/**
 * Implements Vu_DownloadConstants so its constants can be used here without a prefix; most screen
 * behaviour comes from overriding Vu_DBFragmentActivity hooks.
 */
public class MainActivity extends Vu_DBFragmentActivity implements Vu_DownloadConstants {

    private Toolbar toolbar;
    public static final int REQUEST_CODE_INPUT = 113;
    public static final int RESULT_CODE_PASS = 114;
    String mBaseFolderPath;
    /**
     * isBackPress is set by onKeyDown when the web view goes back for a source other than 1 or 5,
     * so other code can tell a back navigation from a fresh load.
     */
    public boolean isBackPress = false, isFrameFolderShow = false;
    /**
     * Checked first by the back key, so an open resolution frame is closed before any web history
     * is used.
     */
    private boolean isFrameShow = false;
    private DrawerLayout drawerLayout;
    private ListView listDrawer, listResolution;
    private FrameLayout frameResolution, mFrameVideoFolder;
    private Vu_DrawerListAdapter drawerListAdapter;
    private ArrayList<Vu_DrawerItem> arrDrawerItem;
    private String[] navMenuTitle;
    private TypedArray navMenuIcon;
    private MenuItem btn_download;
    private Menu menu;
    private MenuInflater inflater;
    private ImageView mAdHeader;
    private EditText textSearch;
    private ActionBarDrawerToggle drawerToggle;
    private DMWebVideoView myWebView;
    private AdRequest mAdRequest;
    public InterstitialAd mInterstitial;
    private ProgressDialog waitingDialog;
    private InputMethodManager imm;
    private Vu_ParseVimeo pVimeoIn;
    private Vu_ParseDailyMotion pDailyIn;
    private Vu_ParseVideoBash pVideoBash;
    /**
     * Selects the active source: 1, 2 and 3 pick the matching parser in search and download, and
     * onKeyDown treats 5 the same as 1 for back navigation.
     */
    public int isServer = 1;
    private AdView adView;
    private int width;
    private Vu_VideoFolderAdapter adapter;
    private TextView mNoVideo, mVideoFolderPath, mCancelResolution;
    private ProgressDialog mLoading;
    private ArrayList<Vu_ItemVideoFolder> arrAllVideo;
    private ArrayList<Vu_ItemResolution> arrResolution;
    private Cursor videocursor;
    CheckedTextView chk;
    public static final String TAG = "MainActivity";

    private ListView mListVideoFolder;
    private Vu_DownloadReceiver downloadReceiver;
    private IntentFilter intentFilter;
    private boolean isRegisterreceiver = false;
    private boolean isVideoFolder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vu_activity_main);
        //load actionbar toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.vu_ic_menu_navigation_back);
        // An interstitial is requested on every creation and again on every tap of the search
        // field, each time through the same online check.
        showIntertestialAds();
        frameResolution = findViewById(R.id.frame_resolution);
        mFrameVideoFolder = findViewById(R.id.frame_list_video_folder);
        mNoVideo = findViewById(R.id.no_video_folder);
        mVideoFolderPath = findViewById(R.id.path_video_folder);
        mListVideoFolder = findViewById(R.id.list_video_folder);
        listResolution = findViewById(R.id.list_resolution);
        mCancelResolution = findViewById(R.id.cancel_download);
        mCancelResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameResolution.setVisibility(View.GONE);
            }
        });
        myWebView = findViewById(R.id.dmWebVideoView);

        //text capture link
        textSearch = findViewById(R.id.text_search);
        textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntertestialAds();
            }
        });
        // Created before setUpDefaultWebView, which hands this dialog to the first parser it
        // builds.
        waitingDialog = new ProgressDialog(this);
        // Marks the app as online, so later showIntertestialAds calls, which read this flag, go on
        // to request ads.
        Vu_SettingManager.setFirstTime(this, true);
        Vu_SettingManager.setOnline(this, true);
        //webviewlistener
        setUpDefaultWebView();

        //load AdGener
        setUpAdGener();

        //load banner
        showBannerAds();

        //set up drawerlayout
        setUpDrawerLayout();

        //search query
        searchQuery();

        setUpDownloadreceiver();
        getWidthDevice();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Search query
     */
    private void searchQuery() {
        textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = textSearch.getText().toString();
                    // The keyboard is hidden before the search starts, so the results page is not
                    // covered.
                    hiddenKeyBoard();
                    // For example, with isServer 2 the query is passed to pDailyIn.searchViaDaily,
                    // while an unknown value such as 4 is ignored but still reported as handled.
                    switch (isServer) {
                        case 1:
                            pVimeoIn.searchViaVimeo(query);
                            break;
                        case 2:
                            pDailyIn.searchViaDaily(query);
                            break;
                        case 3:
                            pVideoBash.searchViaVideoBash(query);
                            break;
                        default:
                            break;
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    //set up default webview
    public void setUpDefaultWebView() {
        Log.e(TAG, "btnDown" + btn_download);
        if (btn_download != null) {
            setUpButtonDownload(null);
        }

        pVimeoIn = new Vu_ParseVimeo(this, listResolution, waitingDialog);
        pVimeoIn.setUpWebView();
    }

    /**
     * Same pattern as setUpDefaultWebView for the second source. This parser gets no loading
     * dialog.
     */
    public void setUpDailyWebView() {
        if (btn_download != null) {
            setUpButtonDownload(null);
        }
        pDailyIn = new Vu_ParseDailyMotion(this, listResolution);
        pDailyIn.setUpWebView();
    }

    public void setUpVideoBashWebView() {
        if (btn_download != null) {
            setUpButtonDownload(null);
        }
        pVideoBash =
                new Vu_ParseVideoBash(this, listResolution);
        pVideoBash.setUpWebView();
    }

    //hidden keyboard
    private void hiddenKeyBoard() {
        // The service is looked up again on each call rather than cached.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
    }

    //set up loading dialog
    @Override
    public void setUpLoadingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("");
        waitingDialog.setMessage("Loading data. Please wait...");
        waitingDialog.show();
        // The dialog can be neither cancelled nor touched away, so the user waits until
        // setUpDismissLoading is called.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
    }

    //set up dismiss loading dialog
    @Override
    public void setUpDismissLoading() {
        waitingDialog.dismiss();
    }

    //set up drawer layout
    private void setUpDrawerLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);
        listDrawer = findViewById(R.id.main_drawer);

        listDrawer.setOnItemClickListener(new CustomClickDrawer());
        arrDrawerItem = new ArrayList<Vu_DrawerItem>();
        navMenuTitle = getResources().getStringArray(R.array.vu_nav_drawer_items);
        navMenuIcon = getResources().obtainTypedArray(R.array.vu_nav_drawer_icons);
        mAdHeader = findViewById(R.id.ad_gener);
        mAdHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActionUtils.goToUrl(MainActivity.this, "market://details?id=com.example.game");
            }
        });
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[0], navMenuIcon.getResourceId(0, -1)));
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[1], navMenuIcon.getResourceId(1, -1)));
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[2], navMenuIcon.getResourceId(2, -1)));
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[3], navMenuIcon.getResourceId(3, -1)));
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[4], navMenuIcon.getResourceId(4, -1)));
        arrDrawerItem.add(new Vu_DrawerItem(navMenuTitle[5], navMenuIcon.getResourceId(5, -1)));
        // The TypedArray must be recycled once the ids are read, and it must not be used after
        // this point.
        navMenuIcon.recycle();
        drawerListAdapter = new Vu_DrawerListAdapter(getApplicationContext(), arrDrawerItem);
        listDrawer.setAdapter(drawerListAdapter);
        // getSupportActionBar is only non-null because onCreate called setSupportActionBar before
        // this method.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.vu_drawer_open,
                R.string.vu_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        //Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Positions 0 to 2 switch the video source, 3 opens the folder screen, 4 opens the store
     * listing and 5 only closes the drawer. This method depends on the menu and inflater captured
     * in onCreateOptionsMenu.
     */
    private void displayServer(int position) {
        switch (position) {
            case 0:
                mFrameVideoFolder.setVisibility(View.GONE);
                textSearch.setVisibility(View.VISIBLE);
                // Clearing and re-inflating gives a fresh download item, so its listener is
                // attached again through setUpButtonDownload.
                menu.clear();
                inflater.inflate(R.menu.thinks_menu_main, menu);
                setUpButtonDownload(null);
                // The web view is rebuilt only when leaving another source. For example, picking
                // position 1 while isServer is already 2 re-inflates the menu but keeps the page
                // that is loaded.
                if (isServer != 1) {
                    setUpDefaultWebView();
                }
                drawerLayout.closeDrawers();
                break;
            case 1:
                mFrameVideoFolder.setVisibility(View.GONE);
                textSearch.setVisibility(View.VISIBLE);
                menu.clear();
                inflater.inflate(R.menu.thinks_menu_main, menu);
                setUpButtonDownload(null);
                if (isServer != 2) {
                    setUpDailyWebView();
                }
                drawerLayout.closeDrawers();
                break;
            case 2:
                mFrameVideoFolder.setVisibility(View.GONE);
                textSearch.setVisibility(View.VISIBLE);
                menu.clear();
                inflater.inflate(R.menu.thinks_menu_main, menu);
                setUpButtonDownload(null);
                if (isServer != 3) {
                    setUpVideoBashWebView();
                }
                drawerLayout.closeDrawers();
                break;
            case 3:
                startActivity(new Intent(MainActivity.this, Vu_VideoFolderActivity.class));
                drawerLayout.closeDrawers();
                break;
            case 4:
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://search?q=pub:\"SamplePublisher\""));
                // If no app handles the market scheme, the same search opens as a web page
                // instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=pub:\"SamplePublisher\"")));
                }
                break;
            case 5:
                drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the drawer indicator match whether the drawer was left open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflater = getMenuInflater();
        inflater.inflate(R.menu.thinks_menu_main, menu);
        btn_download = menu.findItem(R.id.action_download);
        btn_download.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(getApplicationContext(), "Please choose Video to capture link.", Toast.LENGTH_SHORT).show();
                setUpDialogResolution(null);
                // Returning false does not consume the click, so normal menu dispatch still
                // reaches onOptionsItemSelected.
                return false;
            }
        });
        this.menu = menu;
        return true;
    }

    @Override
    public void setUpButtonDownload(final ArrayList<Vu_ItemResolution> arrayList) {
        btn_download = menu.findItem(R.id.action_download);
        btn_download.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (arrayList == null) {
                    Toast.makeText(getApplicationContext(), "Please choose Video to capture link.", Toast.LENGTH_SHORT).show();
                }
                setUpDialogResolution(arrayList);
                return false;
            }
        });
        super.setUpButtonDownload(arrayList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled, so the matching key-up falls through to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (isFrameShow) {
                        frameResolution.setVisibility(View.GONE);
                        return true;
                    } else if (myWebView.canGoBack()) {
                        // Back navigation always goes ahead; only the flag differs by source. For
                        // example, isServer 3 sets isBackPress to true, while 1 or 5 clears it.
                        if (isServer == 1 || isServer == 5) {
                            isBackPress = false;
                            myWebView.goBack();
                            return true;
                        } else {
                            isBackPress = true;
                            myWebView.goBack();
                            return true;
                        }
                    }
                    // back key is always consumed here; with no history left it asks to rate
                    // before leaving
                    showRateDialog();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //show download confirmation dialog
    @Override
    public void showDownloadDialog(final ArrayList<Vu_ItemResolution> arrayList, final int position) {
        Dialog mDialog = AlertDialogUtils.createFullDialog(MainActivity.this, R.drawable.vu_ic_launcher, R.string.vu_title_down, R.string.vu_yes_down, R.string.vu_no_down, R.string.vu_descript_down, new AlertDialogUtils.IOnDialogListener() {
            @Override
            public void onClickButtonPositive() {
                if (isServer == 1) {
                    pVimeoIn.downloadVideo(arrayList.get(position).getLink(), arrayList.get(position).getIdVideo());
                } else if (isServer == 2) {
                    pDailyIn.downloadVideo(arrayList.get(position).getLink(), arrayList.get(position).getNameVideo());
                } else if (isServer == 3) {
                    pVideoBash.downloadVideo(arrayList.get(position).getLink(), arrayList.get(position).getNameVideo());
                }
                // The resolution frame is hidden only after a download is confirmed. The negative
                // button does nothing here.
                frameResolution.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this.getApplicationContext(), "Downloading video! Please wait for a moment!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClickButtonNegative() {
            }

        });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // Returning false leaves every key, back included, to the dialog's default
                // handling.
                return false;
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();
        // The base implementation runs after this dialog is shown.
        super.showDownloadDialog(arrayList, position);
    }

    private void setUpAdGener() {

    }

    //show banner ads
    public void showBannerAds() {
        RelativeLayout layout = findViewById(R.id.layout_ad);
        // Connectivity is checked once, at creation. If offline, the ad container is hidden and
        // stays hidden until the activity is created again.
        if (ApplicationUtils.isOnline(MainActivity.this)) {
            adView = new AdView(this);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // A smart banner sizes itself to the screen width, so no width is computed here.
            adView.setAdSize(AdSize.SMART_BANNER);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    //show intertestial ads
    @Override
    public void showIntertestialAds() {
        // Each call builds a new InterstitialAd and replaces mInterstitial, so only the latest
        // request is referenced.
        if (Vu_SettingManager.getOnline(this)) {
            mAdRequest = new AdRequest.Builder().build();
            mInterstitial = new InterstitialAd(getApplicationContext());
            mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads, so no other step is needed to show it.
                    mInterstitial.show();
                }
            });
            mInterstitial.loadAd(mAdRequest);
        }
    }

    //custom click item drawer
    private class CustomClickDrawer implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayServer(position);
        }
    }

}
