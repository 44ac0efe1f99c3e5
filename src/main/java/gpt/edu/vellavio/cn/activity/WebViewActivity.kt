/*
 * Opens a web page inside the app. start packs the URL and the title into the launching Intent.
 * initView reads them back, titles the app bar, makes its back button close the screen, and loads
 * the URL into the WebView.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityWebviewBinding

/**
 * Shows a web page (agreements, policies) under an app bar with the given title.
 */
class WebViewActivity : BaseActivity<ActivityWebviewBinding>(R.layout.activity_webview) {

    companion object {
        /**
         * start and initView share these keys, so renaming one on only one side leaves the page
         * blank or the bar untitled.
         */
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing extra becomes an empty string, so a launch without a title shows an empty bar
        // instead of failing.
        binding.appBar.setTitle(intent.getStringExtra(EXTRA_TITLE).orEmpty())
        binding.appBar.setOnBackClickListener { finish() }
        binding.webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }
}
