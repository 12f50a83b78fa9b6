// Stand-in for the Facebook SDK's com.facebook.CallbackManager, used by Caramel's
// CaramelWebViewFragment and Popcorn's BaseFacebookActivity: made by Factory.create(), handed to
// LoginManager.registerCallback and fed the host's onActivityResult.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Passes an activity result on to the callback registered for its request code.
     *
     * @return true when a registered callback handled it
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
