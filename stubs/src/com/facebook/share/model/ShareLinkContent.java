// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent, used by Caramel's
// URLPresenter (the fb share action: new Builder().setContentUrl(uri).build()).
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {

    private ShareLinkContent(Builder builder) {
        super(builder);
    }

    @Override
    public String toString() {
        return "{ShareLinkContent " + getContentUrl() + "}";
    }

    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
