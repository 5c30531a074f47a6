/* Stand-in for the Adjust attribution SDK (com.parfka.adjust.sdk), not the real SDK: it sends nothing; trackEvent logs. */
package com.parfka.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, Object value) {
        partnerParameters.put(key, String.valueOf(value));
    }
}
