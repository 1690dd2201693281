/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served), written
 * over android.app.job.JobScheduler with only the members the push library calls.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * A platform JobService that hands each start/stop to the dispatcher-style callbacks.
 */
public abstract class JobService extends android.app.job.JobService {

    /**
     * Unlike the library's JobService, there is no jobFinished(JobParameters, boolean) for these
     * wrapped parameters.
     */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    private static JobParameters wrap(final android.app.job.JobParameters params) {
        final Bundle extras = FirebaseJobDispatcher.toBundle(params.getExtras());
        return new JobParameters() {
            @Override
            public String getTag() {
                return extras.getString(FirebaseJobDispatcher.EXTRA_TAG);
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
    }

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(wrap(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(wrap(params));
    }
}
