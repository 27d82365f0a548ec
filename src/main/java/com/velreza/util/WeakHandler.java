/*
 * Schedules runnables on the main thread through WeakRunnable wrappers that reach both this
 * handler and the runnable only weakly, while mPending keeps each runnable strongly reachable from
 * this handler until it runs. postDelayed records the runnable before it posts, so the runnable's
 * only strong path is through this handler.
 */
package com.velreza.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Posts runnables to the main looper without letting the looper's queue keep their owner alive:
 * the queue holds them only weakly, this handler (and so its owner) holds them strongly.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Runnable> mPending = new HashSet<>();

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        mPending.add(runnable);
        return mHandler.postDelayed(new WeakRunnable(this, runnable), delayMillis);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mRunnable;

        WeakRunnable(WeakHandler owner, Runnable runnable) {
            mOwner = new WeakReference<>(owner);
            mRunnable = new WeakReference<>(runnable);
        }

        @Override
        public void run() {
            WeakHandler owner = mOwner.get();
            Runnable runnable = mRunnable.get();
            // If either the handler or the runnable has been collected, the queued wrapper does
            // nothing.
            if (owner == null || runnable == null) return;
            owner.mPending.remove(runnable);
            runnable.run();
        }
    }
}
