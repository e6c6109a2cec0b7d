/*
 * Drives the app's entry screen. It fetches a remote Config, preloads a full-screen ad, then
 * fetches the video category. Through the Handler callback it then offers an enter button, after a
 * one-time cookies notice. Tapping enter either shows a splash interstitial or goes straight to
 * setUpView, which swaps the splash for the song list, the games list and the navigation drawer;
 * the interstitial comes from Facebook, with AppBrain as the fallback. The shared mInterstitialAd
 * is replaced at several points with a new placement and listener, so which listener is attached
 * depends on which calls ran before. Returns from video and game screens feed a tap counter that
 * chooses between a rating prompt and another ad.
 */
package bralatec.cantajuegos.list;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bralatec.cantajuegos.ActivityHelper;
import bralatec.cantajuegos.AppiraterHelper;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.PreferencesHelper;
import bralatec.cantajuegos.R;
import bralatec.cantajuegos.game.CharactersGameActivity;
import bralatec.cantajuegos.game.CustomAdapter;
import bralatec.cantajuegos.game.Game;
import bralatec.cantajuegos.game.PairsGameActivity;
import bralatec.cantajuegos.game.PuzzleGameActivity;
import bralatec.cantajuegos.game.StatsDialog;
import bralatec.cantajuegos.model.Config;
import bralatec.cantajuegos.model.Video;
import bralatec.cantajuegos.restclient.RequestClient;
import bralatec.cantajuegos.video.VideoActivity;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the one item-click listener for both the video list and the games list, and as the
 * click listener for the enter and stats buttons; the Handler.Callback receives the "videos
 * loaded" signal.
 */
public class ListActivity extends ActivityHelper implements AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {

    /**
     * Holds the fetched videos and is handed to ListAdapter, so the promoted item added in
     * setUpView also sits at the positions onItemClick reads from here.
     */
    protected List<Video> mVideoList;
    protected Button mEnterButton;
    protected Animation mEnterAnimation;
    /**
     * Created with this activity as its callback, so getVideos' network callback hands control
     * back through handleMessage.
     */
    protected Handler mLoadingHandler;
    private ListView mListView;
    private Button mStatsButton;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private String[] mMenuOptions;
    private ListView mMenu;
    private ListView gamesList;
    private InterstitialBuilder interstitialBuilder;
    /**
     * Incremented on every item tap in either list; onActivityResult compares it with the
     * configured rating threshold.
     */
    protected int mViewsCounter = 0;

    /**
     * Handles the splash interstitial. Whether the ad is dismissed or fails, the list view gets
     * built, and the shared ad is replaced with a fresh list-placement ad for later returns from
     * videos.
     */
    protected InterstitialAdListener splashListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Builds the list before the reload, so the user is not held on the splash while the
            // next ad loads.
            setUpView();

            // Uses the remote list placement only when it is non-null and non-empty, otherwise the
            // bundled resource id; a Config whose list id is "" falls back to the resource.
            String placementId = (mConfig != null && (mConfig.getListAdId() != null) && !mConfig.getListAdId().equals("")) ?
                    mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);

            mInterstitialAd = new InterstitialAd(ListActivity.this, placementId);
            mInterstitialAd.loadAd();
        }

        // On a failed splash, AppBrain's splash takes over, and its dismissal or failure calls
        // setUpView; the Facebook slot is still refilled with a list ad.
        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            showSplashAdAppbrain();
            String placementId = (mConfig != null && (mConfig.getListAdId() != null) && !mConfig.getListAdId().equals("")) ?
                    mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);

            mInterstitialAd = new InterstitialAd(ListActivity.this, placementId);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        /**
         * Tracks when the ad was displayed
         * @param adInterface Interface with the ad assets
         */
        @Override
        public void onLoggingImpression(Ad adInterface) {

        }
    };

    /**
     * Shows a full screen ad, the first time is called it loads the ad.
     */
    protected void showSplashAd() {
        // Only a loaded ad is shown. Swapping in splashListener here is what routes its dismissal
        // to setUpView.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(splashListener);
            mInterstitialAd.show();
        } else {

            // Without a ready ad, the slot is refilled with a list-placement ad that has no
            // listener attached, for later use, and AppBrain is asked for the splash instead.
            String placementId = (mConfig != null && (mConfig.getListAdId() != null) && !mConfig.getListAdId().equals("")) ?
                    mConfig.getListAdId() : getResources().getString(R.string.facebook_interstitial_list);

            mInterstitialAd = new InterstitialAd(ListActivity.this, placementId);
            mInterstitialAd.loadAd();
            showSplashAdAppbrain();
        }
    }

    /**
     * Preloads an AppBrain interstitial and shows it once it loads. Both dismissal and load
     * failure end in setUpView, so the enter flow reaches the list either way.
     */
    protected void showSplashAdAppbrain() {

        interstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {

            @Override
            public void onDismissed(boolean wasClicked) {
                setUpView();
            }

            @Override
            public void onAdLoaded() {
                // Runs only after preload has finished loading the ad.
                interstitialBuilder.show(ListActivity.this);
            }

            @Override
            public void onAdFailedToLoad(InterstitialError error) {
                setUpView();
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onPresented() {
            }
        });

        interstitialBuilder.preload(this);
    }

    /**
     * Handles ads shown on return from a video or a game; a Facebook failure falls back to
     * AppBrain.
     */
    protected InterstitialAdListener onBackListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Reloads the same instance so an ad is ready the next time showAd runs. The listener
            // is detached first, so a failed reload shows no ad.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - MESSAGE: " + adError.getErrorMessage());
            if (mInterstitialAd != null) {
                mInterstitialAd.setAdListener(null);
                mInterstitialAd.loadAd();
            }

            // After the listener is cleared and the load is retried, AppBrain fills this return's
            // ad slot.
            showAdAppbrain();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        /**
         * Tracks when the ad was displayed
         * @param adInterface Interface with the ad assets
         */
        @Override
        public void onLoggingImpression(Ad adInterface) {

        }
    };

    /**
     * Called from onActivityResult. Shows the preloaded Facebook ad under onBackListener when it
     * is ready, otherwise tries AppBrain.
     */
    protected void showAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(onBackListener);
            mInterstitialAd.show();
        } else {
            showAdAppbrain();
        }
    }

    /**
     * Follows the same preload-then-show flow as showSplashAdAppbrain, but dismissal and failure
     * do nothing, because the list is already on screen.
     */
    protected void showAdAppbrain() {

        interstitialBuilder = InterstitialBuilder.create().setListener(new InterstitialListener() {

            @Override
            public void onDismissed(boolean wasClicked) {
            }

            @Override
            public void onAdLoaded() {
                interstitialBuilder.show(ListActivity.this);
            }

            @Override
            public void onAdFailedToLoad(InterstitialError error) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onPresented() {

            }
        });

        interstitialBuilder.preload(this);
    }

    /**
     * Para ejecutar el anuncio la primera vez
     */
    protected InterstitialAdListener previousListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - MESSAGE: " + adError.getErrorMessage());
            // Clearing the field on a failed first load makes showSplashAd take its reload branch
            // and makes showAd go to AppBrain, since both test for null.
            mInterstitialAd = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            Log.i("facebook", "onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        /**
         * Tracks when the ad was displayed
         * @param adInterface Interface with the ad assets
         */
        @Override
        public void onLoggingImpression(Ad adInterface) {

        }
    };

    /**
     * Creates the first interstitial with the splash placement and previousListener, which only
     * logs; showSplashAd attaches splashListener before showing it. The placement is the remote id
     * when it is non-empty, otherwise the resource. Called from both config callbacks, so mConfig
     * is already set.
     */
    protected void loadInterstitialAd() {

        String placementId = (mConfig != null && (mConfig.getSplashAdId() != null) && !mConfig.getSplashAdId().equals("")) ?
                mConfig.getSplashAdId() : getResources().getString(R.string.facebook_interstitial_splash);

        mInterstitialAd = new InterstitialAd(ListActivity.this, placementId);
        mInterstitialAd.setAdListener(previousListener);
        mInterstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        initializeToolbarWithTitle(getString(R.string.title_songs));

        // When the flag says the activity was reopened from the rating flow, it clears the flag
        // and closes instead of starting over.
        if (!PreferencesHelper.getInstance(this).isOpenFromRate() ) {
            // The action bar stays hidden behind the splash until setUpView shows it.
            getSupportActionBar().hide();
            mDrawerLayout     = findViewById(R.id.drawer_layout);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            mMenu    = findViewById(R.id.left_drawer);
            mEnterButton = findViewById(R.id.enter_button);
            mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            mLoadingHandler = new Handler(this);
            // Both outcomes continue the same way. A failed fetch uses a default Config, so later
            // mConfig reads are non-null, and that Config is published app-wide too.
            RequestClient.getApiService().getConfig(new Callback<Config>() {
                @Override
                public void success(Config config, Response response) {
                    mConfig = config;
                    CantajuegosApplication.getInstance().setConfig(mConfig);
                    loadInterstitialAd();
                    getVideos();
                }

                @Override
                public void failure(RetrofitError error) {
                    mConfig = new Config();
                    CantajuegosApplication.getInstance().setConfig(mConfig);
                    loadInterstitialAd();
                    getVideos();
                }
            });
        }else {
            PreferencesHelper.getInstance(this).setOpenFromRate(false);
            finish();
        }
    }

    /**
     * Fetches the videos of the category named in R.string.category. A non-empty list is stored
     * and signalled to handleMessage with what 0; an empty, null or failed result shows the
     * no-internet dialog.
     */
    private void getVideos() {
        RequestClient.getApiService().getCategory(getString(R.string.category), new Callback<List<Video>>() {
            @Override
            public void success(List<Video> videos, Response response) {
                if (videos != null && videos.size() > 0) {
                    mVideoList = videos;
                    mLoadingHandler.sendEmptyMessage(0);
                } else {
                    handleError();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleError();
            }

            private void handleError() {
                showNoInternetDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Counted before the branch, so game launches count toward the rating threshold as well as
        // videos.
        mViewsCounter++;
        // Both lists share this listener: a visible video list means the tap came from it,
        // otherwise it came from the games list.
        if (mListView.getVisibility() == View.VISIBLE) {
            Video video = mVideoList.get(position);

            // Non-YouTube links, such as the promoted app row, open in an outside app; when no app
            // can handle the link, the exception is only printed.
            if (!video.getUrl().contains("youtube")) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                Intent intent = getVideoIntent(video);
                // Videos and games both use request code 200, and onActivityResult does not check
                // it.
                startActivityForResult(intent, 200);
            }
        }else{
            // Games are matched by display name against the button strings, so a name with no
            // match launches nothing.
            Game game = CantajuegosApplication.getInstance().getGame(position);
            if(getResources().getString(R.string.button_persons).equals(game.getName())) {
                startActivityForResult(new Intent(this, CharactersGameActivity.class), 200);
            }
            else if(getResources().getString(R.string.button_pairs).equals(game.getName()))
                startActivityForResult(new Intent(this, PairsGameActivity.class), 200);
            else if(getResources().getString(R.string.button_puzzle).equals(game.getName())){
                startActivityForResult(new Intent(this, PuzzleGameActivity.class), 200);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mEnterButton) {
            // One tap only: every path below ends in a single setUpView.
            mEnterButton.setEnabled(false);
            // Enter goes straight to the list when the config disables the splash ad; a null
            // config takes the ad path.
            if (mConfig != null && !mConfig.isShowSplashAd()) {
                setUpView();
            } else {
                showSplashAd();
            }
        } else if (view == mStatsButton) {
            StatsDialog dialog = new StatsDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a later back finishes the activity.
        if(mDrawerLayout.isDrawerOpen(mMenu)){
            mDrawerLayout.closeDrawer(mMenu);
            return;
        }
        finish();
        overrideTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer.
        if(item.getItemId()==android.R.id.home){
            if(mDrawerLayout.isDrawerOpen(mMenu))
                mDrawerLayout.closeDrawer(mMenu);
            else mDrawerLayout.openDrawer(mMenu);
        }

        // Returns true for every item.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a threshold of 3, only the return after the third tap prompts for a rating. Other
        // returns show an ad when list ads are enabled or no config has arrived.
        if (mConfig != null && mConfig.isShowAppirater() && mViewsCounter == mConfig.getAppiraterViews()) {
            AppiraterHelper.rateApp(this);
        } else if (mConfig == null || (mConfig.isShowListAd())) {
            showAd();
        }
    }

    /**
     * Reached from the enter flow after mVideoList has loaded. It prepends the promoted item,
     * binds both lists to this listener and fills the drawer.
     */
    protected void setUpView() {
        findViewById(R.id.splash_screen).setVisibility(View.GONE);
        findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
        mEnterButton.setVisibility(View.GONE);
        mListView      = findViewById(R.id.video_list);
        mStatsButton   = findViewById(R.id.button_stats);
        // Adds to mVideoList itself, which keeps the adapter's positions and
        // mVideoList.get(position) in onItemClick aligned.
        addPromotedItem(mVideoList);
        ListAdapter adapter = new ListAdapter(this, mVideoList);
        this.mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mStatsButton.setOnClickListener(this);

        //Games
        gamesList = findViewById(R.id.game_list);
        CustomAdapter gamesAdapter = new CustomAdapter(this);
        gamesList.setAdapter(gamesAdapter);
        gamesList.setOnItemClickListener(this);
        getSupportActionBar().show();
        mMenuOptions = getResources().getStringArray(R.array.navigation_drawer_options);
        mMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMenuOptions));
        mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Drawer rows are handled by index: 0 shows songs, 1 shows games, and 2 opens the
                // store page formatted with this package name. The indexes follow the order of
                // navigation_drawer_options.
                if(position == 2) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.appirator_market_url), getPackageName()))));
                }else if(position == 1){
                    mDrawerLayout.closeDrawer(mMenu);
                    mListView.setVisibility(View.GONE);
                    findViewById(R.id.game_layout).setVisibility(View.VISIBLE);
                    updateTitle(getString(R.string.title_games));
                }
                else if(position == 0){
                    mDrawerLayout.closeDrawer(mMenu);
                    mListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.game_layout).setVisibility(View.GONE);
                    updateTitle(getString(R.string.title_songs));
                }
            }
        });
        // Reached only from the enter flow, which starts after a config callback has set mConfig.
        if(mConfig.isShowMenu())
            mDrawerLayout.openDrawer(mMenu);
        else mDrawerLayout.closeDrawer(mMenu);

        loadBannerAd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer toggle icon with the drawer's current open state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void closeMenu(){
        if(mDrawerLayout.isDrawerOpen(mMenu))
        mDrawerLayout.closeDrawer(mMenu);
    }

    /**
     * Packs the video's id, title and URL as string-keyed extras for VideoActivity.
     */
    protected Intent getVideoIntent(Video video) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("videoID", video.get_Id());
        intent.putExtra("videoTitle", video.getTitle());
        intent.putExtra("videoUrl", video.getUrl());
        return intent;
    }

    @Override
    public boolean handleMessage(Message message) {
        // A what of 200 closes the screen; any other value, such as the 0 sent by getVideos, moves
        // on to the enter button.
        if (message.what == 200) {
            finish();
            overrideTransition();
        } else {
            // The cookies notice cannot be cancelled, so the enter button appears only after its
            // button clears the first-open flag.
            if (PreferencesHelper.getInstance(this).isFirstOpen()) {
                TextView cookiesText = new TextView(this);
                cookiesText.setPadding(10, 5, 10, 5);
                cookiesText.setText(R.string.cookies_mensaje);
                cookiesText.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(this).setTitle("Cookies").setCancelable(false)
                                             .setView(cookiesText).setIcon(android.R.drawable.ic_dialog_info)
                                             .setNeutralButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     PreferencesHelper.getInstance(ListActivity.this).setIsFirstOpen(false);
                                                     showEnterButton();
                                                 }
                                             }).show();
            } else {
                showEnterButton();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * The click listener is attached only here, after the videos have loaded, so setUpView has a
     * list to bind.
     */
    private void showEnterButton() {
        mEnterButton.setOnClickListener(this);
        mEnterButton.startAnimation(mEnterAnimation);
        mEnterButton.setVisibility(View.VISIBLE);
    }

    private void addPromotedItem(List<Video> videos) {
        // The promoted row needs a link and the cross-promotion flag. It goes at index 0, so it
        // heads the list.
        if (mConfig != null && mConfig.getPromotedAppLink() != null && mConfig.isShowRefCruzada()) {
            Video promotedApp = new Video();
            promotedApp.setThumbnail(mConfig.getPromotedAppThumb());
            promotedApp.setTitle(mConfig.getPromotedAppName());
            promotedApp.setUrl(mConfig.getPromotedAppLink());
            videos.add(0, promotedApp);
        }
    }
}
