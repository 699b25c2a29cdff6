// Stand-in for the game SDK's GameWebFragment (no registry serves it): hosts the game page in
// Tencent's X5 WebView; the SDK's ads and video are not rebuilt, so their members are left abstract.
package com.relax.game.business.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.obraren.game.web.R
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONObject

abstract class GameWebFragment(layoutId: Int) : Fragment(layoutId) {
    interface VideoQuestionListener

    private var webView: WebView? = null
    private var failed = false

    abstract fun getFeedAdContainer(): ViewGroup?
    abstract fun getWebViewContainer(): ViewGroup?
    abstract fun getRootView(): View?
    abstract fun createNotification(jsonObject: JSONObject)
    abstract fun showErrorView()
    abstract fun hideErrorView()
    abstract fun showNoNetworkDialog()
    abstract fun showVideoView()
    abstract fun hideVideoView()
    abstract fun playNextVideo()
    abstract fun playLastVideo()
    abstract fun pauseVideo()
    abstract fun resumeVideo()
    abstract fun setUserGenderVideoType(userGender: String)
    abstract fun setUserAgeVideoType(userAge: String)
    abstract fun reportAnswer(index: Int)
    abstract fun setVideoQuestionListener(callback: VideoQuestionListener)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    open fun initView() {
        val web = WebView(requireContext())
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?) =
                this@GameWebFragment.shouldInterceptRequest(view, request)

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!failed) hideErrorView()
                finishGameLaunch()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) {
                    failed = true
                    showErrorView()
                }
            }
        }
        // The game page calls window.game.createNotification(json) to ask for a notification.
        web.addJavascriptInterface(object {
            @JavascriptInterface
            fun createNotification(json: String) = this@GameWebFragment.createNotification(JSONObject(json))
        }, "game")
        getWebViewContainer()?.addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = web
        reload()
    }

    open fun finishGameLaunch() {
    }

    open fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null

    /**
     * Loads the game page and hides the error view, or shows the no-network dialog when offline.
     */
    open fun reload() {
        if (isOnline()) {
            failed = false
            hideErrorView()
            webView?.loadUrl(getString(R.string.game_url))
        } else {
            showNoNetworkDialog()
        }
    }

    fun isActivityRunning(): Boolean = activity?.isFinishing == false

    private fun isOnline(): Boolean {
        val network = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return network.activeNetworkInfo?.isConnected == true
    }
}
