/*
 * Robolectric tests of the quiz screens and the record store. Each test hosts a fragment in a bare
 * AppCompatActivity or starts an activity from an Intent, clicks rows, and then checks row
 * colours, texts, started Intents and what QwwdRecordStore holds. Records live in
 * SharedPreferences, so tests set state through the store before building a screen and read it
 * back after clicks. dto(n) gives question n whose answer is B. Its third option has no text, and
 * the tests expect only two rows, so the first row is a wrong pick and the second a right one.
 */
package com.drameno.page_chaofandati

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.ClickViewIdsDefault
import com.chad.library.adapter.base.provider.LongClickViewIdsDefault
import com.drameno.page_chaofandati.activity.OptionListActivity
import com.drameno.page_chaofandati.activity.QwwdDetailActivity
import com.drameno.page_chaofandati.activity.WrongDetailActivity
import com.drameno.page_chaofandati.adapter.stateColor
import com.drameno.page_chaofandati.bean.QwwdBean
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import com.drameno.page_chaofandati.fragment.QuestionsAndAnswersFragment
import com.drameno.page_chaofandati.fragment.ReviewQuestionsFragment
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.QwwdRecordStore

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun dto(no: Int) = QwwdContentDTO(no, "题$no", listOf(listOf("A", "甲"), listOf("B", "乙"), listOf("C")), "B")

    /**
     * A RecyclerView creates child rows only after measure and layout. The fixed 480 by 4000 box
     * lays out every row of these short lists, and calling this again picks up rows rebound since
     * the last call.
     */
    private fun rows(recy: RecyclerView): List<View> {
        recy.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recy.layout(0, 0, 480, 4000)
        return (0 until recy.childCount).map { recy.getChildAt(it) }
    }

    /**
     * The cast holds because the adapters colour rows with setBackgroundColor, which installs a
     * ColorDrawable.
     */
    private fun colors(recy: RecyclerView) = rows(recy).map { (it.background as ColorDrawable).color }

    /**
     * Advances the main looper clock and runs delayed work due within ms. The 500 ms steps pass
     * the pause the screens take after an answer.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each call pops one Intent from the started-activity queue, so calls must follow the clicks
     * one for one.
     */
    private fun nextStarted() = shadowOf(context).nextStartedActivity

    /**
     * setup brings the activity to resumed, and commitNow attaches the fragment before returning,
     * so requireView works at once.
     */
    private fun host(fragment: Fragment) = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also {
        it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * setClass fills the component, so Robolectric builds that activity with the test's extras.
     */
    private fun <T : AppCompatActivity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().get()

    @Test
    fun categoryListShowsCountsOpensQuizAndRefreshes() {
        // No progress is saved for this category, so the row shows 0 done out of 2.
        val fragment = QuestionsAndAnswersFragment(mutableListOf(QwwdBean("科技类", mutableListOf(dto(1), dto(2)))), 0)
        val controller = host(fragment)
        val view = fragment.requireView()
        assertEquals(R.mipmap.qwwd_bg, shadowOf(view.findViewById<ImageView>(R.id.img).drawable).createdFromResId)
        val recy = view.findViewById<RecyclerView>(R.id.recy)
        val row = rows(recy)[0]
        assertEquals("科技类", row.findViewById<TextView>(R.id.item_qwwd_type).text.toString())
        assertEquals("已答题数 :0", row.findViewById<TextView>(R.id.item_qwwd_complete_count).text.toString())
        assertEquals("总答题数2", row.findViewById<TextView>(R.id.item_qwwd_total_count).text.toString())
        assertEquals(R.mipmap.keji, shadowOf(row.findViewById<ImageView>(R.id.item_qwwd_img).drawable).createdFromResId)
        // Tapping the answer button must start the detail screen with the category title and the
        // full question list as extras.
        row.findViewById<View>(R.id.to_anser).performClick()
        val intent = nextStarted()
        assertEquals(QwwdDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("科技类", intent.getStringExtra("QwwdTitle"))
        assertEquals(listOf(dto(1), dto(2)), intent.getSerializableExtra("QwwdContent"))
        QwwdRecordStore.saveProgress(context, "科技类", 1)
        // Progress saved behind the fragment's back shows only after pause and resume, so the list
        // is re-read on resume.
        controller.pause().resume()
        assertEquals("已答题数 :1", rows(recy)[0].findViewById<TextView>(R.id.item_qwwd_complete_count).text.toString())

        // Passing 1 instead of 0 switches the header image, and an empty category list still
        // builds.
        val health = QuestionsAndAnswersFragment(mutableListOf(), 1)
        host(health)
        assertEquals(R.mipmap.jkwd_bg, shadowOf(health.requireView().findViewById<ImageView>(R.id.img).drawable).createdFromResId)
    }

    @Test
    fun quizResumesAtSavedIndexMarksRecordsAndWraps() {
        // A saved 3 on two questions shows the second question. After one answer the saved index
        // is 2 and the first question shows: the wrap in the test's name.
        QwwdRecordStore.saveProgress(context, "科技类", 3)
        val activity = start(QwwdDetailActivity::class.java,
            Intent().putExtra("QwwdContent", arrayListOf(dto(1), dto(2))).putExtra("QwwdTitle", "科技类"))
        val topic = activity.findViewById<TextView>(R.id.topic)
        val recy = activity.findViewById<RecyclerView>(R.id.recy)
        assertEquals("2,题2", topic.text.toString())
        rows(recy)[0].performClick()
        // The wrong pick records question 2 as wrong. The later check of the right list shows that
        // this second click records nothing more.
        rows(recy)[1].performClick()
        assertEquals(listOf(stateColor(-1), stateColor(1)), colors(recy))
        assertEquals(listOf(dto(2)), QwwdRecordStore.getWrongList("科技类", context))
        // After the pause the screen moves on, saves the new index and repaints every option
        // plain.
        idle(500)
        assertEquals(2, QwwdRecordStore.getSavedIndex(context, "科技类"))
        assertEquals("1,题1", topic.text.toString())
        assertEquals(listOf(stateColor(0), stateColor(0)), colors(recy))
        rows(recy)[1].performClick()
        assertEquals(listOf(stateColor(0), stateColor(1)), colors(recy))
        // A right pick stores the question in the right list.
        assertEquals(listOf(dto(1)), QwwdRecordStore.getCorrectList("科技类", context))
        activity.findViewById<View>(R.id.text).performClick()
        assertEquals(OptionListActivity::class.java.name, nextStarted().component!!.className)
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
        // No title extra is given, and the empty list shows the placeholder text in place of a
        // question.
        val empty = start(QwwdDetailActivity::class.java, Intent().putExtra("QwwdContent", arrayListOf<QwwdContentDTO>()))
        assertEquals("暂时没有题目", empty.findViewById<TextView>(R.id.topic).text.toString())
    }

    @Test
    fun answerSheetColoursQuestionsByRecordsAndOpensRetry() {
        // Question 1 ends up in both lists, question 2 only in the wrong list and question 3 in
        // neither. The expected colours show that right beats wrong and that an unrecorded
        // question stays plain.
        QwwdRecordStore.recordRight("常识类", dto(1), context)
        QwwdRecordStore.recordWrong("常识类", dto(1), context)
        QwwdRecordStore.recordWrong("常识类", dto(2), context)
        val activity = start(OptionListActivity::class.java,
            Intent().putExtra("qwwdList", arrayListOf(dto(1), dto(2), dto(3))).putExtra("QwwdTitle", "常识类"))
        val recy = activity.findViewById<RecyclerView>(R.id.recy)
        assertEquals(listOf(stateColor(1), stateColor(-1), stateColor(0)), colors(recy))
        // Tapping a row opens the retry screen for that question, passing its category title
        // along.
        rows(recy)[1].performClick()
        val intent = nextStarted()
        assertEquals(WrongDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(dto(2), intent.getSerializableExtra("dto"))
        assertEquals("常识类", intent.getStringExtra("QwwdTitle"))
    }

    @Test
    fun retryClearsAWrongPickAndClosesAfterTheRightOne() {
        val activity = start(WrongDetailActivity::class.java, Intent().putExtra("dto", dto(1)).putExtra("QwwdTitle", "动物类"))
        val recy = activity.findViewById<RecyclerView>(R.id.recy)
        // The retry screen hides the view that opens the answer sheet.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text).visibility)
        rows(recy)[0].performClick()
        // A wrong pick colours only the picked row, without showing the right one, and keeps the
        // question in the wrong list.
        assertEquals(listOf(stateColor(-1), stateColor(0)), colors(recy))
        assertEquals(listOf(dto(1)), QwwdRecordStore.getWrongList("动物类", context))
        idle(500)
        // After the pause the rows go plain again, so the user can try again.
        assertEquals(listOf(stateColor(0), stateColor(0)), colors(recy))
        rows(recy)[1].performClick()
        assertEquals(listOf(stateColor(0), stateColor(1)), colors(recy))
        assertEquals(listOf(dto(1)), QwwdRecordStore.getCorrectList("动物类", context))
        // A right pick moves the question from the wrong list to the right list.
        assertEquals(emptyList<QwwdContentDTO>(), QwwdRecordStore.getWrongList("动物类", context))
        // The screen closes only after a second pause, not at the moment of the right pick.
        assertFalse(activity.isFinishing)
        idle(500)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongBookShowsTheSelectedTabsWrongQuestions() {
        QwwdRecordStore.recordWrong("健康知识", dto(2), context)
        val fragment = ReviewQuestionsFragment(mutableListOf("心理知识", "健康知识"))
        val controller = host(fragment)
        val tab = fragment.requireView().findViewById<TabLayout>(R.id.tab)
        val recy = fragment.requireView().findViewById<RecyclerView>(R.id.recy)
        val empty = fragment.requireView().findViewById<View>(R.id.empty_view)
        val label = { i: Int -> tab.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tab_name) }
        // Tab labels follow the order of the names given to the fragment.
        assertEquals("健康知识", label(1).text.toString())
        // The first tab starts selected, and its category has no wrong questions, so the empty
        // view shows.
        assertEquals(View.VISIBLE, empty.visibility)
        tab.getTabAt(1)!!.select()
        assertEquals(View.GONE, empty.visibility)
        // The expected text colours are white for the selected tab and dark for the others.
        assertEquals(Color.parseColor("#FFFFFFFF"), label(1).currentTextColor)
        assertEquals(Color.parseColor("#FF333333"), label(0).currentTextColor)
        rows(recy)[0].performClick()
        val intent = nextStarted()
        assertEquals(WrongDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(dto(2), intent.getSerializableExtra("dto"))
        assertEquals("健康知识", intent.getStringExtra("QwwdTitle"))
        QwwdRecordStore.recordWrong("健康知识", dto(3), context)
        // A question recorded while the fragment is open appears only after resume.
        controller.pause().resume()
        assertEquals(2, rows(recy).size)
    }

    @Test
    fun clickViewIdDefaultsGiveANewEmptyListEachCall() {
        // Both defaults are used as functions. Each call must return a fresh empty list, so ids
        // added to one list never reach another caller.
        for (default in listOf<() -> ArrayList<Int>>(ClickViewIdsDefault, LongClickViewIdsDefault)) {
            val first = default()
            assertTrue(first.isEmpty())
            assertNotSame(first, default())
        }
    }

    @Test
    fun storeKeepsListsWithoutRepeatsRemovesByEqualityAndKeepsCategoriesApart() {
        QwwdRecordStore.recordWrong("A", dto(1), context)
        // This copy differs only in state, which equality skips, so it is not stored a second
        // time.
        QwwdRecordStore.recordWrong("A", dto(1).apply { state = -1 }, context)
        QwwdRecordStore.recordWrong("A", dto(2), context)
        QwwdRecordStore.saveProgress(context, "A", 2)
        assertEquals(listOf(dto(1), dto(2)), QwwdRecordStore.getWrongList("A", context))
        assertEquals(emptyList<QwwdContentDTO>(), QwwdRecordStore.getCorrectList("A", context))
        assertEquals(emptyList<QwwdContentDTO>(), QwwdRecordStore.getWrongList("B", context))
        // Category B was never written, so its index reads 0 and its lists read empty.
        assertEquals(0, QwwdRecordStore.getSavedIndex(context, "B"))
        // Removal also ignores state, so a copy with state 1 still removes the stored question.
        QwwdRecordStore.removeWrong("A", dto(1).apply { state = 1 }, context)
        assertEquals(listOf(dto(2)), QwwdRecordStore.getWrongList("A", context))
    }
}
