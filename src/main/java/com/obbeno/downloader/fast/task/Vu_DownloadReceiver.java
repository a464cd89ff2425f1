/*
 * Reports the outcome of a finished system download: the broadcast's id is looked up in
 * DownloadManager, and the status of that row picks one of two toasts.
 */
package com.obbeno.downloader.fast.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.obbeno.downloader.fast.Vu_DBFragmentActivity;

/**
 * Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE and tells the user on the activity whether the
 * download of the intent's id saved the video or failed.
 */
public class Vu_DownloadReceiver extends BroadcastReceiver {
    private Vu_DBFragmentActivity activity;

    public Vu_DownloadReceiver(Vu_DBFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to -1 when the extra is absent; if the query then finds no row, moveToFirst
        // is false and the failure message shows.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        // Only STATUS_SUCCESSFUL counts as saved; any other status, such as pending, running or
        // failed, gives the failure message.
        boolean saved = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                == DownloadManager.STATUS_SUCCESSFUL;
        cursor.close();
        Toast.makeText(activity.getApplicationContext(), saved ? "Video saved to the video folder."
                : "Download failed.", Toast.LENGTH_SHORT).show();
    }
}
