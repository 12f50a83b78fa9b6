package com.quanetia.caramel.timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Runs tasks after a delay on one background thread named by the caller. The thread is a daemon,
 * so a timer left behind does not keep the process alive.
 */
public class CaramelTimer {

    private final Timer timer;
    private final List<CaramelTimerTask> tasks = new ArrayList<>();

    public CaramelTimer(String name) {
        timer = new Timer(name, true);
    }

    /**
     * Runs the task once after delay milliseconds, unless it is cancelled or removed first.
     */
    public synchronized void schedule(CaramelTimerTask task, long delay) {
        tasks.add(task);
        timer.schedule(task, delay);
    }

    /**
     * Cancels every task scheduled so far. The timer itself stays usable.
     */
    public synchronized void removeTasks() {
        for (CaramelTimerTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
        timer.purge();
    }
}
