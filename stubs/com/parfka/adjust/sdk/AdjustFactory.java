/* Stand-in for the Adjust attribution SDK (com.parfka.adjust.sdk), not the real SDK: it sends nothing; trackEvent logs. */
package com.parfka.adjust.sdk;

public class AdjustFactory {
    static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
