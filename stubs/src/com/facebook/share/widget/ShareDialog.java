// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog, used by Caramel's
// URLPresenter (canShow) and CaramelWebViewFragment (new ShareDialog(fragment).show(content)).
// No dialog is shown: link content can be shared, each show is logged under the tag
// "FacebookStub" and kept in a static list that tests can read (getSharedContent).
package com.facebook.share.widget;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialog {

    private static final String TAG = "FacebookStub";
    private static final List<ShareContent<?, ?>> shared = new ArrayList<>();

    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment must not be null");
        }
        this.fragment = fragment;
    }

    /** Only link content can be shared by the stand-in. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        if (content == null || !canShow(content.getClass())) {
            throw new FacebookException("Cannot share " + content);
        }
        synchronized (shared) {
            shared.add(content);
        }
        Log.i(TAG, "share from " + fragment.getClass().getSimpleName() + ": " + content);
    }

    /** Stand-in only: every content shown so far, oldest first. */
    public static List<ShareContent<?, ?>> getSharedContent() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }

    /** Stand-in only: forgets the shared content. */
    public static void clearSharedContent() {
        synchronized (shared) {
            shared.clear();
        }
    }
}
