/*
 * Hosts the game web page inside a GameWebFragment and supplies its containers, launch cover,
 * error view and no-network dialog. Launch and notification events go out through EventBus as
 * WebEvent codes. The main work is in shouldInterceptRequest: a main-frame request records the
 * page URL, and later GET requests under that URL's directory are answered from bundled assets
 * under localres when a matching file exists. The error view and the dialog are built on first
 * show, then reused, and both retry by calling reload.
 */
package com.obraren.game.web

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import com.relax.game.business.fragment.GameWebFragment
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.obraren.game.base.widget.CommonErrorView
import com.obraren.game.base.widget.NoNetworkDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.net.URLConnection

class MainWebFragment : GameWebFragment(R.layout.fragment_main_web) {

    private var mLauncherLoading: FrameLayout? = null

    /**
     * 错误提示页面
     */
    private var mErrorViewStub: ViewStub? = null
    private var mErrorView: CommonErrorView? = null

    /**
     * 无网络弹窗
     */
    private var mNoNetworkDialog: NoNetworkDialog? = null

    /**
     * 信息流广告容器
     */
    private var mFeedAdContainer: ViewGroup? = null

    private var mWebViewContainer: ViewGroup? = null

    /**
     * Looks up the view once and caches it. Before the fragment view exists it returns null, and
     * the next call tries again.
     */
    override fun getFeedAdContainer(): ViewGroup? {
        if (mFeedAdContainer == null) {
            mFeedAdContainer = view?.findViewById(R.id.feed_ad_container)
        }
        return mFeedAdContainer
    }

    override fun getWebViewContainer(): ViewGroup? {
        if (mWebViewContainer == null) {
            mWebViewContainer = view?.findViewById(R.id.webview_container)
        }
        return mWebViewContainer
    }

    override fun hideVideoView() {
    }

    override fun createNotification(jsonObject: JSONObject) {
        // Code 10001 carries the JSON payload. Code 10000 is posted without one when the launch
        // finishes.
        EventBus.getDefault().post(WebEvent(10001, jsonObject))
    }

    override fun initView() {
        super.initView()
        mErrorViewStub = view?.findViewById(R.id.view_stub_error)

        mLauncherLoading = view?.findViewById(R.id.launcher_loading)
        // The background drawable is looked up by name at run time. Any exception is printed and
        // ignored, so the cover keeps its current look.
        mLauncherLoading?.let {
            try {
                it.setBackgroundResource(
                    resources.getIdentifier(
                        "bg_start",
                        "drawable", context?.packageName
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    override fun finishGameLaunch() {
        super.finishGameLaunch()
        mLauncherLoading?.visibility = View.GONE
        // 首页游戏加载完毕隐藏loading父布局
        EventBus.getDefault().post(WebEvent(10000))

    }

    override fun getRootView(): View? {
        return view
    }


    /**
     * Set by each main-frame request. Sub-resource requests take their base path from it.
     */
    private var h5Url: String = ""

    private val TAG = MainWebFragment::class.java.simpleName

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return try {
            if (request?.isForMainFrame == true) {
                h5Url = request.url.toString()
                super.shouldInterceptRequest(view, request)
            } else {
                val url = request?.url.toString()
                // The base is everything before index.html, so a page at .../game/index.html gives
                // .../game/. If h5Url has no index.html, indexOf returns -1, substring throws, and
                // the catch below takes over.
                val homeUrl = h5Url.substring(0, h5Url.indexOf("index.html"))
                LocalResLog.log("webview_localres", "H5资源加载链接：$url 请求方式：${request?.method.toString()}")
                if (url.startsWith(homeUrl) && !url.contains("index.html") && request?.method.toString() == "GET") {
                    val resPath = url.removePrefix(homeUrl)
                    var pathName = "localres"
                    // Only one directory level is split off. For img/a.png the code lists
                    // localres/img and checks for a.png. For a.png it lists localres itself.
                    val lastResPath = if (resPath.indexOf("/") < 0) resPath else {
                        //分层级（或为文件夹、文件）
                        val secondFloorPath = resPath.substring(0, resPath.indexOf("/"))
                        pathName += "/$secondFloorPath"
                        resPath.removePrefix(pathName.removePrefix("localres/") + "/")
                    }
                    val list = resources.assets.list(pathName)
                    if (list?.contains(lastResPath) == true) {
                        // The response reads from the open asset stream. The MIME type is guessed
                        // from the stream's leading bytes and can be null.
                        val inputStream = resources.assets.open("localres/$resPath")
                        val type = URLConnection.guessContentTypeFromStream(inputStream)
                        LocalResLog.log("webview_localres", "替换本地链接：localres/$resPath")
                        WebResourceResponse(type, "UTF-8", inputStream)
                    } else {
                        super.shouldInterceptRequest(view, request)
                    }
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LocalResLog.log("webview_localres", "地址路径异常")
            super.shouldInterceptRequest(view, request)
        }
    }

    override fun showVideoView() {
    }

    override fun showErrorView() {
        if (mErrorView == null) {
            // The stub is inflated only once. Its refresh button reloads the page and shows a
            // loading state until the page answers.
            mErrorView = mErrorViewStub?.inflate() as CommonErrorView
            mErrorView!!.setRefreshButtonClickListener {
                this.reload()
                mErrorView?.showLoading()
            }
        }
        mErrorView?.show()
    }

    override fun hideErrorView() {
        mErrorView?.hide()
    }

    override fun showNoNetworkDialog() {
        // Does nothing unless isActivityRunning reports true, so no dialog is built or shown for a
        // host that is not running.
        if (!isActivityRunning()) {
            return
        }
        if (mNoNetworkDialog == null) {
            // Created once and kept. Its confirm button triggers reload.
            mNoNetworkDialog = NoNetworkDialog(requireActivity())
                .confirmClickCallback {
                    this.reload()
                }
        }
        mNoNetworkDialog?.showDialog()
    }

    override fun playNextVideo() {
    }

    override fun playLastVideo() {
    }

    override fun pauseVideo() {
    }

    override fun resumeVideo() {
    }

    override fun reload() {
        super.reload()
    }

    override fun setUserGenderVideoType(userGender: String) {

    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun reportAnswer(index: Int) {

    }

    override fun setVideoQuestionListener(callback: VideoQuestionListener) {

    }


}
