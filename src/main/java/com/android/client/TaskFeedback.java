package com.android.client;

/**
 * Feedback of a recording task; no facade here records.
 */
public interface TaskFeedback {
}
