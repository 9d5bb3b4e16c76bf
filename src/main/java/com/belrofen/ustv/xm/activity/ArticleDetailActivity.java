/*
 * Shows one article in a WebView, with its id and title taken from the launching intent. It first
 * looks for a cached HTML file named after the id in the app files dir. If that file is missing or
 * empty, it fetches the article through ArticleApi, renders it and writes the content back to the
 * cache. Rendering passes the HTML through HtmlImageFitter, and when the page finishes loading a
 * script also caps the width of every image.
 */
package com.belrofen.ustv.xm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.zenrovel.lib.common.bus.events.NetworkChangedEvent;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.utils.FileUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.belrofen.ustv.xm.R;
import com.belrofen.ustv.xm.network.ArticleApi;
import com.belrofen.ustv.xm.util.HtmlImageFitter;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleDetailActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWeb;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public void init(Bundle savedInstanceState) {
        // A missing id becomes 0, which then looks for article-0.html and requests article 0.
        int id = this.getIntent().getIntExtra("id", 0);
        setupToolbar(this.getIntent().getStringExtra("title"));
        String html = null;
        String cachePath = getCachePath(id);
        if (new File(cachePath).exists()) {
            html = FileUtils.readFile(cachePath);
            Logger.log("use cache");
        }
        // An existing but empty cache file counts as no cache and still triggers a network load.
        if(TextUtils.isEmpty(html)){
            loadArticle(id);
        }else {
            loadHtml(mWeb, html);
        }
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void setupToolbar(String title){
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String getCachePath(int id) {
        StringBuilder sb = new StringBuilder();
        // For example, id 42 gives <filesDir>/cache/article-42.html.
        sb.append(FileUtils.getAppFilesDir()).append("/cache/").append("article-").append(id).append(".html");
        return sb.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @SuppressLint("CheckResult")
    private void loadArticle(int id) {
        // The request is bound to the activity lifecycle, so its callback does not run once the
        // activity is gone. Errors are only printed, which leaves the WebView blank.
        ArticleApi.getInstance()
            .getArticle(id)
            .compose(this.bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((detail) -> {
                if (detail != null) {
                    loadHtml(mWeb, detail.content);
                    // The cache file is named by detail.id from the response, not the requested
                    // id. If the two differ, opening the requested id again finds no cache.
                    FileUtils.writeStringToFile(detail.content, this.getCachePath(detail.id), true);
                }
            }, (e) -> e.printStackTrace());
    }

    private void loadHtml(WebView webView, String html) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript must stay on, or the image script injected in onPageFinished has no effect.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);

        String content = HtmlImageFitter.fitImages(html);
        // The script waits for onPageFinished because it needs the img elements to already exist
        // in the loaded document. A new client is set on every call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                injectImageScaling(webView);
            }
        });
        // Given with a base URL, the data is taken as it is, so '#' and '%' in the text stay.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /**
     * Puts inline max-width 100% and height auto on every img, on top of the width and height
     * attributes HtmlImageFitter set.
     */
    private void injectImageScaling(WebView webView){
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];   "
                + "    img.style.maxWidth = \"100%\"; img.style.height = \"auto\";  "
                + "}" + "})()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetworkChangedEvent event) {

    }
}
