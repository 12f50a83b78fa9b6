package com.quanetia.caramel.timer;

import java.util.TimerTask;

/**
 * A task for CaramelTimer. run() is called on the timer's thread, not the UI thread; cancel()
 * stops it from running if it has not run yet.
 */
public abstract class CaramelTimerTask extends TimerTask {
}
