package com.oplus.questionnaire

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** The H5 page a CDP card opens: its link, under the link's title when the card asks for a title bar. */
class CdpH5Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // JavaScript is enabled for every card page this screen loads.
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        if (intent.getBooleanExtra("is_has_title_bar", false)) {
            title = intent.getStringExtra("title")
        } else {
            // Without a title bar the action bar is hidden, and the title extra is not read.
            supportActionBar?.hide()
        }
        // With no url extra, the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
