/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served), written
 * over android.app.job.JobScheduler with only the members the push library calls.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

/** Here the jobs go to the platform JobScheduler, not to Google Play services. */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public JobScheduler getScheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
