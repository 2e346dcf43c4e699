/*
 * Shows one web page in its own activity. onCreate reads the url, title and fullscreen extras from
 * the launching intent. setupWebView then builds a QYWebviewCorePanel, adds it to the layout's
 * secondLayout and loads the url. The header in firstLayout holds a title text and a close image;
 * it is hidden in fullscreen, and TitleCallback replaces its text with page titles as they arrive.
 * Pause, resume, destroy and activity results are passed on to the panel, so webviewPanel must be
 * created in onCreate before any of those callbacks run.
 */
package com.velreren.jalronia.ui.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import com.velreren.baselib.immersion.ImmersionHelper
import com.velreren.baselib.utils.StringUtils2
import app.childmode.BackDelegate
import app.ui.binding.ItemHeaderBinding
import org.velreren.speaker.util.BuildConfigUtils
import java.lang.ref.WeakReference

class WebViewActivity : AppCompatActivity() {
    private val tag = "jalronia#WebViewActivity"
    /**
     * An empty string means the intent had no url extra; setupWebView then loads nothing.
     */
    private var url: String = ""
    /**
     * An empty string leaves the header text as the layout defines it until the page reports a
     * title.
     */
    private var title: String = ""
    private var fullscreen: Boolean = false

    /**
     * Assigned in setupWebView during onCreate; every lifecycle forwarder below dereferences it.
     */
    private lateinit var webviewPanel: QYWebviewCorePanel

    private var speakerHelper: BackDelegate? = null

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun setupWebView(binding: ItemHeaderBinding) {
        webviewPanel = QYWebviewCorePanel(this, this)
        webviewPanel.setCatchJSError(false)

        val builder = CommonWebViewConfiguration.Builder()
        builder.setTitleBarVisible(false)
        builder.setImmersionMode(true)
        webviewPanel.setWebViewConfiguration(builder.build())

        // The callback holds the title TextView only through a weak reference, so it does not keep
        // the header view alive on its own.
        webviewPanel.mCallback = TitleCallback(binding.textView)
        binding.secondLayout.addView(webviewPanel, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        // Fullscreen only hides the header; the panel still fills secondLayout in both cases.
        if (fullscreen) {
            binding.firstLayout.visibility = View.GONE
        } else {
            binding.firstLayout.visibility = View.VISIBLE
        }

        // Created only when the channel check passes; otherwise speakerHelper stays null.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            speakerHelper = BackDelegate(this)
        }

        if (url.isNotEmpty()) {
            webviewPanel.loadUrl(url)
        }
        // The intent title is set right after loading starts, and onTitleChange can replace it
        // later with a non-empty page title.
        if (title.isNotEmpty()) {
            binding.textView.text = title
        }
        binding.imageView.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun applyImmersion() {
        ImmersionHelper.with(this)
            .statusBarDarkFont(true, 18)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webviewPanel.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ItemHeaderBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        applyImmersion()
        // Missing extras fall back to empty strings and false, so setupWebView never sees null
        // values.
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        fullscreen = intent.getBooleanExtra("fullscreen", false)
        // Must run after the three extras are read, because setupWebView decides what to load and
        // show from them.
        setupWebView(binding)
    }

    override fun onDestroy() {
        super.onDestroy()
        webviewPanel.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed: it steps back in the page history while possible, and finishes
        // the activity once none is left. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webviewPanel.isCanGoBack) {
                webviewPanel.goBack()
            } else {
                finish()
            }
            return true
        }

        return false
    }

    override fun onPause() {
        super.onPause()
        webviewPanel.onPause()
    }

    override fun onResume() {
        super.onResume()
        webviewPanel.onResume()
    }

    class TitleCallback(textView: TextView) : QYWebviewCorePanel.Callback {
        /**
         * Weak, so an update arriving after the view is gone is simply dropped.
         */
        private val titleView: WeakReference<TextView> = WeakReference(textView)

        /**
         * Only onTitleChange does any work; the other callbacks are empty.
         */
        override fun loadResource(webview: WebView?, url: String?) {
        }

        override fun onProgressChange(panel: QYWebviewCorePanel, progress: Int) {
        }

        override fun onTitleChange(panel: QYWebviewCorePanel, title: String) {
            Log.d("TitleCallback", title)
            val view = titleView.get()
            // Empty titles are ignored, so the intent title or the last page title stays visible.
            if (view != null && !StringUtils2.isEmpty(title)) {
                view.text = title
            }
        }

        override fun pageFinished(panel: QYWebviewCorePanel, webview: WebView, url: String) {
        }

        override fun pageStarted(panel: QYWebviewCorePanel, webview: WebView, url: String?, icon: Bitmap?) {
        }

        override fun receivedError(webview: WebView, errorCode: Int, description: String, url: String) {
        }
    }
}
