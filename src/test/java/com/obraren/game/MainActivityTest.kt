/*
 * Robolectric tests of the launcher built from the real assets. One test walks the four tabs,
 * saves a PNG of the window for each, and checks which screens show, which hide and how many rows
 * they hold. The other posts a game notification request through EventBus. Native graphics mode
 * lets draw produce real pixels for the screenshots.
 */
package com.obraren.game

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obraren.game.web.MainWebFragment
import com.obraren.game.web.WebEvent
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starting the app: launches MainActivity and writes what each tab shows to target/tab-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity. setup runs it
     * to resumed, which registers it on EventBus.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun stop() {
        // Stopping unregisters the activity from the shared default bus, so posts in later tests
        // do not reach it.
        controller.pause().stop()
    }

    private fun screenshot(name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. If the target folder does not exist,
        // opening the stream throws.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun startsOnTheGameAndEachTabShowsItsScreen() {
        val fragments = { activity.supportFragmentManager.fragments }
        // At start only the game screen is added, so single() finds exactly one fragment.
        val home = fragments().single() as MainWebFragment
        screenshot("tab-0")
        for ((i, tab) in listOf(R.id.tab_fun, R.id.tab_health, R.id.tab_review).withIndex()) {
            activity.findViewById<View>(tab).performClick()
            // Runs queued main-looper work so the new screen is laid out before the screenshot.
            shadowOf(activity.mainLooper).idle()
            screenshot("tab-${i + 1}")
            // The fragment manager lists screens in the order they were added. That matches the
            // tab index here because the tabs are clicked left to right.
            assertTrue(fragments()[i + 1].isVisible)
            assertTrue(home.isHidden)
        }
        val count = { i: Int -> fragments()[i].requireView().findViewById<RecyclerView>(R.id.recy).adapter!!.itemCount }
        assertEquals(listOf(4, 5), listOf(count(1), count(2)))
        // The wrong book has one tab per category, and 4 plus 5 gives 9.
        assertEquals(9, fragments()[3].requireView().findViewById<TabLayout>(R.id.tab).tabCount)
        activity.findViewById<View>(R.id.tab_home).performClick()
        // Going back home shows the first game screen again instead of building a new one.
        assertSame(home, fragments()[0])
        assertTrue(home.isVisible && fragments()[3].isHidden)
        controller.recreate()
        // onCreate drops the saved state, so after recreation only the fresh game screen is added.
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun gameNotificationRequestIsShown() {
        // EventBus delivers a post on the posting thread by default, so the notification exists
        // once post returns.
        EventBus.getDefault().post(WebEvent(10001, JSONObject().put("title", "签到提醒").put("content", "今天还没有签到")))
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("签到提醒", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("今天还没有签到", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
