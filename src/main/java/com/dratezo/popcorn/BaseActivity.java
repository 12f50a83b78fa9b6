package com.dratezo.popcorn;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The header's back arrow and logo both close the screen.
	 */
	protected void setupHeader() {
		findViewById(R.id.ivBack).setOnClickListener(mBackClickListener);
		findViewById(R.id.ivLogo).setOnClickListener(mBackClickListener);
	}
}
