/*
 * Resolves a URL into a ScreenLauncher asynchronously, delivered as an RxJava Single.
 */
package com.quanetia.caramel.dependencies;

import android.content.Context;

import com.quanetia.caramel.model.ScreenLauncher;

import rx.Single;

public interface UnsupportedUrlHandler {

    Single<ScreenLauncher> handleUrl(Context context, String url);

}
