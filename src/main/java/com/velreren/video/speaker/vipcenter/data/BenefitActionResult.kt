/*
 * Carries a parsed benefit action reply: its status, response code and returned url.
 */
package com.velreren.video.speaker.vipcenter.data

class BenefitActionResult {
    var status: Int = 0
    var code: String = "-1"
    var url: String = ""
}
