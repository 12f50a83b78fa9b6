// Stand-in for the Facebook SDK's com.facebook.FacebookCallback, used by Caramel's URLPresenter,
// CaramelInterface, CaramelWebViewFragment and Popcorn's BaseFacebookActivity (login results).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
