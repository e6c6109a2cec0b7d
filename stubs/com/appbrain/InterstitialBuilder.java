// Stand-in for the AppBrain SDK (an ad service, not served here): it never fills.
package com.appbrain;

import android.content.Context;

/** Each preload reports no fill to the listener, so show is never reached. */
public class InterstitialBuilder {
    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public void preload(Context context) {
        if (listener != null) {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
    }

    public boolean show(Context context) {
        return false;
    }
}
