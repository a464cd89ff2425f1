/*
 * Covers the saved-video folder screen: listing, empty state, refresh, marking, delete and
 * playback. MediaProvider answers MediaStore video queries from an in-memory SQLite table that
 * saveVideo fills beside real files under external storage. openFolder reaches the screen through
 * the main drawer, so each test also exercises that route. listed and row read the list's adapter
 * directly, and every check goes through views, toasts and started intents.
 */
package com.obbeno.downloader.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbeno.downloader.fast.adapter.Vu_ItemVideoFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The video folder: listing, refresh, marks, delete, and playing a saved video. */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderTest extends AppTestSupport {

    /** MediaStore's video table as the device keeps it, queried with the app's own selection. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so saveVideo can insert rows without going through the provider; each onCreate
         * replaces it with a new empty database.
         */
        static SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite create an in-memory database, so no rows carry over between
            // tests.
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " duration TEXT, artist TEXT, tags TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order go straight into SQLite, so the app's own
            // WHERE and ORDER BY are run as real SQL.
            return database.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing and report no rows, so rows enter only through
            // saveVideo.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpMediaStore() {
        // Runs before each test, mounting a fresh provider under the MediaStore authority that the
        // app queries.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Saves a video file and its MediaStore row; a later dateTaken is a newer video. */
    private static File saveVideo(String folder, String name, long dateTaken) throws Exception {
        // The file sits in a folder directly under external storage, so only videos saved with
        // appFolder() fall inside the app's folder.
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so each name may be saved only
        // once per test.
        assertTrue(file.createNewFile());
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("datetaken", dateTaken);
        // The row's _data path links it to the file; datetaken sets the order, for example 2
        // before 1, giving newest first.
        MediaProvider.database.insert("video", null, row);
        return file;
    }

    private static String appFolder() {
        // The app's display name doubles as the name of its video folder.
        return context().getString(R.string.app_name);
    }

    /** Opens the folder from the main screen's drawer and waits for its list. */
    private static Vu_VideoFolderActivity openFolder() throws Exception {
        MainActivity main = start();
        // Position 3 is the "Video folder" drawer entry.
        shadowOf((ListView) main.findViewById(R.id.main_drawer)).performItemClick(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Vu_VideoFolderActivity.class.getName(), intent.getComponent().getClassName());
        Vu_VideoFolderActivity folder = Robolectric.buildActivity(Vu_VideoFolderActivity.class, intent).setup().get();
        TextView path = folder.findViewById(R.id.path_video_folder);
        // The path text is filled in when loading ends, so waiting for it stands for waiting on
        // the list.
        idleUntil(() -> path.getText().length() > 0);
        return folder;
    }

    private static List<String> listed(Vu_VideoFolderActivity folder) {
        ListView list = folder.findViewById(R.id.list_video_folder);
        List<String> names = new ArrayList<>();
        // The adapter can be null before anything is listed, which gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((Vu_ItemVideoFolder) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static View row(Vu_VideoFolderActivity folder, int position) {
        ListView list = folder.findViewById(R.id.list_video_folder);
        // A null convertView makes the adapter build a fresh row, so its check state reflects the
        // adapter's current marks.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(Vu_VideoFolderActivity folder, int id) {
        folder.findViewById(id).performClick();
        idle();
    }

    @Test
    public void drawerOpensTheFolderListingSavedVideosNewestFirst() throws Exception {
        saveVideo(appFolder(), "old.mp4", 1);
        saveVideo(appFolder(), "new.mp4", 2);
        // Saved under Movies, so it must be left out even though it is the newest.
        saveVideo("Movies", "elsewhere.mp4", 3);
        Vu_VideoFolderActivity folder = openFolder();
        assertEquals("[new.mp4, old.mp4]", listed(folder).toString());
        assertEquals(View.GONE, folder.findViewById(R.id.no_video_folder).getVisibility());
        assertEquals(Environment.getExternalStorageDirectory() + "/" + appFolder(),
                ((TextView) folder.findViewById(R.id.path_video_folder)).getText().toString());
    }

    @Test
    public void emptyFolderSaysSoUntilRefreshFindsVideos() throws Exception {
        saveVideo("Movies", "elsewhere.mp4", 1);
        Vu_VideoFolderActivity folder = openFolder();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.no_video_folder).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.list_video_folder).getVisibility());
        // Marking and unmarking an empty folder must not fail.
        click(folder, R.id.text_markall);
        click(folder, R.id.text_unmarkall);

        saveVideo(appFolder(), "clip.mp4", 2);
        clickMenuItem(folder, R.id.toolbar_video_folder, R.id.action_refresh);
        // Refresh loads in the background, so the test waits until the new clip appears.
        idleUntil(() -> listed(folder).size() == 1);
        assertEquals(View.GONE, folder.findViewById(R.id.no_video_folder).getVisibility());
    }

    @Test
    public void offlineFolderHidesTheBannerAndKeepsItsButtons() throws Exception {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Vu_VideoFolderActivity folder = openFolder();
        assertEquals(View.GONE, folder.findViewById(R.id.layout_ad_video_folder).getVisibility());
        // Hiding the banner leaves the action buttons inside the folder layout.
        assertEquals(folder.findViewById(R.id.layout_video_folder),
                folder.findViewById(R.id.layout_text_funtion_video_folder).getParent());
    }

    @Test
    public void deleteRemovesOnlyTheMarkedFilesAndRows() throws Exception {
        File keep = saveVideo(appFolder(), "keep.mp4", 3);
        File first = saveVideo(appFolder(), "first.mp4", 2);
        File second = saveVideo(appFolder(), "second.mp4", 1);
        Vu_VideoFolderActivity folder = openFolder();
        // Newest first gives keep(3), first(2), second(1), so rows 1 and 2 are first and second.
        row(folder, 1).findViewById(R.id.fileManagerFileMarkCheckBox).performClick();
        row(folder, 2).findViewById(R.id.fileManagerFileMarkCheckBox).performClick();
        click(folder, R.id.text_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the marked files go from storage and from the list.
        assertEquals("[keep.mp4]", listed(folder).toString());
        assertTrue(keep.exists());
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marksAreSetAndClearedForAllRows() throws Exception {
        File clip = saveVideo(appFolder(), "clip.mp4", 1);
        saveVideo(appFolder(), "other.mp4", 2);
        Vu_VideoFolderActivity folder = openFolder();
        click(folder, R.id.text_markall);
        assertTrue(((CheckedTextView) row(folder, 0).findViewById(R.id.fileManagerFileMarkCheckBox)).isChecked());
        assertTrue(((CheckedTextView) row(folder, 1).findViewById(R.id.fileManagerFileMarkCheckBox)).isChecked());
        click(folder, R.id.text_unmarkall);
        assertFalse(((CheckedTextView) row(folder, 0).findViewById(R.id.fileManagerFileMarkCheckBox)).isChecked());
        // With nothing marked, delete only shows a toast and opens no confirm dialog.
        click(folder, R.id.text_delete);
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        assertEquals(2, listed(folder).size());
        assertTrue(clip.exists());
    }

    @Test
    public void tappingASavedVideoPlaysIt() throws Exception {
        File clip = saveVideo(appFolder(), "clip.mp4", 1);
        Vu_VideoFolderActivity folder = openFolder();
        row(folder, 0).performClick();
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(Vu_StreamVideo.class.getName(), play.getComponent().getClassName());
        // The player gets the file path in the "video_url" extra.
        assertEquals(clip.getPath(), play.getStringExtra("video_url"));
        Vu_StreamVideo player = Robolectric.buildActivity(Vu_StreamVideo.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(clip.getPath(), video.getVideoPath());
        // The player starts playback as soon as it is set up, without further input.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
