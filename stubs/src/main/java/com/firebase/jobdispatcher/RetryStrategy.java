/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served), written
 * over android.app.job.JobScheduler with only the members the push library calls.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(JobInfo.BACKOFF_POLICY_EXPONENTIAL, 30, 3600);
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(JobInfo.BACKOFF_POLICY_LINEAR, 30, 3600);

    final int policy;
    final int initialBackoffSeconds;
    /**
     * Never passed to the scheduler here; the library caps retry backoff at this value.
     */
    final int maximumBackoffSeconds;

    RetryStrategy(int policy, int initialBackoffSeconds, int maximumBackoffSeconds) {
        this.policy = policy;
        this.initialBackoffSeconds = initialBackoffSeconds;
        this.maximumBackoffSeconds = maximumBackoffSeconds;
    }
}
