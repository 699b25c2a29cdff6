/*
 * Keeps quiz records in the private qwwd_records SharedPreferences file. Keys join a prefix to the
 * category title: index_ holds an int, and right_ and wrong_ hold question lists as Gson JSON.
 * Every change reads the whole list, edits it and writes it back. apply updates the in-memory
 * preferences at once, so a read right after a write sees it. getSavedIndex and saveProgress take
 * the context first, while the list methods take it last.
 */
package unnamed

import android.content.Context
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Per category: the progress index (the number answered in the category's run), the right list
 * and the wrong list, each list without repeats, kept in SharedPreferences.
 */
object QwwdRecordStore {
    private val gson = Gson()
    /**
     * Needed so Gson returns a list of QwwdContentDTO rather than of generic maps.
     */
    private val listType = object : TypeToken<MutableList<QwwdContentDTO>>() {}.type

    private fun prefs(context: Context) = context.getSharedPreferences("qwwd_records", Context.MODE_PRIVATE)

    fun getSavedIndex(context: Context, title: String): Int = prefs(context).getInt("index_$title", 0)

    fun saveProgress(context: Context, title: String, index: Int) =
        prefs(context).edit().putInt("index_$title", index).apply()

    fun getCorrectList(title: String, context: Context) = read("right_$title", context)

    fun getWrongList(title: String, context: Context) = read("wrong_$title", context)

    fun recordRight(title: String, dto: QwwdContentDTO, context: Context) = add("right_$title", dto, context)

    fun recordWrong(title: String, dto: QwwdContentDTO, context: Context) = add("wrong_$title", dto, context)

    /**
     * remove drops the first equal element. An absent question leaves the list as it was, though
     * it is still written back.
     */
    fun removeWrong(title: String, dto: QwwdContentDTO, context: Context) =
        write("wrong_$title", getWrongList(title, context).apply { remove(dto) }, context)

    private fun read(key: String, context: Context): MutableList<QwwdContentDTO> =
        gson.fromJson(prefs(context).getString(key, null) ?: "[]", listType)

    private fun add(key: String, dto: QwwdContentDTO, context: Context) {
        val list = read(key, context)
        // contains uses data-class equality, which skips state. A question recorded again with
        // another state therefore adds no repeat, and the stored copy keeps its first state.
        if (!list.contains(dto)) write(key, list.apply { add(dto) }, context)
    }

    private fun write(key: String, list: List<QwwdContentDTO>, context: Context) =
        prefs(context).edit().putString(key, gson.toJson(list)).apply()
}
