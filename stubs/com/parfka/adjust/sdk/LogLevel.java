/* Stand-in for the Adjust attribution SDK (com.parfka.adjust.sdk), not the real SDK: it sends nothing; trackEvent logs. */
package com.parfka.adjust.sdk;

public enum LogLevel {
    VERBOSE,
    SUPRESS
}
