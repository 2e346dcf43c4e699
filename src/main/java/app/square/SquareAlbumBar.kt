/*
 * Shows one album as a titled horizontal row of roles and reports its exposure pingbacks. bindData
 * stores the album, stamps each role with the album's title and id, and installs a new horizontal
 * LinearLayoutManager and adapter on the role list. reportAlbumVisible later passes that same
 * album and layout manager to SquarePingback, so only the roles laid out on screen are reported.
 */
package app.square

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.AlbumBarBinding
import com.velreren.jalronia.model.SquareAlbumData

class SquareAlbumBar(context: Context) : RelativeLayout(context) {
    private val tag = "jalronia#SquareAlbumBar"
    private val binding = AlbumBarBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var albumLayoutManager: LinearLayoutManager

    init {
        Log.i(tag, "init")
    }

    /**
     * Must run after bindData, because both lateinit fields it reads are set only there; before
     * that, Kotlin throws on access.
     */
    fun reportAlbumVisible() {
        SquarePingback.reportAlbumShow(myAlbumData)
        SquarePingback.reportAlbumRolesShow(myAlbumData, albumLayoutManager)
    }

    private lateinit var myAlbumData: SquareAlbumData


    fun bindData(index: Int, albumInfo: SquareAlbumData, callbacks: SquareCallbacks) {
        myAlbumData = albumInfo
        binding.albumTitle.text = albumInfo.albumTitle
        Log.i(tag, " bindData start, index $index ip: ${albumInfo.albumTitle}")
        val roles = albumInfo.roles
        // Role pingbacks need the album id and title, and SquarePingback.reportRoleShow skips any
        // role whose album id has not been reported yet.
        for (role in roles) {
            role.albumTitle = albumInfo.albumTitle
            role.albumId = albumInfo.albumId
        }

        val albumRoleAdapter = CharacterSquareAlbumAdapter(
            roles.toMutableList(),
            object : CharacterSquareAlbumAdapter.AlbumRoleClickListener {
                override fun onRoleSelected(
                    npcId: String,
                ) {
                    callbacks.onRoleSelected(npcId)
                }
            })


        albumLayoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.roleList.apply {
            this.layoutManager = albumLayoutManager
            adapter = albumRoleAdapter
        }
        Log.i(tag, " bindData done, index $index ip: ${albumInfo.albumTitle}")
    }
}
