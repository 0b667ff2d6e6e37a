// Stand-in for an app-store rating prompt (an unknown third party): it shows nothing and reports that.
package com.google.firebase.driver;

import android.app.Activity;

public final class RateDialog {

    private RateDialog() {
    }

    public static RateDialog build(Activity activity) {
        return new RateDialog();
    }

    /** Returns whether a prompt was shown: never, so the caller goes on to close the activity. */
    public boolean showRate() {
        return false;
    }
}
