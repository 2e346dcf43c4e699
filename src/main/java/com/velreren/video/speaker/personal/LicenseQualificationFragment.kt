/*
 * Lists two license rows and, when one is tapped, passes a page address and a title to
 * WebViewLauncher to open it in a web view. initView finds both rows in the inflated root view and
 * makes the fragment their click listener. bindData and adapterLargeScreenUI read those lateinit
 * fields, so initView has to run before them or Kotlin throws on access. Both rows reuse one row
 * layout, so each label is found through the same text_content id inside its own row.
 */
package com.velreren.video.speaker.personal

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velreren.video.speaker.R
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.ScreenUtils2

class LicenseQualificationFragment : PageFragment() {
    private lateinit var mTelecomBusinessServiceItem : View // 增值电信业务经营许可证
    private lateinit var mNetVideoProgramServiceItem : View // 信息网络传播视听节目许可证

    var rPage = "aboutus"

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_license_qualification
    }

    override fun initView() {
        mTelecomBusinessServiceItem = mRootView.findViewById(R.id.item_telecom_business_service)
        mTelecomBusinessServiceItem.setOnClickListener(this)
        mNetVideoProgramServiceItem = mRootView.findViewById(R.id.item_net_video_program_service)
        mNetVideoProgramServiceItem.setOnClickListener(this)
    }

    override fun bindData() {
        // These labels are literal strings rather than string resources, so they stay the same
        // whatever the device language.
        mTelecomBusinessServiceItem.findViewById<TextView>(R.id.text_content).text = "增值电信业务经营许可证"
        mNetVideoProgramServiceItem.findViewById<TextView>(R.id.text_content).text = "信息网络传播视听节目许可证"
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so nothing is opened.
        val clickId = v?.id
        if (clickId == R.id.item_telecom_business_service) {
            // activity is null while the fragment is not attached, and it is passed on as it is.
            WebViewLauncher.openSpeakerWebView(activity, "https://images.example/license/telecom_business.jpg", "增值电信业务经营许可证")
        }
        else if (clickId == R.id.item_net_video_program_service) {
            WebViewLauncher.openSpeakerWebView(activity, "https://images.example/license/net_video_program.jpg", "星河视频隐私政策")
        }
    }

    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()

        // On large screens both labels get a fixed 22dp size; on other screens they keep the size
        // the layout defines.
        if (ScreenUtils2.isLargeScreen()) {
            mTelecomBusinessServiceItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            mNetVideoProgramServiceItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        }
    }
}
