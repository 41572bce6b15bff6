package com.dalrolio.aoe.common.util;

/**
 * This class represents a countdown timer.
 */
public class CountdownTimer {

	/**
	 * The total amount of milliseconds represented by this timer
	 */
	private long millisecond;

	/**
	 * The time on which the countdown started
	 */
	private long startTime;

	/**
	 * Indicates if the countdown timer has been temporarily paused
	 */
	private boolean paused;

	/**
	 * Time when the timer got paused
	 */
	private long pauseTime;

	/**
	 * Indicates if the application has been paused
	 */
	private boolean appPaused;

	/**
	 * Constructor for the countdown timer
	 * 
	 * @param millis
	 *            Timer duration in milliseconds
	 */
	public CountdownTimer(long millis) {
		this.setMillis(millis);
		this.reset();
	}

	/**
	 * Stops the timer and resets it to its full duration
	 */
	public void reset() {
		this.paused = true;
		this.pauseTime = System.currentTimeMillis();
		this.startTime = pauseTime;
	}

	/**
	 * Notifies that the timer finished
	 */
	public void timeout() {
		startTime = 0;
	}

	/**
	 * Sets the total amount of milliseconds represented by this timer
	 * 
	 * @param millisecond
	 *            Milliseconds for the countdown
	 */
	public void setMillis(long millisecond) {
		this.millisecond = millisecond;
	}

	/**
	 * @return The total amount of milliseconds represented by this timer
	 */
	public long getMillis() {
		return millisecond;
	}

	/**
	 * Sets the remaining milliseconds of this timer
	 * 
	 * @param millisecond
	 *            Remaining milliseconds of the countdown
	 */
	public void setSurplusMillis(long millisecond) {
		this.pauseTime = System.currentTimeMillis();
		this.startTime = pauseTime + millisecond - this.millisecond;
	}

	/**
	 * @return The remaining milliseconds
	 */
	public long getSurplusMillis() {
		long currentTime = System.currentTimeMillis();
		// If the timer is stopped replace the （currentTime） with the pause time
		long diff = (paused || appPaused) ? currentTime - pauseTime : 0;
		long result = millisecond - (currentTime - startTime - diff);
		if (result <= 0) {
			result = 0;
		}
		
		return result;
	}

	/**
	 * Restarts the timer if paused
	 */
	public void start() {
		if (paused) {
			paused = false;
			
			if (!appPaused) {
				startTime = startTime + (System.currentTimeMillis() - pauseTime);
			}
		}
	}

	/**
	 * Temporarily stops the timer
	 */
	public void pause() {
		if (!paused) {
			paused = true;

			if (!appPaused) {
				pauseTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Gets the pause state of the timer
	 * 
	 * @return True if the timer is paused, false otherwise.
	 */
	public boolean paused() {
		return paused;
	}

	/**
	 * Notifies the countdown timer that the application started
	 */
	public void notifyStarted() {
		if (appPaused) {
			appPaused = false;
			
			if (!paused) {
				startTime = startTime + (System.currentTimeMillis() - pauseTime);
			}
		}
	}
		
	/**
	 * Notifies the countdown timer that the application paused
	 */
	public void notifyPaused() {
		if (!appPaused) {
			appPaused = true;
			
			if (!paused) {
				pauseTime = System.currentTimeMillis();
			}
		}
	}
}
