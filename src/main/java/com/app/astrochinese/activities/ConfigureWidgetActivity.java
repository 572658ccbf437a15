/*
 * Lets the user pick a zodiac sign for a newly placed home-screen widget and saves that choice per
 * widget id. The result starts as cancelled, and the screen closes at once if the launching intent
 * carries no valid widget id. A tap on any sign view saves that view's id and returns success.
 */
package com.app.astrochinese.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.app.astrochinese.R;
import com.app.astrochinese.util.Util;

public class ConfigureWidgetActivity extends Activity {
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	@Override
	protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Set before anything else so that backing out, or finishing early below, tells the
	    // launcher to drop the widget.
	    setResult(RESULT_CANCELED);
	    setContentView(R.layout.config_widget);
	    setupViews();
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	        finish();
	    }
	}
	
	private OnClickListener zodiacClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Context context = ConfigureWidgetActivity.this;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // The clicked view's resource id is the stored value, keyed by Util.keyParamForWidget
            // so each widget instance keeps its own sign; commit writes synchronously before the
            // result is returned.
            editor.putInt(Util.keyParamForWidget(mAppWidgetId), v.getId());
            editor.commit();
            Intent resultValue = new Intent();
    	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
    	    setResult(RESULT_OK, resultValue);
    	    finish();
		}
	};
	
	private void setupViews(){
		for(int i : Util.ZODIACS_ID){
			View v = findViewById(i);
			if(v != null){
				v.setOnClickListener(zodiacClickListener);
			}
		}
	}
	
}
