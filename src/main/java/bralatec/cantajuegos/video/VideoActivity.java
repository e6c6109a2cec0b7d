/*
 * Plays one video in a YouTube player fragment. onCreate first checks that the YouTube app is
 * installed. If it is, the screen is built from intent extras and the player is initialized; once
 * the player is ready, it is stored and loaded with an id cut from the video URL. If it is not, a
 * dialog sends the user to the store. The isFullScreen flag links the full-screen menu item, home,
 * back and orientation changes: home and back first leave full screen before closing the screen.
 */
package bralatec.cantajuegos.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import bralatec.cantajuegos.ActivityHelper;
import bralatec.cantajuegos.R;
import bralatec.cantajuegos.model.Video;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoActivity extends ActivityHelper implements View.OnClickListener {

    private TextView mTitleTextView;

    /**
     * Stays null until initialization succeeds with wasRestored false. The share and full-screen
     * menu branches check it for null before use.
     */
    protected YouTubePlayer mPlayer;
    private Video mCurrentVideo;
    /**
     * Set true only in the full-screen menu branch, after mPlayer has been checked. It is cleared
     * by home, by back, or by a change to portrait orientation.
     */
    protected boolean isFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // When YouTube is missing, setUpView never runs, so mCurrentVideo and mPlayer stay null.
        if (isYoutubeInstalled()) {
            setUpView();
        } else {
            showNoYoutubeDialog();
        }
    }

    private void setUpView() {
        // Must come first, because the title view and later playVideo both read mCurrentVideo.
        mCurrentVideo = getCurrentVideo();
        initializeToolbarWithTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView = findViewById(R.id.video_title);
        mTitleTextView.setText(mCurrentVideo.getTitle());
        findViewById(R.id.back_button).setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        YouTubePlayerSupportFragment youTubePlayerFragment = new YouTubePlayerSupportFragment();
        transaction.add(R.id.fragmentz, youTubePlayerFragment);
        transaction.commit();
        // The player is initialized with the youtube string resource, and its listener receives
        // the result asynchronously.
        youTubePlayerFragment.initialize(getString(R.string.youtube),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // A restored player is left as it is, so mPlayer is not reassigned and no
                        // video is reloaded.
                        if (!wasRestored) {
                            VideoActivity.this.mPlayer = player;
                            playVideo();
                        }

                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        // Every initialization failure shows the no-internet dialog, whatever
                        // result is passed.
                        showNoInternetDialog();
                    }
                });
    }

    /**
     * Rebuilds the video from the videoID, videoUrl and videoTitle extras. getStringExtra returns
     * null for any extra that is missing.
     */
    private Video getCurrentVideo() {
        Video video = new Video();
        video.set_Id(getIntent().getStringExtra("videoID"));
        video.setUrl(getIntent().getStringExtra("videoUrl"));
        video.setTitle(getIntent().getStringExtra("videoTitle"));
        return video;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isFullScreen) {
                mPlayer.setFullscreen(false);
                isFullScreen = false;
            } else {
                super.onBackPressed();
                overrideTransition();
            }
        } else if (item.getItemId() == R.id.action_share) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            String url = "https://play.google.com/store/apps/details?id=bralatec.cantajuegos" + " - " + mCurrentVideo.getTitle() + " - " + mCurrentVideo.getUrl();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (item.getItemId() == R.id.action_full) {
            // Before the player is ready, this item does nothing and the flag stays false.
            if (mPlayer != null) {
                isFullScreen = true;
                mPlayer.setFullscreen(true);
            }
        }
        // Home is fully handled above, since the superclass would close the screen even in full
        // screen; other items are still passed to the superclass after being handled here.
        return item.getItemId() == android.R.id.home || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            mPlayer.setFullscreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
            overrideTransition();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning the device to portrait clears the flag, so the next back press closes the screen
        // instead of calling setFullscreen(false).
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Calls finish directly rather than onBackPressed, so this button closes the screen even
        // in full screen.
        if (v.getId() == R.id.back_button) {
            finish();
            overrideTransition();
        }
    }

    private void playVideo() {
        String url = mCurrentVideo.getUrl();
        // El id del video va tras "?v=" en la URL
        String videoId = url.substring(url.indexOf("?v=") + 3);
        mPlayer.loadVideo(videoId);
    }

    public boolean isYoutubeInstalled() {
        boolean found = true;
        try {
            // Throws NameNotFoundException when the package is not installed, and that turns found
            // to false.
            getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    private void showNoYoutubeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_youtube_app));
        // The dialog cannot be dismissed, so OK is the only way out. OK opens the YouTube store
        // page and then closes this screen.
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
                VideoActivity.this.finish();
                overrideTransition();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
