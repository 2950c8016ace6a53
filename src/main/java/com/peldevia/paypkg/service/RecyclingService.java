/*
 * Runs handlerWork on a background Timer thread named by the subclass, first at creation and then
 * every 60 seconds, until the service is destroyed. Any exception escaping handlerWork is printed
 * and then passed to handlerError.
 */
package com.peldevia.paypkg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RecyclingService extends Service implements Runnable {
	private int period = 60*1000;
	private Timer timer;
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			RecyclingService.this.run();
		}
	};
	String name;
	public RecyclingService(String name) {
		super();
		this.name = name;
	}
	@Override
    public void onCreate() {
        if (timer != null) {
            timer.cancel();
        }
        // The timer thread is non-daemon; the cancel in onDestroy is what stops it.
        timer = new Timer(name, false);
        timer.schedule(timerTask, 0, period);
    }   

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable.
        return null;
    }

    
    @Override
    public void run() {
        try {
			handlerWork();
		} catch (Exception e) {
			e.printStackTrace();
            handlerError(e);
		}
    }
    public abstract void handlerWork();
    public abstract void handlerError(Exception e);
    @Override
    public void onDestroy() {
        timer.cancel();
        timerTask = null;
        super.onDestroy();
    }
}
