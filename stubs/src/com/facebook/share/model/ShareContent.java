// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent, used by Caramel's
// CaramelInterface / CaramelWebViewFragment (showFbDialog) through ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent<P extends ShareContent, E extends ShareContent.Builder<P, E>> {

    /**
     * Only the content URL is kept, unlike the SDK's ShareContent, which also carries people ids,
     * place, ref and hashtag.
     */
    private final Uri contentUrl;

    protected ShareContent(Builder<P, E> builder) {
        this.contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public abstract static class Builder<P extends ShareContent, E extends Builder> {
        private Uri contentUrl;

        @SuppressWarnings("unchecked")
        public E setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return (E) this;
        }

        public abstract P build();
    }
}
