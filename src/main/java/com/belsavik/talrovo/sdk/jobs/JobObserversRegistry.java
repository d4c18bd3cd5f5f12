/*
 * Maps each running JobObserver to its Disposable so that jobs can later be cancelled by listener.
 * Every method synchronizes on the registry, so register, unregister and the sweep never
 * interleave.
 */
package com.belsavik.talrovo.sdk.jobs;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class JobObserversRegistry {

    /**
     * JobObserver does not override equals or hashCode, so keys match by identity and each
     * observer gets its own entry.
     */
    private final Map<JobObserver<?>, Disposable> subscriptions = new HashMap<>();

    synchronized void register(final JobObserver<?> jobObserver,
                               final Disposable disposable) {
        subscriptions.put(jobObserver, disposable);
    }

    synchronized void unregister(final JobObserver<?> jobObserver) {
        subscriptions.remove(jobObserver);
    }

    synchronized void removeJobExecutedListener(final OnJobExecutedListener jobExecutedListener) {
        final Iterator<Map.Entry<JobObserver<?>, Disposable>> iterator
                = subscriptions.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<JobObserver<?>, Disposable> e = iterator.next();
            // The stored listener's equals decides the match. Every matching entry is disposed and
            // removed, so a listener attached to three running jobs cancels all three.
            if (e.getKey().getJobExecutedListener().equals(jobExecutedListener)) {
                e.getValue().dispose();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // entries are being walked.
                iterator.remove();
            }
        }
    }

    synchronized boolean isRegistered(final JobObserver<?> jobObserver) {
        return subscriptions.containsKey(jobObserver);
    }

}
