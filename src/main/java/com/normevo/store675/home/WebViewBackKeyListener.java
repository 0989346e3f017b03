/*
 * Lets Back step through the WebView's history; when there is no earlier page it returns false so
 * the activity's usual Back handling runs.
 */
package com.normevo.store675.home;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements android.view.View.OnKeyListener{
	final MoreSubPageFragment fragment;
	WebViewBackKeyListener(MoreSubPageFragment fragment) {
		this.fragment = fragment ;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acting only on ACTION_DOWN keeps the matching ACTION_UP from stepping back a second
		// time.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		            if(fragment.webView.canGoBack()) {
		            	fragment.webView.goBack();
		            	return true;
		            }

		    }

		}
		return false;
	}
}
