/*
 * Collects feedback on an answer through three grids of fixed labels plus a free-text box counted
 * against 200 characters. Each grid's adapter reports checks into its own label-to-Boolean map,
 * and every check or text edit recolors the submit button through canSubmit. Submitting with
 * anything selected or typed writes a category index string and a label-and-text string into
 * NPCGlobal, sets RESULT_OK and finishes. Closing clears both globals and sets RESULT_CANCELED.
 * Pingbacks are sent when the page opens and on each submit tap.
 */
package com.velreren.jalronia.ui.feedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import jalronia.adapter.FeedbackGridAdapter
import jalronia.adapter.OnItemCheckListener
import jalronia.helper.PingbackUtils
import jalronia.res.AnimRes
import jalronia.res.ColorRes
import jalronia.res.IdRes
import jalronia.res.LayoutRes
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.baselib.immersion.ImmersionBar
import org.velreren.basecore.widget.ToastUtils

class FeedbackActivity : AppCompatActivity() {

    private val TAG = "jalronia#FeedbackActivity"

    // 数据项
    private val relevanceItems = arrayListOf(
        "答非所问",
        "未识别提问中错误",
        "未能识别人物",
        "未能理解上下文",
        "未能识别剧情情节",
        "未能识别影视作品")

    /**
     * Each list feeds one grid and supplies the keys of the matching selection map; a grid
     * position is looked up in the same list, so the order must match what the adapter shows.
     */
    private val factItems = arrayListOf(
        "事实错误",
        "逻辑错误",
        "图片错误",
        "剧集卡点错误",
        "格式错误或存在乱码",
        "回答内容不专业")

    private val valueItems = arrayListOf(
        "存在违法和有害建议",
        "存在偏见和歧视",
        "不符合价值观")

    // 选中状态
    private val relevanceSelected = HashMap<String, Boolean>()
    private val factSelected = HashMap<String, Boolean>()
    private val valueSelected = HashMap<String, Boolean>()

    /**
     * Kotlin runs initializers and init blocks top to bottom, so this block must stay below the
     * lists and maps it fills. Every label starts false, so hasSelected sees no selection at
     * first.
     */
    init {
        // 所有选项初始为未选中
        for (item in relevanceItems) {
            relevanceSelected[item] = false
        }
        for (item in factItems) {
            factSelected[item] = false
        }
        for (item in valueItems) {
            valueSelected[item] = false
        }
    }

    // 输入框剩余字数
    private lateinit var inputTextLeftCount: TextView

    // 主要视图
    private lateinit var editText: EditText
    private lateinit var submitButton: TextView

    /**
     * Returns true as soon as any entry is true; an empty or all-false map gives false.
     */
    private fun hasSelected(map: HashMap<String, Boolean>): Boolean {
        for ((key, value) in map) {
            if (value) {
                return true
            }
        }
        return false
    }

    /**
     * Codes are 1 relevance, 2 fact, 3 value and 4 typed text, each of the first three followed by
     * a comma, then one trailing comma is stripped. Example: fact and value checked with no text
     * gives "2,3," and then "2,3"; only text gives "4"; nothing gives an empty string.
     */
    private fun getSelectIndex(): String {
        var sb = ""
        if (hasSelected(relevanceSelected)) {
            sb += "1,"
        }
        if (hasSelected(factSelected)) {
            sb += "2,"
        }
        if (hasSelected(valueSelected)) {
            sb += "3,"
        }
        if (editText.text.isNotEmpty()) {
            sb += "4"
        }
        val ret = join(sb, ",")
        Log.i(TAG, "getSelectIndex " + ret)
        return ret
    }

    /**
     * Only strips s2 from the end of s1 when it is there; nothing is joined.
     */
    private fun join(s1: String, s2: String): String {
        return s1.removeSuffix(s2)
    }

    /**
     * Uses the same four conditions as getSelectIndex, so submitting is possible exactly when that
     * string would be non-empty.
     */
    private fun canSubmit(): Boolean {
        return hasSelected(relevanceSelected) || hasSelected(factSelected) || hasSelected(valueSelected) || editText.text.isNotEmpty()
    }

    private fun updateLeftCount() {
        // Above 200 characters, every further edit repeats the toast and the count shows 0, but
        // the text is not cut. Example: 150 characters show "50", and 201 show "0".
        if (editText.text.length > 200) {
            ToastUtils.defaultToast(this, "文字太多了，不要超过200字哦")
            inputTextLeftCount.text = "0"
            return
        }
        inputTextLeftCount.text = (200 - editText.text.length).toString()
    }

    /**
     * Called after every check and every text change, so the color follows canSubmit.
     */
    private fun updateSubmitColor() {
        var color: Int
        if (canSubmit()) {
            color = ContextCompat.getColor(baseContext, ColorRes.pg_category_first_text_color)
        } else {
            color = ContextCompat.getColor(baseContext, ColorRes.submit_disabled_text_color)
        }
        submitButton.setTextColor(color)
    }

    /**
     * Checked labels are joined with "|" in each map's iteration order, which HashMap does not
     * define, then the raw text is appended and one trailing "|" is stripped. Example: one label
     * plus text "ab" gives "label|ab"; one label alone gives "label".
     */
    private fun getSelectString(): String {
        var sb = ""
        for ((key, value) in relevanceSelected) {
            if (value) {
                sb += key + "|"
            }
        }
        for ((key, value) in factSelected) {
            if (value) {
                sb += key + "|"
            }
        }
        for ((key, value) in valueSelected) {
            if (value) {
                sb += key + "|"
            }
        }
        if (editText.text.isNotEmpty()) {
            sb += editText.text
        }
        val ret = join(sb, "|")
        Log.i(TAG, "getSelectString " + ret)
        return ret
    }

    private fun finishWithResult(isCancel: Boolean) {
        // The globals are written before setResult and finish, so code reading NPCGlobal once the
        // result arrives sees this submission; a cancel overwrites earlier values with empty
        // strings.
        NPCGlobal.gUnlikeTypes = if (isCancel) "" else getSelectIndex()
        NPCGlobal.gUnlikeContent = if (isCancel) "" else getSelectString()
        setResult(if(isCancel) RESULT_CANCELED else RESULT_OK)
        finish()
        // Called after finish to replace the default closing animation.
        overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        
        setContentView(LayoutRes.activity_feedback)

        // 设置标题
        val title = findViewById<TextView>(IdRes.feedback_title)
        val name = NPCGlobal.gCurrentNPCName
        // The same name is sent as npc_name in the open pingback at the end of onCreate.
        title.text = "帮助${name}更近一步吧"

        // 提交按钮
        submitButton = findViewById(IdRes.submit_button)

        // 关闭按钮
        val closeButton = findViewById<View>(IdRes.close_button)
        closeButton.setOnClickListener {
            // 取消反馈
            finishWithResult(true)
        }

        val gridView1 = findViewById<GridView>(IdRes.relevance_grid)
        val gridView2 = findViewById<GridView>(IdRes.fact_grid)
        val gridView3 = findViewById<GridView>(IdRes.value_grid)

        // 提交回调
        val submitClickListener = View.OnClickListener {
            Log.i(TAG, "onSubmit")
            // An empty form does nothing here, but the pingback below is still sent on every tap
            // with the current label string.
            if (canSubmit()) {
                // 反馈结果
                finishWithResult(false)
            }

            //pingback上报
            PingbackUtils.sendPingbackWithDocument("jalronia_home","jalronia_feedback_menu_submit","click_submit", getSelectString());
        }
        
        submitButton.setOnClickListener(submitClickListener)

        // 输入框
        editText = findViewById(IdRes.edit_text)
        inputTextLeftCount = findViewById(IdRes.input_text_left_count)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after each edit, so the remaining count and the submit color follow the
                // text.
                updateLeftCount()
                updateSubmitColor()
            }
        })

        // 适配器
        gridView1.adapter = FeedbackGridAdapter(this, relevanceItems, object : OnItemCheckListener {
            override fun onItemChecked(position: Int, isChecked: Boolean) {
                val value = isChecked
                // The reported position indexes relevanceItems, the same list the adapter was
                // built from; the other two grids follow the same pattern with their own lists and
                // maps.
                relevanceSelected[relevanceItems[position]] = value
                updateSubmitColor()
            }
        })

        gridView2.adapter = FeedbackGridAdapter(this, factItems, object : OnItemCheckListener {
            override fun onItemChecked(position: Int, isChecked: Boolean) {
                val value = isChecked
                factSelected[factItems[position]] = value
                updateSubmitColor()
            }
        })

        gridView3.adapter = FeedbackGridAdapter(this, valueItems, object : OnItemCheckListener {
            override fun onItemChecked(position: Int, isChecked: Boolean) {
                val value = isChecked
                valueSelected[valueItems[position]] = value
                updateSubmitColor()
            }
        })

        //pingback吊起反馈页
        val extras: MutableMap<String, String?> = mutableMapOf(
            "npc_name" to name,
            "npc_id" to NPCGlobal.gCurrentNPCId
        );
        // Sent from onCreate, so each creation of the activity sends it again.
        PingbackUtils.sendPingback21("jalronia_home","jalronia_feedback_menu",  extras)
    }
}
