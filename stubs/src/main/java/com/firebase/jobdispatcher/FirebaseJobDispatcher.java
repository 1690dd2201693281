/*
 * Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher, not served), written
 * over android.app.job.JobScheduler with only the members the push library calls.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.PersistableBundle;

public class FirebaseJobDispatcher {
    /** Extra of the platform job that carries the dispatcher tag. */
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    static int jobId(String tag) {
        // Tags whose hashCodes collide share one platform job and replace each other; the library
        // keys jobs by the tag itself.
        return tag.hashCode();
    }

    /** Schedules the job; throws ScheduleFailedException when the scheduler refuses it. */
    public void mustSchedule(Job job) {
        JobScheduler scheduler = driver.getScheduler();
        int id = jobId(job.tag);
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) {
            return;
        }
        JobInfo.Builder b = new JobInfo.Builder(id, new ComponentName(driver.getContext(), job.service));
        if (job.recurring) {
            long period = Math.max(job.trigger.windowEnd, 1) * 1000L;
            long flex = Math.max(job.trigger.windowEnd - job.trigger.windowStart, 0) * 1000L;
            b.setPeriodic(Math.max(period, JobInfo.getMinPeriodMillis()), Math.max(flex, JobInfo.getMinFlexMillis()));
        } else {
            b.setMinimumLatency(job.trigger.windowStart * 1000L);
            b.setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        if ((job.constraints & Constraint.ON_UNMETERED_NETWORK) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else if ((job.constraints & Constraint.ON_ANY_NETWORK) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        b.setRequiresCharging((job.constraints & Constraint.DEVICE_CHARGING) != 0);
        b.setRequiresDeviceIdle((job.constraints & Constraint.DEVICE_IDLE) != 0);
        b.setPersisted(job.lifetime == Lifetime.FOREVER);
        if (!job.recurring) {
            b.setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.policy);
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_TAG, job.tag);
        if (job.extras != null) {
            for (String key : job.extras.keySet()) {
                Object v = job.extras.get(key);
                if (v instanceof String) extras.putString(key, (String) v);
                else if (v instanceof Integer) extras.putInt(key, (Integer) v);
                else if (v instanceof Long) extras.putLong(key, (Long) v);
                else if (v instanceof Boolean) extras.putBoolean(key, (Boolean) v);
            }
        }
        b.setExtras(extras);
        if (scheduler.schedule(b.build()) != JobScheduler.RESULT_SUCCESS) {
            throw new ScheduleFailedException("job " + job.tag + " was refused");
        }
    }

    /** Cancels every job this app scheduled. */
    public void cancelAll() {
        // JobScheduler.cancelAll also drops the app's platform jobs made outside this class; the
        // library's cancelAll leaves those alone.
        driver.getScheduler().cancelAll();
    }

    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) {
            super(message);
        }
    }

    static Bundle toBundle(PersistableBundle p) {
        Bundle b = new Bundle();
        for (String key : p.keySet()) {
            Object v = p.get(key);
            if (v instanceof String) b.putString(key, (String) v);
            else if (v instanceof Integer) b.putInt(key, (Integer) v);
            else if (v instanceof Long) b.putLong(key, (Long) v);
            else if (v instanceof Boolean) b.putBoolean(key, (Boolean) v);
        }
        return b;
    }
}
