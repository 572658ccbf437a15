package com.app.astrochinese.loaders;

import android.content.Context;
import android.os.AsyncTask;

import com.app.astrochinese.activities.PublishActivity;
import com.app.astrochinese.grabbers.SigneGrabber;
import com.app.astrochinese.model.Signe;
import com.app.astrochinese.util.Util;

/**
 * AsyncTask class to load the Horoscope data for a given zodiac id. It can return the horoscope 
 * from a data cache or download it from online.
 */
public class SigneLoader extends AsyncTask<Integer, Signe, Signe>{

	/**
	 * Used from both threads: getAppContext in the background, the rest on the UI thread.
	 */
	private PublishActivity<Signe> publishActivity;
	
	/**
	 * Set in the background and read in onPostExecute, which decides between error and setResult.
	 */
	private Exception exc = null;
	
	public SigneLoader(PublishActivity<Signe> pActivity) {
		publishActivity = pActivity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		//invoke showProgressBar method
		publishActivity.showProgressBar();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Signe... values) {
		super.onProgressUpdate(values);
		// invoke publish() method with the values
		publishActivity.publish(values);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Signe doInBackground(Integer... params) {
		Signe signe = null;
		if (params.length > 0) {
			// An empty params array skips all work and returns null without setting exc.
			Context context = publishActivity.getAppContext();
			try {
				final Integer id = params[0];
				final String preferredLanguage = Util.getPreferredLanguage(context);
				// A cache hit within the refresh delay is returned without publishProgress, so
				// only setResult sees it.
				signe = Util.getSigneFromCache(context, id.intValue(), preferredLanguage);
		
				if (signe == null) {
					signe = SigneGrabber.getSigne(context, id);
					// Fresh data is shown before it is cached, so a failed cache write never hides
					// it.
					publishProgress(signe);
					// Save locally
					Util.saveSigneInCache(context, signe);
				} 
			} catch (Exception exc) {
				// Any failure, network or cache, ends as a single error call; signe may still hold
				// a fetched value.
				this.exc = exc;
			}
		}
		return signe;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(Signe result) {
		// invoke hideProgressBar method
		publishActivity.hideProgressBar();
		if (exc != null) {
			publishActivity.error(exc);
		} else {
			publishActivity.setResult(result);
		}
	}
}
