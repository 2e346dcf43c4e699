/*
 * Holder for a text tip with a button: bind shows the TextItem's text, and a click on the button
 * calls the callback's onClose.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;

import player.info.TextItem;

public class ActionTextHolder extends BaseHolder<TextItem>{
    private TextView textView;
    private View clickView;

    public ActionTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        textView = view.findViewById(IdResIds.actionTipText);
        clickView = view.findViewById(IdResIds.actionTipButton);
    }

    @Override
    public void bindCallback(Callback2 callback) {
        // Each call replaces the button's listener, so only the most recently bound callback
        // receives the click.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void bind(TextItem info) {
        // The item's text is written as it is, with no check for empty text.
        textView.setText(info.getText());
    }

    /**
     * Nothing is held per item, so unbind has nothing to release.
     */
    @Override
    public void unbind(TextItem info) {

    }
}
