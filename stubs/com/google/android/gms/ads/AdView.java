// Stand-in for the ad network's banner view (no ad service here): it shows a plain placeholder
// word where a banner would be, and loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("[banner]");
    }
}
