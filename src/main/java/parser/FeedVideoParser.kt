package parser

import app.response.GsonResponseConvert
import com.iqiyi.videoview.model.FeedVideoData

/**
 * Reads the short-video feed response (code, data with session, offset and the video list) with
 * Gson; any parsed body counts as data.
 */
class FeedVideoParser : GsonResponseConvert<FeedVideoData>(FeedVideoData::class.java)
