/*
 * Shows the QwwdContentDTO items passed in through the intent as a vertical list, marks each one
 * with a state taken from QwwdRecordStore, and opens WrongDetailActivity for the tapped item.
 * onCreate sets the layout, then initView reads the title and binds the views, then initList runs.
 * initList needs both the title and the RecyclerView to be set already.
 */
package com.drameno.page_chaofandati.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.adapter.OptionListAdapter
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import unnamed.QwwdRecordStore

class OptionListActivity : AppCompatActivity() {
    private lateinit var title:String
    private lateinit var type: TextView
    private lateinit var back: ImageView
    private lateinit var recy: RecyclerView

    private val list = mutableListOf<QwwdContentDTO>()

    private fun initList() {
        val correctList = QwwdRecordStore.getCorrectList(this.title, this)
        val wrongList = QwwdRecordStore.getWrongList(this.title, this)
        val list =
            this.intent.getSerializableExtra("qwwdList") as MutableList<QwwdContentDTO>
        // Cleared before refilling so that a repeated call does not add the entries twice.
        this.list.clear()

        list.forEach {
            when {
                // Correct wins: an item in both stored lists gets state 1. Wrong-only gives -1 and
                // neither gives 0. The match uses the DTO's equals.
                correctList.contains(it) -> it.state = 1
                wrongList.contains(it) -> it.state = -1
                else -> it.state = 0
            }
            this.list.add(it)
        }


        val adapter = OptionListAdapter(this, this.list)

        recy.adapter = adapter
        recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The callback gets a position that indexes this.list, which is the same list the adapter
        // shows.
        adapter.listener = {
            val intent = Intent(this, WrongDetailActivity::class.java)
            intent.putExtra("dto", this.list[it])
            intent.putExtra("QwwdTitle",this.title)
            startActivity(intent)
        }
    }

    private fun initView() {
        // Falls back to an empty title when the extra is absent, so the lateinit is always set.
        this.title = this.intent.getStringExtra("QwwdTitle") ?: ""
        this.type = findViewById(R.id.type)
        back = findViewById(R.id.back)
        recy = findViewById(R.id.recy)

        type.text = this.title

        back.setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_list)
        initView()
        initList()

    }

}
