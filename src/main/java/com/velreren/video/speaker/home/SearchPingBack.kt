/*
 * Builds and sends click and show pingbacks for the default keyword in the home search bar. Both
 * public methods start a fresh SpeakerPB2Statics and fill it through addOthers with the shown key,
 * the bucket and the whole key list. They then set the page and block and hand the result to
 * SpeakerPingback. The click path also sets rseat and tolerates missing data, while the show path
 * requires both arguments.
 */
package com.velreren.video.speaker.home

import app.pingback2.SpeakerPingback
import com.velreren.video.speaker.search.bean.SearchDefaultKeyData
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

object SearchPingBack {

    /**
     * s2_qy_home
     * s3_search_bar_home
     * s4_search_box
     * s_source=source
     * s_il=keyword1,keyword2,keyword2
     * s_att=102
     * s_rq=query
     * s_r=display query
     * s_token=bucket
     */

    private fun addOthers(statics: SpeakerPB2Statics, data: SearchDefaultKeyData, key: SearchDefaultKeyData.DefaultKey) {
        // The display query falls back to the raw query, then to an empty string; e.g.
        // displayQuery null and query "news" gives s_r "news".
        statics.addParam("bstp", "19")
            .addParam("s_att", "102")
            .addParam("s_rq",key.query ?: "")
            .addParam("s_r",key.displayQuery?: key.query ?: "")
            .addParam("s_token", data.bucket?: "")
            .addParam("s_source", key.type?: "")
            .addParam("s_il",getKeyListString(data))
            .addParam("s2", "qy_home")
            .addParam("s3", "search_bar_home")
            .addParam("s4", "search_box")
    }

    /**
     * Joins each key's query with commas, e.g. queries "a" and "b" give "a,b"; a null or empty key
     * list yields an empty string.
     */
    private fun getKeyListString(data: SearchDefaultKeyData): String {
        data.keyList?.let {
            if (it.isEmpty()) {
                return ""
            }
        }
        val builder = StringBuffer()
        data.keyList?.apply {
            for (i in 0 until this.size) {
                if (i > 0) {
                    builder.append(",")
                }
                builder.append(this[i].query)
            }
        }
        return builder.toString()
    }

    fun sendDefaultKeyWordClickPingBack(data: SearchDefaultKeyData?, key: SearchDefaultKeyData.DefaultKey?, reseat: String) {
        val builder = SpeakerPB2Statics()
        // When data or key is null the search parameters are skipped, but page, block and rseat
        // are still set and the click is still sent.
        data?.apply {
            key?.let {
                addOthers(builder, this, it)
            }
        }
        builder.rpage("qy_home")
            .block("search_bar_home")
            .rseat(reseat)
        SpeakerPingback.sendClickPingback(builder)
    }

    fun sendDefaultKeyWordShowPingBack(keyData: SearchDefaultKeyData, keyItem: SearchDefaultKeyData.DefaultKey) {
        val builder = SpeakerPB2Statics()
        addOthers(builder, keyData, keyItem)
        val statics = builder.rpage("qy_home")
            .block("search_bar_home")
        SpeakerPingback.sendShowPingback(statics, true)
    }

}
