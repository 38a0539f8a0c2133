package com.fennovik.common.android.base.lifecycle;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen's periodic tasks: each task is attached to a view and, while started, runs on that
 * view's queue now and then every interval. Pausing the screen stops them, resuming starts the
 * attached ones again, destroying drops them.
 */
public class LifecycleDispatcher {
    public static final long INTERVAL = 5000L;

    private final Map<Runnable, Task> tasks = new LinkedHashMap<Runnable, Task>();

    private final class Task implements Runnable {
        final Runnable runnable;
        View view;
        boolean running;

        Task(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (!running || view == null)
                return;
            runnable.run();
            view.postDelayed(this, INTERVAL);
        }

        void start() {
            if (running || view == null)
                return;
            running = true;
            view.post(this);
        }

        void stop() {
            running = false;
            if (view != null)
                view.removeCallbacks(this);
        }
    }

    private Task task(Runnable r) {
        Task t = tasks.get(r);
        if (t == null) {
            t = new Task(r);
            tasks.put(r, t);
        }
        return t;
    }

    public void attach(View view, Runnable r) {
        Task t = task(r);
        boolean running = t.running;
        t.stop();
        t.view = view;
        if (running)
            t.start();
    }

    public void bind(View view, Runnable r) {
        attach(view, r);
        start(r);
    }

    public void start(Runnable r) {
        task(r).start();
    }

    public void stop(Runnable r) {
        Task t = tasks.get(r);
        if (t != null)
            t.stop();
    }

    public void start() {
        for (Task t : tasks.values())
            t.start();
    }

    public void stop() {
        for (Task t : tasks.values())
            t.stop();
    }

    public void destroy() {
        stop();
        tasks.clear();
    }

    public void dispatchResume() {
        start();
    }

    public void dispatchPause() {
        stop();
    }

    public void dispatchDestroy() {
        destroy();
    }

    public void setTarget(View view, Runnable r) {
        attach(view, r);
    }

    public void register(View view, Runnable r) {
        attach(view, r);
    }

    // the recently browsed list's name for attach
    public void setTask(View view, Runnable r) {
        attach(view, r);
    }

    // the special margin pad twin's names for attach and stop
    public void schedule(View view, Runnable r) {
        attach(view, r);
    }

    public void cancel() {
        stop();
    }
}
