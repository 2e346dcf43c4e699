/*
 * Supplies the character grid of the album detail panel, one cell per character showing an icon, a
 * 1-based number, the name and a role line. Cell views are reused through a holder stored on each
 * view. Each cell's root carries the character id as its tag. A click passes that id to the
 * CharacterClickListener, which the detail view uses to open that character's panel.
 */
package app.speaker.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.v2.bean.CharacterForPad;

import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.ListUtils;

public class CharacterAdapter extends BaseAdapter {

    private List<CharacterForPad> characters;
    private CharacterClickListener listener;

    public CharacterAdapter(List<CharacterForPad> characters, CharacterClickListener listener) {
        this.characters = characters;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells.
        return ListUtils.isListEmpty(characters) ? 0 : characters.size();
    }

    @Override
    public Object getItem(int position) {
        return characters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated from the application context without a parent.
            convertView = LayoutInflater.from(QyContext.getAppContext()).inflate(
                LayoutResIds.characterItem, null);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(IdResIds.characterIcon);
            holder.index = (TextView) convertView.findViewById(IdResIds.characterIndex);
            holder.name = (TextView) convertView.findViewById(IdResIds.characterName);
            holder.role = (TextView) convertView.findViewById(IdResIds.characterRole);
            holder.badge = (ImageView) convertView.findViewById(IdResIds.characterBadge);
            holder.root = convertView;
            // The holder goes under a keyed tag because the root's plain tag holds the character
            // id below.
            convertView.setTag(IdResIds.characterIcon, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(IdResIds.characterIcon);
        }
        CharacterForPad ch = characters.get(position);
        holder.name.setText(ch.name);
        String role;
        // When no character name is set, the plain role is shown. Otherwise the line reads "饰 "
        // plus the character, so character X gives "饰 X".
        if (StringUtils2.isEmpty(ch.character)) {
            role = ch.role;
        } else {
            role = "饰 " + ch.character;
        }
        // The icon address is put on the view's tag before the view is handed to ImageLoader.
        holder.icon.setTag(ch.getIcon());
        ImageLoader.loadImage(holder.icon);
        // Shows position plus one, so the first cell reads 1.
        holder.index.setText(position + 1 + "");
        holder.role.setText(role);
        // Reset on every bind, so a recycled cell reports the character it now shows.
        holder.root.setTag(ch.id);
        if (listener != null) {
            // A new click listener is set on each bind. It reads the id from the clicked view's
            // tag rather than from the captured position.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCharacterSelected((String) v.getTag());
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public SimpleDraweeView icon;
        public ImageView badge;
        public TextView name;
        public TextView index;
        public TextView role;
        public View root;
    }
}
