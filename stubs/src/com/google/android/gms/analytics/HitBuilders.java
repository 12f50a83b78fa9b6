// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders, used by Caramel's
// GoogleAnalyticsHelper and Popcorn's GAHelper: ScreenViewBuilder and EventBuilder build the
// parameter map that Tracker.send takes ("&t" hit type, "&ec" category, "&ea" action, "&el" label).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        protected final T set(String paramName, String paramValue) {
            if (paramName == null) {
                throw new IllegalArgumentException("paramName must not be null");
            }
            if (paramValue == null) {
                map.remove(paramName);
            } else {
                map.put(paramName, paramValue);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
