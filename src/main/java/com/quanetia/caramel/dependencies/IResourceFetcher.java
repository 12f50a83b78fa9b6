/*
 * Looks up a drawable by resource name for a context; implementations may return null.
 */
package com.quanetia.caramel.dependencies;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface IResourceFetcher {

    @Nullable
    Drawable getDrawable(Context context, String resourceName);

}
