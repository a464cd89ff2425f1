/*
 * Base activity that holds the download-complete receiver, the resolution picker, interstitial
 * ads, a blocking loading dialog and a rate dialog for its subclasses. A subclass calls
 * setUpDownloadreceiver from onCreate, which creates the receiver and filter; onResume and onStop
 * then register and unregister them, with isRegisterreceiver as the guard. The static width
 * written by getWidthDevice sets the picker's window size. setUpLoadingDialog must run before
 * setUpDismissLoading, since only it assigns waitingDialog.
 */
package com.obbeno.downloader.fast;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obbeno.downloader.fast.adapter.Vu_ItemResolution;
import com.obbeno.downloader.fast.adapter.Vu_ResolutionAdapter;
import com.obbeno.downloader.fast.constant.Vu_DownloadConstants;
import com.obbeno.downloader.fast.task.Vu_DownloadReceiver;
import com.obbeno.downloader.fast.task.Vu_SettingManager;
import com.galvevia.dialog.utils.AlertDialogUtils;

import java.util.ArrayList;

public class Vu_DBFragmentActivity extends AppCompatActivity implements Vu_DownloadConstants {

    /**
     * Set to true only after a registration, so onResume does not register twice and onStop calls
     * unregisterReceiver only on a registered receiver; the platform throws
     * IllegalArgumentException for one that is not registered.
     */
    private boolean isRegisterreceiver = false;

    private Vu_DownloadReceiver downloadReceiver;

    private IntentFilter intentFilter;

    public int onActivity = 1;

    public static Menu mMenu;

    public static MenuInflater inflater;

    public static MenuItem btn_download;

    /**
     * Static screen width in pixels, written only by getWidthDevice; until that runs it stays 0,
     * which setUpDialogResolution treats as the smallest size class.
     */
    public static int width;

    public InterstitialAd mInterstitial;

    private ProgressDialog waitingDialog;

    @Override
    protected void onResume() {
        // Needs setUpDownloadreceiver to have run, since it creates downloadReceiver and
        // intentFilter. The first resume after onCreate skips registration because that method
        // already registered.
        if (!isRegisterreceiver) {
            registerReceiver(downloadReceiver, intentFilter);
            isRegisterreceiver = true;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Completion broadcasts are received only between resume and stop; clearing the flag lets
        // the next onResume register again.
        if (isRegisterreceiver) {
            unregisterReceiver(downloadReceiver);
            isRegisterreceiver = false;
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set up download receiver
     */
    public void setUpDownloadreceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only DownloadManager completion broadcasts pass the filter, and the receiver is given
        // this activity. Setting the flag here stops the first onResume from registering a second
        // time.
        downloadReceiver = new Vu_DownloadReceiver(this);
        registerReceiver(downloadReceiver, intentFilter);
        isRegisterreceiver = true;
    }

    /**
     * Set up button download
     */
    public void setUpButtonDownload(final ArrayList<Vu_ItemResolution> arrResolus) {

    }

    /**
     * Set up dialog for choosing a resolution
     */
    public void setUpDialogResolution(final ArrayList<Vu_ItemResolution> arrResolution) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.vu_layout_video_resolution, null);
        ListView listView = view.findViewById(R.id.list_resolution);
        // The dialog is created before the listeners are attached, so the cancel and item handlers
        // can close over alertDialog.
        final AlertDialog alertDialog = alert.create();
        TextView mCancelDownload = view.findViewById(R.id.cancel_download);
        mCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Vu_ResolutionAdapter adapter = new Vu_ResolutionAdapter(this, arrResolution);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the chosen list index to showDownloadDialog, then closes the picker.
                showDownloadDialog(arrResolution, position);
                alertDialog.dismiss();
            }
        });

        adapter.notifyDataSetChanged();

        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        // Fixed window size by width class: 1080 or more gives 1080x1200, 720 to 1079 gives
        // 720x800, anything below gives 480x533. For example, a width of 900 fails the first test
        // and passes the second, giving 720x800.
        if (width >= 1080) {
            alertDialog.getWindow().setLayout(1080, 1200);
        } else if (width < 1080 && width >= 720) {
            alertDialog.getWindow().setLayout(720, 800);
        } else if (width < 720) {
            alertDialog.getWindow().setLayout(480, 533);
        }
        alertDialog.show();
        showIntertestialAds();
    }

    /**
     * Get width device
     */
    public int getWidthDevice() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Written to the static field as well as returned, because setUpDialogResolution reads the
        // field.
        width = size.x;
        return width;
    }

    /**
     * Show dialog for downloading this video
     */
    public void showDownloadDialog(final ArrayList<Vu_ItemResolution> arrResolution, int position) {

    }

    /**
     * Show intertestial ads
     */
    public void showIntertestialAds() {
        // Does nothing unless the setting manager reports online. Otherwise each call builds a new
        // interstitial on the application context, and onAdLoaded shows it only after loading
        // succeeds.
        if (Vu_SettingManager.getOnline(this)) {
            mInterstitial = new InterstitialAd(this.getApplicationContext());
            mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            AdRequest intReq = new AdRequest.Builder().build();
            mInterstitial.loadAd(intReq);
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitial.show();
                }
            });
        }
    }

    public void setUpLoadingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("");
        waitingDialog.setMessage("Loading data. Please wait...");
        waitingDialog.show();
        // Neither back nor a touch outside closes it, so it stays until setUpDismissLoading runs.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
    }

    public void setUpDismissLoading() {
        // Needs an earlier setUpLoadingDialog, the only place waitingDialog is assigned.
        waitingDialog.dismiss();
    }

    public void showRateDialog() {
        Dialog mDialog = AlertDialogUtils.createFullDialog(this, R.drawable.vu_ic_launcher, R.string.vu_title_rate,
                R.string.vu_yes_rate, R.string.vu_no_rate, R.string.vu_descript_rate, new AlertDialogUtils.IOnDialogListener() {
                    @Override
                    public void onClickButtonPositive() {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"ExamplePublisher\""));
                        // Tries the market scheme first. If no activity handles it,
                        // ActivityNotFoundException opens the same search as a web URL, and the
                        // activity finishes either way.
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/search?q=pub:\"ExamplePublisher\"")));
                        }
                        finish();
                    }

                    @Override
                    public void onClickButtonNegative() {
                        finish();
                    }
                });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves keys to the dialog's default handling, so back still
                // cancels it as setCancelable(true) allows.
                return false;
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();

    }

}
