/*
 * Shows the About Us menu as four rows that share one row layout with a text_content label.
 * initView looks up the rows and makes this fragment their click listener, bindData fills the
 * labels and the version line, and adapterLargeScreenUI enlarges the labels on large screens.
 * onClick sends the report and license rows to the host AboutUsActivity and opens the
 * record-number page in a web view.
 */
package com.velreren.video.speaker.personal

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velreren.video.speaker.R
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.VersionUtils

/**
 * Desc : 关于我们
 **/
class AboutUsFragment : PageFragment() {

    private lateinit var mReportItem:View
    private lateinit var mLicenseItem:View
    private lateinit var mRecordNumberItem:View
    private lateinit var mAppVersionInfoItem:View

    private val TAG = "AboutUsFragment"

    var rPage = "aboutus"

    override fun onClick(view: View?) {
        // Clicks are dropped when isActivityAlive reports false, so none of the branches below
        // run.
        if (!isActivityAlive()) {
            return
        }
        // The version row has a listener but no branch, so clicking it does nothing.
        when (view?.id) {
            R.id.item_report -> {
                // The cast requires the host to be AboutUsActivity; any other host throws
                // ClassCastException.
                val aboutUsActivity = requireActivity() as AboutUsActivity
                aboutUsActivity.toComplaintReportPage()
            }
            R.id.item_license_qualification -> {
                val aboutUsActivity = requireActivity() as AboutUsActivity
                aboutUsActivity.toLicenseQualificationPage()
            }
            R.id.item_record_number -> {
                WebViewLauncher.launchSpeakerWebView(
                    requireActivity(),
                    "https://beian.miit.gov.cn",
                    "",
                    true
                )
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_about_us
    }

    /**
     * Reads the lateinit row fields, so it must run after initView or it throws.
     */
    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()
        DebugLog.i(TAG,"adapterLargeScreenUI ==== isLargeScreen: ${ScreenUtils2.isLargeScreen()}")
        if(ScreenUtils2.isLargeScreen()) {
            // On large screens each row label is set to 22 dip; on other screens the layout's size
            // is kept.
            mReportItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            mLicenseItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            mRecordNumberItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            mAppVersionInfoItem.findViewById<TextView>(R.id.text_content).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        }
    }

    override fun initView() {
        mReportItem = mRootView.findViewById(R.id.item_report)
        mReportItem.setOnClickListener(this@AboutUsFragment)
        mLicenseItem = mRootView.findViewById(R.id.item_license_qualification)
        mLicenseItem.setOnClickListener(this@AboutUsFragment)
        mRecordNumberItem = mRootView.findViewById(R.id.item_record_number)
        mRecordNumberItem.setOnClickListener(this@AboutUsFragment)
        mAppVersionInfoItem = mRootView.findViewById(R.id.item_app_version_info)
        mAppVersionInfoItem.setOnClickListener(this@AboutUsFragment)
    }

    override fun bindData() {
        mReportItem.findViewById<TextView>(R.id.text_content).text = getString(R.string.about_us_report)
        mLicenseItem.findViewById<TextView>(R.id.text_content).text = getString(R.string.about_us_license)
        mRecordNumberItem.findViewById<TextView>(R.id.text_content).text = getString(R.string.about_us_record_number)
        // The version string resource is formatted with the version name and version code as its
        // two arguments.
        val version = getString(R.string.about_us_version_info, VersionUtils.getVersionName(QyContext.getAppContext()), VersionUtils.getVersionCode(QyContext.getAppContext()))
        mAppVersionInfoItem.findViewById<TextView>(R.id.text_content).text = version
        // The arrow is hidden on the version row because clicking it opens nothing.
        mAppVersionInfoItem.findViewById<View>(R.id.icon_arrow).visibility = View.GONE
    }

}
