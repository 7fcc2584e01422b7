package com.solletor.cloud;

import android.app.Activity;

/**
 * Holds the Activity that web views open on, until dispose lets it go.
 */
public class WebViewManager {
	private static WebViewManager instance = new WebViewManager();
	private Activity active_ = null;

	public static WebViewManager GetInstance(){
		return instance;
	}

	public void setCurrentActive(Activity active){
		active_ = active;
	}

	public void dispose(){
		active_ = null;
	}
}
