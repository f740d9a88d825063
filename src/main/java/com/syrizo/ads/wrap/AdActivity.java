package com.syrizo.ads.wrap;

import android.app.Activity;

/**
 * The library's own Activity; an ad shown while it is in front counts as shown in AdActivity.
 */
public class AdActivity extends Activity {
}
