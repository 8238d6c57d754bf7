/*
 * Runs a timer on its own thread: every constructor creates a TimerRunnable and starts it at once.
 * The worker sleeps the interval, then calls the click listener with a null view and/or posts a
 * message carrying msgWhat and the given string, looping while repeat is set. stop sets a flag
 * checked before and after each sleep, so a stop during the wait cancels the pending tick.
 * Callbacks run on the timer thread, not the caller's.
 */
package com.elnelor.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class fsTimer {

	public  String tag = "";
	public  String label;

	public fsTimer(int interval, boolean repeat,
			Handler handler, int msgWhat) {
		worker = new TimerRunnable(interval, repeat, handler, msgWhat, "");
		new Thread(worker).start();
	}

	public fsTimer(int interval, boolean repeat, Handler handler, int msgWhat,String msgObj){
		worker = new TimerRunnable(interval, repeat, handler, msgWhat, msgObj);
		new Thread(worker).start();
	}

	public fsTimer(int interval, boolean repeat, View.OnClickListener clickListener){
		worker = new TimerRunnable(interval, repeat, clickListener);
		new Thread(worker).start();
	}

	/**
	 * The new interval applies from the next sleep; the current wait finishes at the old length.
	 */
	public void setInterval(int interval){
		worker.intervalMs = interval;
	}

	public void stop(){
		worker.requestStop();
	}

	private TimerRunnable worker;

	class TimerRunnable implements Runnable {
		public TimerRunnable(int interval, boolean repeat, Handler h, int what, String msgObj )
		{
			intervalMs = interval;
			this.repeat = repeat;
			handler = h ;
			msgWhat = what ;
			tag = msgObj;
			stopped = false;
		}

		public TimerRunnable(int interval, boolean repeat, View.OnClickListener clickListener )
		{
			intervalMs = interval;
			this.repeat = repeat;
			this.clickListener = clickListener ;
			stopped = false;
		}

		@Override
		public void run() {
			try{
				do{
					if ( stopped ) break;
					this.sleep(intervalMs);
					if ( stopped ) break;
					if (clickListener!=null){
						clickListener.onClick(null);
					}
					if (handler!=null) {
						Message message = new Message();
						message.what = msgWhat;
						message.obj = tag;
						handler.sendMessage(message);
					}
				}while (repeat);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		public void requestStop(){
			stopped = true;
		}

		/**
		 * An interrupt is only logged, so it cuts the current wait short and the tick still fires
		 * unless stopped.
		 */
		private void sleep(int interval){
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private View.OnClickListener clickListener = null ;
		private Handler handler = null ;
		private int msgWhat ;
		/**
		 * This field shadows the outer tag, so messages carry msgObj, not fsTimer.tag.
		 */
		private String tag ;
		private int intervalMs ;
		private boolean repeat ;
		private boolean stopped ;
	}
}
