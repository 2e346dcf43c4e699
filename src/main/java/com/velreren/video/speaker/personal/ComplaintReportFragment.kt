/*
 * Shows two report rows and, when one is tapped, a confirm dialog holding the contact detail for
 * that kind of report. initView finds both rows in the inflated root view and makes the fragment
 * their click listener. bindData and adapterLargeScreenUI read those lateinit fields, so initView
 * has to run before them or Kotlin throws on access. Both rows reuse one row layout, so each label
 * is found through the same text_content id inside its own row.
 */
package com.velreren.video.speaker.personal

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.dialog2.ConfirmDialog
import com.velreren.video.speaker.R
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.ScreenUtils2

class ComplaintReportFragment : PageFragment() {
    private lateinit var mContentReportItem : View // 内容举报、投诉
    private lateinit var mIllegalReportItem : View // 非法内容投诉

    var rPage = "aboutus"

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_complain_report
    }

    override fun initView() {
        mContentReportItem = mRootView.findViewById(R.id.item_content_report)
        mContentReportItem.setOnClickListener(this)
        mIllegalReportItem = mRootView.findViewById(R.id.item_illegal_report)
        mIllegalReportItem.setOnClickListener(this)
    }

    override fun bindData() {
        mContentReportItem.findViewById<TextView>(R.id.text_content).text = getString(R.string.about_us_content_report)
        mIllegalReportItem.findViewById<TextView>(R.id.text_content).text = getString(R.string.about_us_illegal_report)
    }

    /**
     * A null view gives a null id, which matches neither branch, so no dialog is shown.
     */
    override fun onClick(v: View?) {
        val clickId = v?.id
        if (clickId == R.id.item_content_report) {
            // Only the negative button text is set, so the dialog shows the contact with a single
            // acknowledge button.
            ConfirmDialog.Builder().setContent("report@support.example")
                .setNegativeText("我知道了")
                .build(requireActivity()).show()
        }
        else if (clickId == R.id.item_illegal_report) {
            ConfirmDialog.Builder().setContent("400-000-0000")
                    .setNegativeText("我知道了")
                .build(requireActivity()).show()
        }
    }

    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()

        // On large screens both labels get a fixed 22dp size; on other screens they keep the size
        // the layout defines.
        if (ScreenUtils2.isLargeScreen()) {
            mContentReportItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            mIllegalReportItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        }
    }
}
