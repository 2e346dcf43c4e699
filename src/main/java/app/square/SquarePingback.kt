/*
 * Sends square-page exposure pingbacks at most once per album, role and recommendation, using
 * three maps keyed by id as seen-sets. The state lives in this object for the whole process, so
 * reset must run when a new page starts; SquarePageController does this in its init. A role is
 * sent only after its album id has been recorded.
 */
package app.square

import androidx.recyclerview.widget.LinearLayoutManager
import jalronia.helper.PingbackUtils
import com.velreren.jalronia.model.SquareAlbumData
import com.velreren.jalronia.model.SquareAlbumRoleData
import com.velreren.jalronia.model.SquareRecommendData

object SquarePingback {

    private  val reportedAlbums = HashMap<String, Boolean>()
    private  val reportedRoles = HashMap<String, Boolean>()
    private val reportedRecommends = HashMap<String, Boolean>()

    /**
     * Number of distinct albums reported since reset; the controller compares it with its album
     * bar count to stop reporting.
     */
    private var albumCount = 0
    fun reset() {
        reportedAlbums.clear()
        reportedRoles.clear()
        reportedRecommends.clear()
        albumCount = 0
    }

    fun reportAlbumShow(albumInfo: SquareAlbumData) {
        if (reportedAlbums.containsKey(albumInfo.albumId)) {
            return
        }

        PingbackUtils.sendPingback("21", "jalronia_square", "jalronia_group", "", mapOf(
                    "group_name" to albumInfo.albumTitle,
                    "aid" to albumInfo.albumId)
        )
        reportedAlbums[albumInfo.albumId] = true
        albumCount++
    }

    fun reportAlbumRolesShow(
        albumData: SquareAlbumData,
        albumLayoutManager: LinearLayoutManager
    ) {
        // Only roles laid out on screen are reported. Example: visible positions 2 to 5 with 4
        // roles report roles 2 and 3, then stop at index 4.
        val firstIndex = albumLayoutManager.findFirstVisibleItemPosition()
        val lastIndex = albumLayoutManager.findLastVisibleItemPosition()

        // RecyclerView returns NO_POSITION (-1) when nothing is visible, and such cases end here.
        if (firstIndex < 0 || lastIndex < 0 || lastIndex < firstIndex) {
            return
        }
        if (albumData.roles.isEmpty()) {
            return
        }

        for (i in firstIndex..lastIndex) {
            if (i >= albumData.roles.size) {
                break
            }
            reportRoleShow(albumData.roles[i])
        }
    }

    fun reportRoleShow(albumRole: SquareAlbumRoleData) {
        if (reportedRoles.containsKey(albumRole.roleId)) {
            return
        }
        // Order matters: reportAlbumVisible calls reportAlbumShow first, so that album's roles
        // pass this check.
        if (!reportedAlbums.containsKey(albumRole.albumId)) {
            return
        }

        PingbackUtils.sendPingback(
            "21", "jalronia_square", "jalronia_group_npc", "", mapOf(
                "group_name" to albumRole.albumTitle,
                "aid" to albumRole.albumId,
                "npc_name" to albumRole.name,
                "npc_id" to albumRole.roleId)
        )
        // A role id seen under two albums is sent once, with the first album's fields.
        reportedRoles[albumRole.roleId] = true
    }

    fun reportRecommendShow(recommend: SquareRecommendData) {
        if (reportedRecommends.containsKey(recommend.roleId)) {
            return
        }
        PingbackUtils.sendPingback(
            "21", "jalronia_square", "jalronia_main", "", mapOf(
                "npc_name" to recommend.name,
                "npc_id" to recommend.roleId)
        )

        // An extra audio pingback is sent only when the recommendation has a greeting audio with a
        // non-empty URL.
        recommend.greetingAudio?.let {
            if (it.audioUrl.isNotEmpty()) {
                PingbackUtils.sendPingback(
                   "21", "jalronia_square", "jalronia_main_audio", "", mapOf(
                        "npc_name" to recommend.name,
                        "npc_id" to recommend.roleId)
                )
            }
        }
        reportedRecommends[recommend.roleId] = true

    }

    fun getAlbumCount(): Int = albumCount
}
