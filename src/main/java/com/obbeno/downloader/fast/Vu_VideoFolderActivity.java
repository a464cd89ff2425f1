/*
 * Lists the videos whose stored path contains the app name, newest first, and lets the user mark
 * them and delete the marked files. openVideoFolder queries MediaStore on a background thread and
 * builds arrAllVideo with a thumbnail for each file. Back on the UI thread it shows either the
 * list or an empty message. The mark, unmark and delete handlers all work on arrAllVideo through
 * each item's check flag, 1 for marked and 0 for unmarked, and notify the adapter after changing
 * it. The screen also adds a banner ad, or moves the action row to the bottom when offline, and
 * registers the base class's download receiver.
 */
package com.obbeno.downloader.fast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obbeno.downloader.fast.adapter.Vu_ItemVideoFolder;
import com.obbeno.downloader.fast.adapter.Vu_VideoFolderAdapter;
import com.galvevia.dialog.utils.AlertDialogUtils;
import com.galvevia.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;

public class Vu_VideoFolderActivity extends Vu_DBFragmentActivity {

    private ListView mListVideoFolder;

    /**
     * Cursor from the latest managedQuery, closed in onDestroy.
     */
    private Cursor videocursor;

    /**
     * Replaced on each openVideoFolder run and passed to the adapter; marking and deletion change
     * it in place.
     */
    private ArrayList<Vu_ItemVideoFolder> arrAllVideo;

    private Vu_VideoFolderAdapter adapter;

    private Toolbar toolbar;

    private TextView mNoVideo, mVideoFolderPath, mDelete, mMarkAll, mUnmarkAll;

    private LinearLayout mLayoutTextFunctionVideo;

    private RelativeLayout mLayoutVideoFolder;

    private AdView adView;

    public boolean isFrameFolderShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vu_layout_list_video_folder);
        toolbar = findViewById(R.id.toolbar_video_folder);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.vu_ic_menu_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the activity, requests an interstitial and calls the base
                // setUpButtonDownload with no resolutions.
                finish();
                showIntertestialAds();
                setUpButtonDownload(null);
            }
        });

        // These lookups must come before openVideoFolder and showBannerAdsVideo, which use the
        // fields.
        mLayoutVideoFolder = findViewById(R.id.layout_video_folder);
        mNoVideo = findViewById(R.id.no_video_folder);
        mVideoFolderPath = findViewById(R.id.path_video_folder);
        mListVideoFolder = findViewById(R.id.list_video_folder);
        mLayoutTextFunctionVideo = findViewById(R.id.layout_text_funtion_video_folder);
        mDelete = findViewById(R.id.text_delete);
        mMarkAll = findViewById(R.id.text_markall);
        mUnmarkAll = findViewById(R.id.text_unmarkall);

        openVideoFolder();
        showBannerAdsVideo();
        showIntertestialAds();
        setUpTextVideoFunction();

        // Registered last; this also sets the flag, so the first onResume does not register the
        // receiver again.
        setUpDownloadreceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a load has run, because the loading task assigns it.
        if (videocursor != null) {
            videocursor.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back requests an interstitial, then the default handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showIntertestialAds();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Assigns the static inflater declared in the base class.
        inflater = getMenuInflater();
        inflater.inflate(R.menu.thinks_menu_video_folder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh runs the whole query again and rebuilds the list and the adapter.
                openVideoFolder();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Open video folder to play video in folder
     */
    public void openVideoFolder() {
        new AsyncTask<Void, Void, ArrayList<Vu_ItemVideoFolder>>() {

            @Override
            protected ArrayList<Vu_ItemVideoFolder> doInBackground(Void... params) {
                // A new list is created before each query, so a refresh starts from empty rather
                // than appending.
                arrAllVideo = new ArrayList<Vu_ItemVideoFolder>();
                isFrameFolderShow = true;
                // Dialogs must be created on the UI thread. This runnable is posted to the main
                // queue before onPostExecute is, so the dialog exists by the time it is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpLoadingDialog();
                    }
                });
                String appname = getResources().getString(R.string.app_name);
                // SQL LIKE with % on both sides matches any path containing the app name; for an
                // app name X the argument is %X%. Results are ordered by DATE_TAKEN, newest first.
                String selectString = MediaStore.Video.Media.DATA + " like?";
                String[] spArgs = new String[]{"%" + appname + "%"};
                String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TAGS};
                String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                        selectString, spArgs, orderBy);

                if (videocursor.moveToFirst()) {
                    do {
                        // Indices follow proj: 1 is DATA (the file path), 2 DISPLAY_NAME, 3
                        // DURATION, 4 ARTIST, 5 TAGS. Each item starts unmarked with check 0, and
                        // its thumbnail is decoded here on the background thread.
                        Vu_ItemVideoFolder obj = new Vu_ItemVideoFolder(videocursor.getString(2),
                                videocursor.getString(1),
                                videocursor.getString(3),
                                videocursor.getString(4),
                                videocursor.getString(5), 0,
                                getVidioThumbnail(videocursor.getString(1)));
                        arrAllVideo.add(obj);
                    } while (videocursor.moveToNext());
                }
                return arrAllVideo;
            }

            @Override
            protected void onPostExecute(ArrayList<Vu_ItemVideoFolder> arrVideo) {
                // Runs on the UI thread after the query and dismisses the loading dialog. A new
                // adapter is created only when videos were found; an empty result leaves the
                // adapter as it was and shows the no-video text.
                mVideoFolderPath.setText(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                setUpDismissLoading();
                if (arrAllVideo.size() > 0) {
                    mNoVideo.setVisibility(View.GONE);
                    mListVideoFolder.setVisibility(View.VISIBLE);
                    adapter = new Vu_VideoFolderAdapter(Vu_VideoFolderActivity.this, getApplicationContext(), arrAllVideo);
                    mListVideoFolder.setAdapter(adapter);
                } else {
                    mNoVideo.setVisibility(View.VISIBLE);
                    mListVideoFolder.setVisibility(View.GONE);
                }
                super.onPostExecute(arrVideo);
            }
        }.execute();
    }



    /**
     * Returns a small thumbnail for a video file, or null. ThumbnailUtils is tried first; if it
     * gives null, MediaMetadataRetriever is driven by reflection: captureFrame up to Gingerbread,
     * otherwise the embedded picture and then getFrameAtTime. Any exception yields null, and the
     * retriever is released in finally whether or not a bitmap was found.
     */
    public static Bitmap getVidioThumbnail(String filePath) {
        Bitmap b = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            b = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (b != null) {
                return b;
            }
        }
        // Fall back to MediaMetadataRetriever, accessed through reflection
        Class<?> videoMetadataRetriverCls = null;
        Object videoMetadataRetriver = null;

        try {
            videoMetadataRetriverCls = Class
                    .forName("android.media.MediaMetadataRetriever");
            videoMetadataRetriver = videoMetadataRetriverCls.newInstance();
            videoMetadataRetriverCls.getMethod("setDataSource", String.class)
                    .invoke(videoMetadataRetriver, filePath);

            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD) {
                b = (Bitmap) videoMetadataRetriverCls.getMethod("captureFrame").invoke(
                        videoMetadataRetriver);
            } else {
                byte[] data = (byte[]) videoMetadataRetriverCls.getMethod("getEmbeddedPicture").invoke(videoMetadataRetriver);
                if (data != null) {
                    // Embedded cover art is tried first; bytes that cannot be decoded give null,
                    // which falls through to grabbing a frame.
                    b = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                if (b == null) {
                    b = (Bitmap) videoMetadataRetriverCls.getMethod("getFrameAtTime").invoke(videoMetadataRetriver);
                }
            }
        } catch (Exception ex) {
            b = null;
        } finally {
            try {
                // Errors during release are ignored, so they cannot replace the result.
                if (videoMetadataRetriver != null) {
                    videoMetadataRetriverCls.getMethod("release").invoke(videoMetadataRetriver);
                }
            } catch (Exception ex) {
            }

        }

        return b;
    }

    public void showBannerAdsVideo() {
        RelativeLayout layout = findViewById(R.id.layout_ad_video_folder);
        // 150 px tall and pinned to the parent's bottom; used only in the offline branch.
        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                150);
        mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Online, a smart banner is added to the ad container. Offline, that container is hidden
        // and the text function row is added back to the main layout with the bottom-aligned
        // params.
        if (ApplicationUtils.isOnline(this)) {
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            adView.setAdSize(AdSize.SMART_BANNER);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            layout.setVisibility(View.GONE);
            if (mLayoutVideoFolder != null) {
                // Removed first because a view can be added only while it has no parent; otherwise
                // addView throws IllegalStateException.
                mLayoutVideoFolder.removeView(mLayoutTextFunctionVideo);
            }
            mLayoutVideoFolder.addView(mLayoutTextFunctionVideo, mLp);
        }
    }

    public void setUpTextVideoFunction() {
        // Each view gets its own CustomTextClick, which acts on the clicked view's id.
        mDelete.setOnClickListener(new CustomTextClick());
        mMarkAll.setOnClickListener(new CustomTextClick());
        mUnmarkAll.setOnClickListener(new CustomTextClick());
    }

    public class CustomTextClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_delete:
                    // Delete asks for confirmation only when at least one item is marked;
                    // otherwise it just shows a toast.
                    if (isVideoCheck(arrAllVideo)) {
                        deleteVideoDialog(arrAllVideo);
                    } else {
                        Toast.makeText(getApplicationContext(), "No item selected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.text_markall:
                    markAll(arrAllVideo);
                    break;
                case R.id.text_unmarkall:
                    unMarkAll(arrAllVideo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when at least one item has check 1; an empty list gives false.
     */
    private boolean isVideoCheck(ArrayList<Vu_ItemVideoFolder> arr) {
        boolean isVideoCheck = false;
        int countCheck = 0;
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getCheck() == 1) {
                countCheck++;
            }
        }
        if (countCheck > 0) {
            isVideoCheck = true;
        }

        return isVideoCheck;
    }

    private void deleteVideo(ArrayList<Vu_ItemVideoFolder> arr) {
        try {
            for (int i = 0; i < arr.size(); i++) {
                if (arr.get(i).getCheck() == 1) {
                    // Deletes the file, then broadcasts a media scan of the same path so the media
                    // store can update its entry for it.
                    File file = new File(arr.get(i).getData());
                    file.delete();
                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(arr.get(i).getData()))));
                    // Removing an item shifts later items left, so i steps back to look at the
                    // same index again. With marked items at 0 and 1, removing index 0 sets i to
                    // -1, the loop raises it to 0, and the former item 1 is checked next.
                    arr.remove(i);
                    i -= 1;
                }
            }
            // An exception inside the loop jumps to the catch, skipping the notify and the toast;
            // files already deleted stay deleted and removed from the list.
            adapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markAll(ArrayList<Vu_ItemVideoFolder> arr) {
        for (int i = 0; i < arr.size(); i++) {
            arr.get(i).setCheck(1);
        }
        // The adapter exists only after a load that found videos, hence the null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void unMarkAll(ArrayList<Vu_ItemVideoFolder> arr) {
        for (int i = 0; i < arr.size(); i++) {
            arr.get(i).setCheck(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void deleteVideoDialog(final ArrayList<Vu_ItemVideoFolder> arr) {
        Dialog mDialog = AlertDialogUtils.createFullDialog(this, R.drawable.vu_ic_launcher, R.string.vu_title_del,
                R.string.vu_yes_del, R.string.vu_no_del, R.string.vu_descript_del, new AlertDialogUtils.IOnDialogListener() {
                    @Override
                    public void onClickButtonPositive() {
                        // Only the positive button deletes; the negative button runs no code of
                        // its own.
                        deleteVideo(arr);
                    }

                    @Override
                    public void onClickButtonNegative() {

                    }
                });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false keeps default key handling, so back cancels the dialog.
                return false;
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();

    }
}
