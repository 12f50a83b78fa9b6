/*
 * Builds the app-rating prompt, and each button decides whether the prompt comes back. The
 * positive button opens the store page for the configured package and then records an opt-out
 * through ConditionManager. The negative button records the opt-out only. The neutral button just
 * closes the dialog. Listeners read the builder's fields when clicked, so the package name can be
 * set before or after the buttons are added.
 */
package com.quanetia.caramel.apprate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

class AppRaterDialog extends AlertDialog {


    protected AppRaterDialog(Context context) {
        super(context);
    }

    static class Builder extends AlertDialog.Builder {
        private String packageName;
        /**
         * Kept so the click listeners can start the store activity and build a ConditionManager
         * after the dialog is shown.
         */
        private final Context context;

        Builder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Unlike the other setters here, this returns the builder so calls can be chained.
         */
        AlertDialog.Builder setPositiveButton(String positiveBtnText) {
            super.setPositiveButton( positiveBtnText, new RateClickListener());
            return this;
        }

        void setNeutralButton(String neutralBtnText) {
            super.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only dismisses the dialog; it may be shown again later
                }
            });
        }

        void setNegativeButton(String negativeBtnText) {
            super.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new ConditionManager is built from the stored context on each click, so no
                    // manager instance is held by the builder.
                    new ConditionManager(context).dontShowDialogAgain();
                }
            });
        }

        void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Reads packageName at click time, not when attached, so the latest value passed to
         * setPackageName is the one used.
         */
        private class RateClickListener implements OnClickListener{

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore(packageName);
                // Runs after openPlayStore returns, which catches a missing store app, so the
                // opt-out is recorded on every positive click.
                new ConditionManager(context).dontShowDialogAgain();
            }


            private void openPlayStore(String appPackageName){
                // The package name is appended to the market URI exactly as given. With no store
                // app to open it, nothing opens and the opt-out is still saved.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
