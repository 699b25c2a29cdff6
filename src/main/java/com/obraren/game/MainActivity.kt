/*
 * Builds the home screen. It reads the question bank from the questions.json asset with Gson, then
 * makes the game screen, a quiz screen for each of the two categories and the wrong-book screen
 * from all category names. It wires four bottom tabs to select, which runs one synchronous
 * fragment transaction: it adds the chosen screen on first use and otherwise shows it, and it
 * hides every other added screen. While the activity is started, it listens on EventBus and turns
 * a game's notification request into a system notification.
 */
package com.obraren.game

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import com.drameno.page_chaofandati.bean.QwwdBean
import com.drameno.page_chaofandati.fragment.QuestionsAndAnswersFragment
import com.drameno.page_chaofandati.fragment.ReviewQuestionsFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obraren.game.web.MainWebFragment
import com.obraren.game.web.WebEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The launcher: the game home and the quiz screens under a bottom bar of four tabs. Each screen is
 * created once and then shown or hidden, so the game is not reloaded on a switch.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var fragments: List<Fragment>
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screens are built anew from the assets below, so none is restored: the quiz screens
        // take their lists in the constructor and could not be re-created without them.
        super.onCreate(null)
        setContentView(R.layout.activity_main)
        // The anonymous TypeToken subclass keeps the generic map type that erasure would drop, so
        // Gson builds QwwdBean lists and not raw maps.
        val type = object : TypeToken<Map<String, MutableList<QwwdBean>>>() {}.type
        val questions: Map<String, MutableList<QwwdBean>> =
            assets.open("questions.json").reader().use { Gson().fromJson(it, type) }
        // getValue throws NoSuchElementException when a key is missing, so the asset must hold
        // both category keys.
        val quiz = questions.getValue("趣味问答")
        val health = questions.getValue("健康问答")
        fragments = listOf(
            MainWebFragment(),
            QuestionsAndAnswersFragment(quiz, 0),
            QuestionsAndAnswersFragment(health, 1),
            ReviewQuestionsFragment((quiz + health).mapTo(mutableListOf()) { it.name })
        )
        // select(i) indexes both tabs and fragments, so this id order must match the fragment
        // order above.
        tabs = listOf(R.id.tab_home, R.id.tab_fun, R.id.tab_health, R.id.tab_review).map { findViewById(it) }
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        select(0)
        // POST_NOTIFICATIONS became a runtime permission in API 33. Older versions need no
        // request.
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
    }

    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            tabs[i].setTextColor(Color.parseColor(if (i == index) "#FF26A69A" else "#FF666666"))
            when {
                // The screen is added only on its first selection, so at start only the game
                // screen exists.
                i == index && !fragment.isAdded -> transaction.add(R.id.container, fragment)
                i == index -> transaction.show(fragment)
                // Screens never added are left alone. Hiding keeps the game page alive instead of
                // destroying its view.
                fragment.isAdded -> transaction.hide(fragment)
            }
        }
        // commitNow applies the transaction before returning, so isAdded is already current on the
        // next tab click.
        transaction.commitNow()
    }

    override fun onStart() {
        super.onStart()
        // Events reach the activity only between onStart and onStop, and onStop unregisters so the
        // process-wide default bus holds no stopped activity.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * 10001 is the game's request for a notification, with its title and content in the JSON.
     */
    @Subscribe
    fun onWebEvent(event: WebEvent) {
        val json = event.json
        if (event.code != 10001 || json == null) return
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist from API 26. Creating one with an existing id does not
            // add a second.
            manager.createNotificationChannel(NotificationChannel("game", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(this, "game")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(json.optString("title"))
            .setContentText(json.optString("content"))
            .build()
        // The fixed id makes a new request replace the notification shown before.
        manager.notify(10001, notification)
    }
}
