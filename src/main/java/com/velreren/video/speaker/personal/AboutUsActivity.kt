/*
 * Hosts the About Us pages in R.id.mainContainer, starting with AboutUsFragment and swapping in
 * the complaint report or license page when the fragment calls toComplaintReportPage or
 * toLicenseQualificationPage. The header title is set directly on each forward navigation and
 * recomputed from the visible fragment whenever the back stack changes, so popping a page restores
 * the right title. The pingback page registration made in onResume is cleared in onPause.
 */
package com.velreren.video.speaker.personal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.stats2.PingbackCollector
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.LargeScreenAdapterActivity

/**
 * Desc : 关于我们
 **/
class AboutUsActivity : LargeScreenAdapterActivity() {

    private lateinit var mBackButton:View
    private lateinit var mTitleView:TextView

    private val TAG = "AboutUsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // initView must run first, because setTitle in bindFragment writes to the lateinit
        // mTitleView.
        initView()
        bindFragment()
    }

    override fun onResume() {
        super.onResume()
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        PingbackCollector.registerPage("CommonPage")
    }

    override fun onPause() {
        super.onPause()
        PingbackCollector.clearPage("CommonPage")
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getRpage(): String {
        return "aboutus"
    }

    private fun initView() {
        mBackButton = findViewById(R.id.btn_back)
        mTitleView = findViewById(R.id.id_title)

        // Routes through onBackPressed so a pushed page is popped before the activity finishes.
        mBackButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setTitle(title: String) {
        mTitleView.text = title
    }

    fun toComplaintReportPage() {
        setTitle(getString(R.string.about_us_report))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainContainer, ComplaintReportFragment())
        // Added to the back stack so back returns to the previous page and fires the title
        // listener.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun toLicenseQualificationPage() {
        setTitle(getString(R.string.about_us_license))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainContainer, LicenseQualificationFragment())
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun bindFragment() {
        setTitle(getString(R.string.personal_center_about_us))
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = AboutUsFragment()
        transaction.replace(R.id.mainContainer, fragment)
        // The first fragment is not on the back stack, so back from it closes the activity.
        transaction.commit()
        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle()
        }
    }

    /**
     * A fragment type outside these three leaves the title as it was.
     */
    private fun updateTitle() {
        when(supportFragmentManager.findFragmentById(R.id.mainContainer)) {
            is AboutUsFragment -> {
                setTitle(getString(R.string.personal_center_about_us))
            }
            is ComplaintReportFragment -> {
                setTitle(getString(R.string.about_us_report))
            }
            is LicenseQualificationFragment -> {
                setTitle(getString(R.string.about_us_license))
            }
        }
    }

}
