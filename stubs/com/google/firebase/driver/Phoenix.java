// Stand-in for an ad SDK's start-up entry point (an unknown third party): it does nothing.
package com.google.firebase.driver;

import android.content.Context;

public final class Phoenix {

    private Phoenix() {
    }

    /** Would start the ad SDK; the stand-in does nothing. */
    public static void Init(Context context) {
    }
}
