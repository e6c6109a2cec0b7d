// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): it never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner view that stays empty: each load reports no fill to its listener. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void destroy() {
        listener = null;
    }
}
