/*
 * Lets the user retry one previously missed question passed in the intent. initView hides the list
 * button, reads the title and the question, wires the adapter to answer and calls initOptions. A
 * right pick is marked, recorded as right, removed from the wrong records, and the screen closes
 * after 500 ms. A wrong pick marks only the chosen option and records the miss. The marks are
 * cleared after 500 ms, so the same question can be tried until it is answered right.
 */
package com.drameno.page_chaofandati.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.adapter.OptionAdapter
import com.drameno.page_chaofandati.bean.OptionBean
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.QwwdRecordStore

class WrongDetailActivity : AppCompatActivity() {
    /**
     * The single question under retry; its state is set on each answer before the result is
     * recorded.
     */
    private lateinit var dto: QwwdContentDTO
    private var count = 0
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private var mAnswerJob: Job? = null
    private lateinit var topic: TextView
    private lateinit var titleView: TextView
    val listOption = mutableListOf<OptionBean>()
    private var map = mutableMapOf<String, Int>()
    lateinit var adapter: OptionAdapter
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
        setTopic()
        listOption.clear()
        // Entries with at least two items become options with state 0; shorter entries are
        // skipped.
        dto.option.forEach {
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
        // Hidden because this screen shows one question and has no list to open.
        optionList.visibility = View.GONE

        title = intent.getStringExtra("QwwdTitle") ?: ""
        dto = intent.getSerializableExtra("dto") as QwwdContentDTO
        adapter = OptionAdapter(this, listOption)
        recy.adapter = adapter
        recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter.setListener {
            answer(it)
        }
        titleView.text = title
        back.setOnClickListener {
            finish()
        }
        initOptions()
    }

    private fun answer(position: Int) {
        // Once the right option is marked the screen is closing, so further taps are ignored.
        if (listOption.any { it.state == 1 }) return
        // 当前题默认第一个选项是正确的
        var rightPosition = 0
        // 遍历所有选项，找到与正确答案一致的位置
        for (j in listOption.indices) {
            if (dto.answer == listOption[j].num) {
                rightPosition = j
            }
        }
        // 反馈用户选择的选项是否正确
        if (position != rightPosition) {
            listOption[position].state = -1
            dto.state = -1
            QwwdRecordStore.recordWrong(title, dto, this)
        } else {
            listOption[rightPosition].state = 1
            dto.state = 1
            QwwdRecordStore.recordRight(title, dto, this)
            // A right answer also takes the question out of the wrong records for this title.
            QwwdRecordStore.removeWrong(title, dto, this)
        }
        // 通知适配器更新列表的显示状态
        adapter.notifyDataSetChanged()
        // Cancelling first means a second wrong tap restarts the 500 ms wait. A right tap after a
        // wrong one drops the pending reset and closes the screen.
        mAnswerJob?.cancel()
        mAnswerJob = appScope.launch {
            delay(500)
            if (position == rightPosition) {
                this@WrongDetailActivity.finish()
            } else {
                // After 500 ms the wrong marks are cleared so the question can be tried again, while
                // dto.state stays -1.
                listOption.forEach { it.state = 0 }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps A to D to 0 to 3 and any other string to -1.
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
    fun setTopic() {
        // Shows the question number and title joined by a comma.
        topic.text = "${dto.no},${dto.title}"
    }
}
