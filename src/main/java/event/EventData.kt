package event

/** The fields of one statistics event: the device and app it comes from, and the video it is about. */
data class EventData(
    var type: String = "",
    var subType: String = "",
    var state: String = "",
    var version: String = "",
    var versionCode: String = "",
    var osVersion: String = "",
    var packageName: String = "",
    var appKey: String = "",
    var channel: String = "",
    var deviceId: String = "",
    var model: String = "",
    var brand: String = "",
    var platform: String = "",
    var resolution: String = "",
    var networkType: String = "",
    var carrier: String = "",
    var sessionId: String = "",
    var aid: String = "",
    var tvId: String = "",
    var cid: String = "",
    var pid: String = "",
    var time: String = "",
    var sid: String = "",
    var sidTime: String = "",
    var activity: String = "",
    var ext: String = ""
)
