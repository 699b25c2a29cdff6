/*
 * Steps through one category's questions one at a time and resumes from stored progress. initView
 * reads the title and question list from the intent, picks the starting index, wires the adapter
 * and buttons, then initOptions fills listOption for list[count] and refreshes. A tap goes to
 * isRight, which marks the right option and any wrong pick and records the result. After a short
 * delay, count + 1 is saved as progress and next() moves on, wrapping after the last question.
 * count, listOption and the adapter are the shared state that every step reads and rewrites.
 */
package com.drameno.page_chaofandati.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.adapter.OptionAdapter
import com.drameno.page_chaofandati.bean.OptionBean
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.QwwdRecordStore

class QwwdDetailActivity : AppCompatActivity() {
    /**
     * Questions of the current category, taken from the intent; count indexes into it and the
     * adapter shows the options of list[count].
     */
    private lateinit var list: MutableList<QwwdContentDTO>
    private var count = 0
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var mAnswerJob: Job? = null
    private lateinit var topic: TextView
    private lateinit var titleView: TextView
    /**
     * Backing list handed to OptionAdapter; it is cleared and refilled in place for each question,
     * so the adapter keeps the same reference.
     */
    private val listOption = mutableListOf<OptionBean>()
    private var map = mutableMapOf<String, Int>()
    private lateinit var adapter: OptionAdapter
    private lateinit var recy: RecyclerView
    private lateinit var back: ImageView
    private lateinit var optionList: ImageView
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        initView()
    }

    private fun initOptions() {
        setTopic(count)
        listOption.clear()
        // Each option entry with at least two items becomes an OptionBean with state 0, which
        // drops the marks of the previous question; shorter entries are skipped, and an empty list
        // gives no options.
        list.getOrNull(count)?.option?.forEach {
            it.let {
                if (it.size > 1)
                    listOption.add(OptionBean(it[0], it[1], 0))
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun initView() {
        recy = findViewById(R.id.recy)
        topic = findViewById(R.id.topic)
        titleView = findViewById(R.id.type)
        back = findViewById(R.id.back)
        optionList = findViewById(R.id.text)
        title = intent.getStringExtra("QwwdTitle") ?: ""
        list = intent.getSerializableExtra("QwwdContent") as MutableList<QwwdContentDTO>
        val saved = QwwdRecordStore.getSavedIndex(this, title)
        // Resume from the saved index, wrapped into range: a saved 12 with 10 questions starts at
        // index 2. An empty category stays at 0 and shows the no-questions text.
        count = if (list.isEmpty()) 0 else saved % list.size
        adapter = OptionAdapter(this, listOption)
        recy.adapter = adapter
        recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.setListener {
            // Taps while the pending job runs are ignored, so a question is answered and advanced once.
            if (mAnswerJob?.isActive == true) return@setListener
            isRight(it)
            // The delay lets the marked options show before moving on.
            mAnswerJob = appScope.launch {
                delay(500)
                // With 10 questions, answering index 9 saves 10, which the modulo at start turns
                // back into 0.
                QwwdRecordStore.saveProgress(this@QwwdDetailActivity, title, count + 1)
                next()
            }
        }
        titleView.text = title
        back.setOnClickListener {
            finish()
        }
        initOptions()
        // Passes the whole question list and the title on to OptionListActivity.
        optionList.setOnClickListener {
            var intent = Intent(this, OptionListActivity::class.java)
            intent.putExtra("qwwdList", list as Serializable)
            intent.putExtra("QwwdTitle", title)
            startActivity(intent)
        }
    }

    private fun isRight(i: Int) {
        var dto = list[count]
        var right = 0
        // If no option's num equals the answer, right stays 0; if several match, the last one
        // wins.
        for (j in listOption.indices) {
            if (list[count].answer == listOption[j].num) {
                right = j
            }
        }
        // The right option is always marked, so a wrong pick shows both the correct option and the
        // chosen one; dto is the list element itself, so its state changes inside list.
        listOption[right].state = 1
        if (i != right) {
            listOption[i].state = -1
            dto.state = -1
            QwwdRecordStore.recordWrong(title, dto, this)
        } else {
            dto.state = 1
            QwwdRecordStore.recordRight(title, dto, this)
        }
        adapter.notifyDataSetChanged()
    }

    fun next() {
        count += 1
        // Wraps after the last question: with 10 questions, index 9 goes back to 0.
        count %= list.size
        initOptions()
    }

    /**
     * Maps the letters A to D to positions 0 to 3, and anything else to -1.
     */
    private fun setOptionPosition(a: String): Int {
        return when (a) {
            "A" -> 0
            "B" -> 1
            "C" -> 2
            "D" -> 3
            else -> -1
        }
    }

    @SuppressLint("SetTextI18n")
    private
    fun setTopic(index: Int) {
        // With an empty list there is nothing to index, so fixed text is shown instead.
        if (list.size != 0)
            topic.text = "${list[index].no},${list[index].title}"
        else {
            topic.text = "暂时没有题目"
        }
    }
}
