/*
 * Holder for a message tip: it shows the NamedInfo's name, and its icon calls the callback's
 * onClose when clicked.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;

import com.velreren.baselib.utils.StringUtils2;

import player.info.NamedInfo;

public class MessageHolder extends BaseHolder<NamedInfo> {
    private TextView messageText;
    private ImageView iconView;
    
    public MessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        messageText = view.findViewById(IdResIds.tipMessage);
        iconView = view.findViewById(IdResIds.messageTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback) {
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void bind(NamedInfo info) {
        String message = info.getName();
        // An empty name leaves whatever text the view already had, so a reused holder can keep
        // showing an earlier message instead of going blank.
        if (!StringUtils2.isEmpty(message)) {
            messageText.setText(message);
        }
    }

    @Override
    public void unbind(NamedInfo info) {

    }
}
