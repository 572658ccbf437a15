/*
 * Callbacks a background loader uses to report progress, results and errors to its screen.
 */
package com.app.astrochinese.activities;

import android.content.Context;

public interface PublishActivity<T> {
	public void showProgressBar();
	public void hideProgressBar();
	public void publish(T... progress);
	public void error(Exception e);
	public Context getAppContext();
	public void setResult(T... result);
}
