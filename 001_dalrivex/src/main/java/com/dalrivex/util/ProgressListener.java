/*
 * Callbacks through which a long task reports start, finish, messages, warnings, total work,
 * current progress and elapsed time.
 */
package com.dalrivex.util;

/**
 * Listener for the progress
 */
public interface ProgressListener
{
	public void onBegin();

	public void finished();

	public void onMessage(String message);

	public void setTotal(long total);

	public void setProgress(long current);

	public void setElapsed(long elapsed);

	public void onWarning(String message);
}
