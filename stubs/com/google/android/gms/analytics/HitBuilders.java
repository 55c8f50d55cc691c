// Stand-in for Google Analytics' hit builders: an event is the map of its parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            // Keys here have no leading ampersand, unlike Google Analytics, which names event
            // parameters such as &ec.
            params.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            params.put("t", "event");
            return new HashMap<String, String>(params);
        }
    }
}
