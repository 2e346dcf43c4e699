package video.portrait

/**
 * How a portrait video is left for its landing page: by a click on its button, or by any touch
 * on the video.
 */
enum class GestureType {
    CLICK,
    TOUCH
}
