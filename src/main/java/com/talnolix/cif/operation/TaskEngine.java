package com.talnolix.cif.operation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the library's periodic background tasks on one daemon timer.
 */
public class TaskEngine {
    private static TaskEngine instance = new TaskEngine();
    /**
     * The timer runs on a daemon thread, so tasks never keep the JVM alive. All tasks share this
     * one thread.
     */
    private Timer timer = new Timer("CIF-TaskEngine", true);

    public static TaskEngine getInstance() {
        return instance;
    }

    private TaskEngine() {
    }

    public void schedule(TimerTask task, long delay, long period) {
        timer.schedule(task, delay, period);
    }
}
