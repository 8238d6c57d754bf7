/*
 * Shows a web page in an in-app WebView, using param1 as the title and param2 as the URL. Link
 * taps are checked against the "inUrlList" setting: matching links load in place and all others go
 * to an external app. When each page finishes, its title drives account state. A title containing
 * "准备支付" saves a check token. A title matching the first "WebSuccess" entry clears VIP status, and
 * a later entry is parsed as key-value data to update VIP or device rights. The back key walks the
 * WebView history first, and onDestroy detaches and destroys the WebView.
 */
package com.elnelor.ulovelearn;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.elnelor.ai.AppData;
import com.elnelor.common.KVCode;
import com.elnelor.common.StrCls;
import com.elnelor.ulovelearn.databinding.ActivityWebBinding;

public class WebActivity extends fsActivity {

	ActivityWebBinding binding;
	
    private WebView webView;
    String successTitles;
    String titleList;
    String inUrlList;
    
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
		
		binding.btnBack.setOnClickListener(finishClickListener);
		binding.btnShare.setOnClickListener(shareClickListener);
		// The config lists are comma-separated (WebSuccess, webTitle) or '|'-separated
		// (inUrlList).
		successTitles = AppData.getConfig("Web", "WebSuccess", "");
		titleList = AppData.getConfig("Web", "webTitle", "");
		inUrlList = AppData.getConfig("Web", "inUrlList", "");
		
		// The WebView is built in code and added to webFrame below, so onDestroy can remove it
		// from that parent.
		webView = new WebView(this);
		// 设置与Js交互的权限 
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true); 
		settings.setJavaScriptEnabled(true);
		
		settings.setBlockNetworkImage(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDisplayZoomControls(false);
		if (Build.VERSION.SDK_INT >= 19) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		settings.setDefaultTextEncodingName("utf-8"); 

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override public void onProgressChanged(WebView view, int newProgress) {
				binding.progressBar.setProgress(newProgress);
			}
		});
		
		binding.webFrame.addView(webView);
		
		// The URL loads only after the clients are attached, so the progress bar and
		// onPageFinished also see the first page.
		readParams();
		binding.textTitle.setText(param1);
		webView.loadUrl(param2);
		
		AppData.logInfo("Web:" + param2);
	}
	
	private WebViewClient webViewClient = new WebViewClient() {
		
	    // Both branches return true: allowed URLs are loaded explicitly, and blocked ones never
	    // load in the WebView.
	    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// URLs outside the allowed list open in an external app
	    	if (!isInUrlList(url)) {
	        	AppData.logInfo("openUrl:" + url);
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					view.getContext().startActivity(openUrlIntent);                
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return true;
	    	}
	    	
    		view.loadUrl(url);
	    	AppData.logInfo("Web:" + url);
            
	        return true;
	    }
		
		@Override public void onPageFinished(WebView view, String url) {
			final String title = view.getTitle();

			// The header shows the page title only if that title is one of the webTitle entries;
			// otherwise it keeps param1.
			if (!StrCls.isEmpty(title) && StrCls.containsItem(title, titleList, ","))
				binding.textTitle.setText(title);
			
			if (StrCls.contains(title, "准备支付")) {
				AppData.saveCheckToken();
				// Returning here skips the VIP handling for payment pages.
				return;
			}
			
			int titleIndex = getTitleIndex(title);
			// Entry 0 of WebSuccess means VIP is cleared; any later entry means the title carries
			// key-value rights; -1 means no change.
			if (titleIndex == 0) {
				AppData.clearVip();
			}
			else if (titleIndex > 0) {
				KVCode kv = new KVCode(); kv.parse(title);
				
				String vipName = kv.getString("vipName");
				String funcRight = kv.getString("funcRight");
				String bookRight = kv.getString("bookRight");
				String movieRight = kv.getString("movieRight");
				String devices = kv.getString("bindDevice");
				
				if (!StrCls.isEmpty(vipName)) {
					AppData.setVipName(vipName);
					AppData.updateVipInfo(vipName, bookRight, movieRight, devices);
				}
				else {
					// Without a vipName, only the book rights are stored as device rights.
					AppData.setDeviceRight(bookRight);
				}
			}
		}
	};
    
    boolean isInUrlList(final String url) {
    	if (StrCls.isEmpty(inUrlList)) return false;
    	String[] ss = StrCls.split(inUrlList, "|");
    	// An entry matches the link's host[:port], or that and the start of its path up to a "/"; never other text.
    	Uri uri = Uri.parse(url);
    	// URLs without a host, such as mailto: links, never match and so open externally.
    	if (StrCls.isEmpty(uri.getHost())) return false;
    	String link = uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + uri.getPath();
    	
        for (int i = 0; i < ss.length; i++){
        	if ((link + "/").startsWith(ss[i].endsWith("/") ? ss[i] : ss[i] + "/"))
        		return true;
        }
        
        return false;
    }
    
    View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			try {
				// Sends the original URL, not the page currently shown, to openUrl.
				openUrl(param2);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    		webView.goBack();
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override protected void onDestroy() {
		if (webView != null) {
			// Blanks the page and clears history, then detaches the view from its parent before
			// destroy() and nulls the field.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.setTag(null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
    	
    	super.onDestroy();
    }

	/**
	 * Returns the position of the first WebSuccess entry found in the title, so earlier entries
	 * take precedence.
	 */
	int getTitleIndex(String title) {
		String[] ss = StrCls.split(successTitles, ",");
		
		for (int i = 0; i < ss.length; i++){
			if (StrCls.contains(title, ss[i])) {
				return i;
			}
		}

		return -1;
	}
}
