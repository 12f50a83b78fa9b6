// Stand-in for the Facebook SDK's com.facebook.CallbackManager, used by Caramel's
// CaramelWebViewFragment and Popcorn's BaseFacebookActivity: made by Factory.create(), handed to
// LoginManager.registerCallback and fed the host's onActivityResult. The stand-in starts no
// Facebook screen, so no activity result is its own: the login answers its callback directly.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** @return true when the result was a Facebook screen's; never, here */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
