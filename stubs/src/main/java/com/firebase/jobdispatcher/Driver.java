/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served), written
 * over android.app.job.JobScheduler with only the members the push library calls.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.content.Context;

/**
 * The library's Driver schedules and cancels jobs itself; this one only hands out a context and
 * the platform scheduler.
 */
public interface Driver {
    Context getContext();

    JobScheduler getScheduler();
}
