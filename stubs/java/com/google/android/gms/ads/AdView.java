// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads); ads services are not
// rebuilt, so the banner stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Like an AdView with no ad loaded, wrap_content takes no height (a plain View would fill the parent). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** No ad is ever served; the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
