// Stand-in for the AppBrain SDK (an ad service, not served here): it never fills.
package com.appbrain;

import android.content.Context;
import android.view.View;

/** A banner view that stays empty, so it takes no height. */
public class AppBrainBanner extends View {
    public AppBrainBanner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
