package com.quanetia.caramel.apprate;

import android.content.Context;

/**
 * Asks the user to rate the app in the store once it has been launched often enough over enough
 * days. Rate and no thanks stop the prompt; later leaves it to come again on a later launch.
 */
public class AppRater {

    private AppRater() {
    }

    public static class DefaultBuilder {

        private static final String DEFAULT_TITLE = "Rate this app";
        private static final String DEFAULT_RATE = "Rate now";
        private static final String DEFAULT_LATER = "Later";
        private static final String DEFAULT_NO_THANKS = "No, thanks";

        private final Context context;
        private final String packageName;
        private int daysToWait = RateConstants.DEFAULT_DAYS_TO_WAIT;
        private int timesToLaunch = RateConstants.DEFAULT_TIMES_TO_LAUNCH;
        private String title;
        private String message;
        private String rateText;
        private String laterText;
        private String noThanksText;

        /**
         * @param context     context to show the dialog in, an activity
         * @param packageName package whose store page rate opens
         */
        public DefaultBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /**
         * Uses the default title and button texts.
         */
        public DefaultBuilder showDefault() {
            title = DEFAULT_TITLE;
            rateText = DEFAULT_RATE;
            laterText = DEFAULT_LATER;
            noThanksText = DEFAULT_NO_THANKS;
            return this;
        }

        public DefaultBuilder daysToWait(int daysToWait) {
            this.daysToWait = daysToWait;
            return this;
        }

        public DefaultBuilder timesToLaunch(int timesToLaunch) {
            this.timesToLaunch = timesToLaunch;
            return this;
        }

        public DefaultBuilder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Counts this launch and shows the dialog when the conditions are met.
         */
        public void appLaunched() {
            ConditionManager conditionManager = new ConditionManager(context);
            conditionManager.countLaunch();
            if (conditionManager.shouldShowDialog(daysToWait, timesToLaunch)) {
                AppRaterDialog.Builder builder = new AppRaterDialog.Builder(context);
                builder.setPackageName(packageName);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(rateText);
                builder.setNeutralButton(laterText);
                builder.setNegativeButton(noThanksText);
                builder.show();
            }
        }
    }
}
