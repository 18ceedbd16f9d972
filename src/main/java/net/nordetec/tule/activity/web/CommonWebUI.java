/*
 * Shows a news detail web page in a WebView, with a title bar, a load-progress bar, a share action
 * and two ways to open the comment screen. onCreate sets the layout and then calls init, which
 * resolves the page URL and the news id from the intent. It then calls initView, which binds the
 * views, configures the WebView and ends in initData, which loads the URL and installs the swipe
 * listener. The news id read in init is reused by both the leftward swipe and the comment button,
 * and progressbar is shared with the chrome client's progress callbacks.
 */
package net.nordetec.tule.activity.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.share.ShareHelperFactory;

public class CommonWebUI extends BaseActivity {

    public static final String TAG = CommonWebUI.class.getSimpleName();
    private String loadUrl = null;
    private boolean isFirst = true;
    private String newsId;

    /**
     * Uses the "weburl" extra when present; otherwise the URL comes from CommenApi for the
     * "intent_travelId" extra. newsId is read first because the fallback needs it, and it is null
     * when that extra is absent.
     */
    public void init() {
	loadUrl = getIntent().getStringExtra("weburl");
	newsId = getIntent().getStringExtra("intent_travelId");
	if (loadUrl == null) {
	    loadUrl = new CommenApi(context).getNewsDetailURL(newsId);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.web_ui_common);
	// init must come before initView, since initView ends in initData, which loads loadUrl.
	init();
	initView();
    }

    public void initView() {
	detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
	title = (TextView) findViewById(R.id.tv_title);
	right = (TextView) findViewById(R.id.tv_right);
	showDetailsOperation();
	hideDetailsRight();
	showDetailsTitle();
	title.setText("新闻详情");

	// Download and collect icons are hidden on this screen; share and comment are handled in
	// onClick.
	detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
	detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
	right.setText(getString(R.string.raider_comment));

	webview = (WebView) findViewById(R.id.webview);
	progressbar = (ProgressBar) findViewById(R.id.processBar);
	fl_view = findViewById(R.id.fl_view);
	// progressbar is bound just above because the chrome client set up here writes to it on every
	// progress event.
	initWebView(webview);
	initData();
    }

    /**
     * Finger position recorded on ACTION_DOWN; only currX is used to measure the swipe on
     * ACTION_UP.
     */
    float currX, currY;

    public void initData() {
	webview.loadUrl(loadUrl);
	// A leftward swipe opens the comment page
	webview.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    currX = event.getX();
		    currY = event.getY();
		    break;
		case MotionEvent.ACTION_UP:
		    // move is positive when the finger travels left: down at x=600 and up at x=400 gives
		    // 200, which lies in (150, 5000), so comments open with type "14". A rightward swipe
		    // gives a negative value and falls through.
		    float move = currX - event.getX();
		    if (move > 150 && move < 5000) {
			TUIManager.toCommonCommentUI(context, newsId, "14");
			return true;
		    }
		    break;
		}
		// Returning false leaves the event to the WebView, so scrolling and link taps keep
		// working; only a qualifying swipe is consumed.
		return false;
	    }
	});
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webview) {
	WebSettings setting = webview.getSettings();
	// JavaScript, DOM storage and script-opened windows are on; zoom is off; wide viewport plus
	// overview mode lay the page out at screen width.
	setting.setJavaScriptEnabled(true);
	setting.setJavaScriptCanOpenWindowsAutomatically(true);
	setting.setDomStorageEnabled(true);
	setting.setSupportZoom(false);
	setting.setBuiltInZoomControls(false);
	setting.setUseWideViewPort(true);
	setting.setLoadWithOverviewMode(true);

	webview.setWebViewClient(new WebViewClient() {
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogUtil.d(TAG, "onPageStarted: url:" + view.getUrl());
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LogUtil.d(TAG, "onPageFinished: url:" + view.getUrl());
	    }
	});

	webview.setWebChromeClient(new WebChromeClient() {
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar is hidden after a 10 ms post on handler. When a new load reports 0 it is
		// shown again.
		progressbar.setProgress(newProgress);
		LogUtil.d(TAG, "onProgressChanged:" + newProgress + " url:" + view.getUrl());
		if (newProgress == 100) {
		    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    progressbar.setVisibility(View.GONE);
			}
		    }, 10);
		} else if (newProgress == 0) {
		    progressbar.setVisibility(View.VISIBLE);
		}
	    }

	    @Override
	    public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	    }

	});

    }

    private WebView webview;
    ProgressBar progressbar;
    Handler handler = new Handler();
    private View fl_view;

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.back:
	    finish();
	    MyApplication.leftOut(this);
	    break;
	case R.id.iv_share: {
	    ShareHelperFactory.showShare(context, "新闻资讯", null, loadUrl);
	    break;
	}
	case R.id.iv_comment:
	    TUIManager.toCommonCommentUI(context, newsId, "14");
	    break;

	}
	// Reached for every click, including those handled above.
	super.onClick(view);
    }

    @Override
    protected void onResume() {
	super.onResume();
	isFirst = true;
    }
}
