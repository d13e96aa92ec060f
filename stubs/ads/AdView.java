/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: a banner that, once asked to load,
 * shows a plain strip with the word "Ad". It uses no network.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public void loadAd() {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFD54F);
	}
}
