/*
 * initView sets up the WebView with JavaScript on and the app's JsWebViewClient, drives the
 * progress bar from the page's load progress, and starts loadPage. loadPage reads the address from
 * the online config on an io thread and loads it on the main thread. onDestroyView destroys the
 * WebView and drops both view references; the later callbacks cope with that, since onNext checks
 * mWebView for null and the progress callback catches the failure.
 */
package com.brasara.emoji.nav.rings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brasara.emoji.R;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.statistics.Statistics;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.web.JsWebViewClient;
import com.onlineconfig.OnlineConfig;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rings tab: a web page whose address is the online-config value "rings_url", with a progress
 * bar while it loads.
 */
public class RingsFragment extends BaseFragment {

    private static final String RINGS_URL_KEY = "rings_url";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static RingsFragment newInstance() {
        return new RingsFragment();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.rings_fragment;
    }

    @Override
    protected void initView(View contentView) {
        mWebView = (WebView) contentView.findViewById(R.id.rings_web_view);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.rings_progress);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new JsWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The page may still report progress after the view is gone; that is reported,
                // not thrown.
                try {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the bar is hidden. Any lower value, such as a new load starting,
                    // shows it again.
                    mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    // The failure is sent to statistics, with its toString under "exception", and
                    // is otherwise ignored.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("exception", e.toString());
                    Statistics.webfragmentProgressBug(view.getContext(), hashMap);
                }
            }
        });
        // OnlineConfig gets the application context rather than the activity's context.
        loadPage(contentView.getContext().getApplicationContext());
    }

    /**
     * Asks the online config for the page off the main thread, then loads it.
     */
    private void loadPage(final Context context) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return OnlineConfig.getConfigParams(context, RINGS_URL_KEY);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // A null or empty value loads nothing and leaves the page blank. A view
                        // destroyed in the meantime is skipped as well.
                        if (mWebView != null && !TextUtils.isEmpty(url)) {
                            mWebView.loadUrl(url);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, a late progress callback throws on the null bar and ends up in the catch
        // block above.
        mProgressBar = null;
        if (mWebView != null) {
            // The field is nulled after destroy so that a late onNext from loadPage skips loading.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
