/*
 * Binds VoiceState2 items to rows of the popup's RecyclerView, showing question as the row name
 * and using answer both as the avatar tag and as a status marker. getItemViewType sorts rows into
 * a normal type and a fail type. onBindViewHolder uses that type either to load an avatar and
 * attach the click handler, or to show the fail icon with no handler. Each row carries its item as
 * the view tag so the pop click listener can read the tapped item.
 */
package app.valrovia.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import org.velreren.basecore.imageloader.ImageLoader
import app.guide.VoiceState2
import player.module.ResLayoutIds
import player.module.ResViewIds

class ValroViaPersonAdapter(private val context: Context?) : RecyclerView.Adapter<ValroViaPersonAdapter.PersonViewHolder>() {
    private val normalType = 1
    private val failType = 0

    private var personList: List<VoiceState2>? = ArrayList()

    /**
     * Must be set before a normal row is tapped, because reading it before assignment throws.
     */
    lateinit var mPopClick: View.OnClickListener

    fun setOnPopClickListener(lis: View.OnClickListener) {
        this.mPopClick = lis
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    fun setData(videoBeanList: ArrayList<VoiceState2>) {
        personList = videoBeanList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val view = LayoutInflater.from(context).inflate(ResLayoutIds.valroViaPersonItem, parent, false)
        return PersonViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PersonViewHolder, position: Int) {
        val starInfoBean: VoiceState2 = personList?.get(position) ?: return
        // The item is stored as the tag for every row, including fail rows, so click listeners can
        // read the bound VoiceState2.
        viewHolder.itemView.tag = starInfoBean
        if (getItemViewType(position) == failType) {
            viewHolder.iconView.visibility = View.VISIBLE
        } else {
            viewHolder.avatar.tag = starInfoBean.answer
            ImageLoader.loadImage(viewHolder.avatar)
            viewHolder.iconView.visibility = View.INVISIBLE
            viewHolder.itemView.setOnClickListener { it1: View ->
                mPopClick.onClick(it1)
            }
        }
        viewHolder.name.text = starInfoBean.question
    }

    override fun getItemCount(): Int {
        return personList?.size ?: 0
    }

    /**
     * A null item or an answer of exactly "fail" gives failType 0; any other answer, for example
     * an image address, gives normalType 1.
     */
    override fun getItemViewType(position: Int): Int {
        val starInfoBean: VoiceState2? = personList?.get(position)
        return if (starInfoBean != null && "fail" != starInfoBean.answer) normalType else failType
    }

    inner class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: SimpleDraweeView = itemView.findViewById(ResViewIds.personAvatar)

        val name: TextView = itemView.findViewById(ResViewIds.personName)

        val iconView: SimpleDraweeView = itemView.findViewById(ResViewIds.personIcon)

    }
}
