/*
 * Shows the portal's home page in a WebView with JavaScript enabled and a progress dialog over it.
 * Links to portal hosts stay inside the view, and all other links are opened by the system. The
 * dialog appears on create and again on any resource load while it is hidden. It is dismissed when
 * a page finishes, when load progress reports 20, and on pause.
 */
package com.dralarex.familysecurity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class RegularBankingActivity extends Activity {

	private WebView regularView;
	private final String URL_DEFAULT = "https://m.sampleportal.example/gs?msestks=samplecu.xml&stk=home&zqqx=ap";
	CustomProgressDialog dialog;

	@Override
	public void onPause()
	{
		super.onPause();
		if(dialog.isShowing()) dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dialog = CustomProgressDialog.show(this, "","Loading. Please wait...", true);
		regularView = new WebView(this);
		setContentView(regularView);
		regularView.getSettings().setJavaScriptEnabled(true);
		regularView.getSettings().setSupportZoom(true);
		regularView.loadUrl(URL_DEFAULT);

		regularView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 20) dialog.dismiss();
			}
		});
		regularView.setWebViewClient(new LoadLinksInView());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && regularView.canGoBack()) {
            	regularView.goBack();
            	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	private class LoadLinksInView extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A link stays in the view only if its host is on the portal and it carries neither
			// extframe=true, tel: nor a mailto: scheme; anything else goes out through
			// ACTION_VIEW.
			if (isPortalHost(url) && (!url.contains("extframe=true")) && (!url.contains("tel:")) && (!url.startsWith("mailto:"))) {
				//Load new information
				view.loadUrl(url);
			}
			else {
				//External links such as http://maps.google.com
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
			return true;
		}

		private boolean isPortalHost(String url)
		{
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null)
				return false;
			scheme = scheme.toLowerCase(Locale.US);
			if (!scheme.equals("https") && !scheme.equals("http"))
				return false;
			return host.toLowerCase(Locale.US).endsWith(".sampleportal.example");
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// The field is replaced with a fresh dialog only when the current one is hidden, so
			// onPageFinished and onPause always act on the most recent one.
			if(!dialog.isShowing())
				dialog = CustomProgressDialog.show(RegularBankingActivity.this, "","Loading. Please wait...", true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(dialog.isShowing())
				dialog.dismiss();
		}
	}
}
