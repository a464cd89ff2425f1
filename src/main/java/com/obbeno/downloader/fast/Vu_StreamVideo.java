/*
 * An activity that plays one video file, whose path comes from the launching intent, starting at
 * once with on-screen controls.
 */
package com.obbeno.downloader.fast;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the saved video whose path comes in the extra "video_url", with media controls.
 */
public class Vu_StreamVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vu_activity_stream_video);
        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("video_url"));
        // Focus lets the controls receive key events.
        videoView.requestFocus();
        videoView.start();
    }
}
