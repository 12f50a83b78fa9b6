/*
 * Routes a URL to the screen that shows it. A URL on a configured domain becomes a Component, a
 * fragment type and an animation, which are passed to the view's showView. Any other URL goes to
 * the unsupported-URL handler registered on Caramel, and the ScreenLauncher it yields starts
 * another screen class.
 */
package com.quanetia.caramel.views.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.ScreenLauncher;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.views.interfaces.LaunchInterface;

import rx.SingleSubscriber;

public class LaunchPresenter extends BasePresenter {
	private static final String TAG = "LaunchPresenter";
	/**
	 * The view that receives every routing result; it is set once, in the constructor.
	 */
	private LaunchInterface mLaunchInterface;

	public LaunchPresenter(@NonNull LaunchInterface launchInterface) {
		mLaunchInterface = launchInterface;
	}

	@Override
	public void parseLink(@NonNull String url) {
		boolean isDomainPage = isDomainWebPage(url);
		if (isDomainPage) {
			Component component = getComponents(url);
			FragmentType fragmentType = getFragmentType(url);
			AnimationType animationType = getAnimationType(url);
			mLaunchInterface.showView(component, fragmentType, animationType);
		} else {
			// When no handler is registered, a URL outside the configured domains is dropped
			// without any effect.
			if (Caramel.getCaramelInstance().getUnsupportedUrlHandler() != null) {
				Caramel.getCaramelInstance().getUnsupportedUrlHandler()
						.handleUrl(Caramel.getCaramelInstance().getContext(), url)
						.subscribe(new SingleSubscriber<ScreenLauncher>() {
							@Override
							public void onSuccess(ScreenLauncher screenLauncher) {
								// No scheduler is set here, so launchScreen runs on whichever
								// thread the handler's Single delivers on.
								mLaunchInterface.launchScreen(screenLauncher.getClassName(), screenLauncher.getExtras());
							}

							@Override
							public void onError(Throwable error) {
								Log.e(TAG, "onError: ", error);
							}
						});
			}
		}
	}
}
