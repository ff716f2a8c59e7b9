// Stand-in for Google's ads SDK, which is not served here: a plain view that shows the word "Ad"
// where a banner would load. It fetches no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub needs no ad size or unit id, unlike the real loadAd, which throws without them.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
