/*
 * Robolectric tests of the home screen's MainWebFragment inside a real MainActivity. The test
 * object registers on EventBus to collect WebEvents. It calls the fragment's hooks directly, or
 * through the WebView's client, to check the launcher image, how game files are served from
 * assets, the error view, the no-network dialog and notification requests.
 */
package com.obraren.game.web

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.obraren.game.MainActivity
import com.obraren.game.base.widget.CommonErrorView
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainWebFragmentTest {
    private val events = mutableListOf<WebEvent>()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var fragment: MainWebFragment

    @Subscribe
    fun onWebEvent(event: WebEvent) {
        events += event
    }

    @Before
    fun start() {
        // The game screen is the only fragment at start, so index 0 is it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fragment = controller.get().supportFragmentManager.fragments[0] as MainWebFragment
        // Registering after setup leaves out events posted during startup, so each test sees only
        // the events it causes.
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        controller.pause().stop()
    }

    /**
     * Builds a request from fixed values. By default it is a GET that is not for the main frame.
     */
    private fun request(url: String, mainFrame: Boolean = false, method: String = "GET") = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = method
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun homeShowsTheGameAndHidesTheLauncherWhenThePageHasFinished() {
        // The WebView is the first child that the fragment's setup adds to the container.
        val web = fragment.requireView().findViewById<ViewGroup>(R.id.webview_container).getChildAt(0) as WebView
        val loading = fragment.requireView().findViewById<View>(R.id.launcher_loading)
        assertEquals(R.drawable.bg_start, shadowOf(loading.background).createdFromResId)
        // The client's callback is called directly, without loading a page. It must hide the
        // launcher and post exactly one 10000 event.
        web.webViewClient.onPageFinished(web, "http://localhost:8080/index.html")
        assertEquals(View.GONE, loading.visibility)
        assertEquals(listOf(WebEvent(10000)), events)
    }

    @Test
    fun localResourcesAreServedFromAssetsOnlyForPlainGetsInThePagesFolder() {
        val game = "http://localhost:8080/game/"
        // The same file gives null before and a response after the main-frame request for the page
        // in that folder, so serving depends on a page request seen first.
        assertNull(fragment.shouldInterceptRequest(null, request(game + "img/start.png")))
        assertNull(fragment.shouldInterceptRequest(null, request(game + "index.html", mainFrame = true)))
        val response = fragment.shouldInterceptRequest(null, request(game + "img/start.png"))!!
        // The response body must equal the bytes of the asset under localres with the same
        // relative path.
        assertArrayEquals(fragment.requireContext().assets.open("localres/img/start.png").readBytes(), response.data.readBytes())
        // A file missing from the assets, a file one folder deeper and a POST all give null,
        // leaving those requests to the network.
        assertNull(fragment.shouldInterceptRequest(null, request(game + "img/none.png")))
        assertNull(fragment.shouldInterceptRequest(null, request(game + "img/x/start.png")))
        assertNull(fragment.shouldInterceptRequest(null, request(game + "img/start.png", method = "POST")))
    }

    @Test
    fun errorViewIsInflatedOnceAndItsRefreshShowsLoading() {
        fragment.showErrorView()
        // A second call must not fail. The checks below find a single refresh view.
        fragment.showErrorView()
        val refresh = fragment.requireView().findViewById<View>(R.id.error_refresh)
        val error = refresh.parent as CommonErrorView
        assertEquals(View.VISIBLE, error.visibility)
        // A tap on refresh turns the view into its loading state, which still counts as visible.
        refresh.performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, refresh.visibility)
        assertEquals(View.VISIBLE, error.findViewById<View>(R.id.error_loading).visibility)
        fragment.hideErrorView()
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun noNetworkDialogReloadsOnConfirmAndIsNotShownOnceFinishing() {
        fragment.showErrorView()
        fragment.showNoNetworkDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // Confirming dismisses the dialog, and the reload then takes the online path and hides the
        // error view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, (fragment.requireView().findViewById<View>(R.id.error_refresh).parent as View).visibility)
        controller.get().finish()
        // Once the activity is finishing, the call leaves the dialog hidden.
        fragment.showNoNetworkDialog()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notificationRequestIsPostedAsWebEvent() {
        val json = JSONObject().put("title", "签到提醒")
        // The expected event holds the same JSONObject instance, because JSONObject keeps identity
        // equality and a copy would not match.
        fragment.createNotification(json)
        assertEquals(listOf(WebEvent(10001, json)), events)
    }
}
