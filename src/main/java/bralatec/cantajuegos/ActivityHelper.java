/*
 * Base activity that the app's screens extend to share ad banners, a toolbar title, slide
 * transitions and a no-internet dialog. Subclasses set mConfig before calling loadBannerAd, which
 * shows a Facebook banner in the bannerAd container and, on a Facebook error, swaps in an AppBrain
 * banner through loadAppbrainBanner. Entering (onCreate) and leaving (the home button, back, and
 * the dialog's OK) all call overrideTransition so screens slide in and out. onDestroy releases
 * whatever ad objects were created.
 */
package bralatec.cantajuegos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import bralatec.cantajuegos.model.Config;

import com.appbrain.AppBrainBanner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class ActivityHelper extends AppCompatActivity {

    /**
     * Created only by loadBannerAd; onDestroy destroys it when it is non-null.
     */
    protected AdView mAdView;
    /**
     * Never assigned in this class; a subclass that creates an interstitial gets it destroyed in
     * onDestroy.
     */
    protected InterstitialAd mInterstitialAd;
    /**
     * Read by loadBannerAd to decide whether a banner is shown; null counts as no banner.
     */
    protected Config mConfig;
    public ProgressDialogHelper mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideTransition();
    }

    protected  void loadBannerAd(){
        // The layout must contain a view with id bannerAd, because this method uses it without a
        // null check.
        final LinearLayout bannerLayout = findViewById(R.id.bannerAd);
        if (mConfig != null && mConfig.isShowBannerAd()){
            // Uses the placement id from string resources, with a banner 50dp high.
            mAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
            bannerLayout.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("onErrorBanner", "facebook errorCODE: " + adError.getErrorCode() + " - message:" + adError.getErrorMessage());
                    // Clears the failed Facebook view first, so the AppBrain banner ends up as the
                    // container's only child.
                    bannerLayout.removeAllViews();
                    loadAppbrainBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("adLoaded", "facebook banner loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            mAdView.loadAd();
        } else {
            // Hiding the container keeps an empty banner area from taking space.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    protected void loadAppbrainBanner(){
        final LinearLayout bannerLayout = findViewById(R.id.bannerAd);
        // Unlike loadBannerAd, this tolerates a layout that has no bannerAd view.
        if (bannerLayout != null) {
            bannerLayout.addView(new AppBrainBanner(ActivityHelper.this));
        }
    }

    protected void overrideTransition(){
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void initializeToolbarWithTitle(String title){
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null){
            setSupportActionBar(toolbar);
        }
        // If no toolbar view exists, this depends on the theme supplying an action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        updateTitle(title);
    }

    protected void updateTitle(final String title){
        setTitle(title);
    }

    @Override
    protected void onDestroy() {
        // Either ad may be null when it was never created, so each is checked before destroy.
        if (mInterstitialAd != null){
            mInterstitialAd.destroy();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow closes the screen with the same slide animation as back.
            case android.R.id.home:
                finish();
                overrideTransition();
                break;
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide applies to the activity that is finishing.
        overrideTransition();
    }

    protected void showNoInternetDialog(){
        // Back dismisses the dialog, an outside touch does not, and only OK closes the activity.
        AlertDialog dialog = new AlertDialog.Builder(ActivityHelper.this).setCancelable(true).setMessage(getString(R.string.text_no_internet))
                .setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityHelper.this.finish();
                        overrideTransition();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
