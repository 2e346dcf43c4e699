/*
 * Fills an audio-language tip row. bind maps the status code to a language name, formats one of
 * two string templates depending on validity and colors the name inside the result. The close icon
 * forwards to the callback's onClose.
 */
package holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.ColorResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.StringResIds;

import com.velreren.baselib.utils.BaseStringUtils;

import org.teldetix.video.constants.PlayerConstants;

import player.info.StatusInfo;

public class AudioLanguageHolder extends BaseHolder<StatusInfo> {

    private TextView textView;
    private ImageView imageView;

    public AudioLanguageHolder(View root) {
        super(root);
    }

    /**
     * Formats a string resource with the given arguments, using the text view's resources.
     */
    private String getText(int id, Object... args) {
        return textView.getResources().getString(id, args);
    }

    @Override
    protected void findViews(View root) {
        textView = root.findViewById(IdResIds.audioTipText);
        imageView = root.findViewById(IdResIds.audioTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback2) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback2.onClose();
            }
        });
    }

    @Override
    public void bind(StatusInfo data) {
        int index = data.getCode();

        StringBuilder sb = new StringBuilder();

        String hintText = PlayerConstants.languagesMap.get(index);

        // A code with no name in the map leaves the previous text untouched.
        if (BaseStringUtils.isEmpty(hintText)) return;

        if (data.isValid()) {
            sb.append(getText(StringResIds.audioLanguageValidTip, hintText));
        } else {
            sb.append(getText(StringResIds.audioLanguageTip, hintText));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        // The span covers the first occurrence of the name in the formatted text, which the
        // template is expected to contain.
        int start = sb.indexOf(hintText);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the name take the highlight too.
        ssb.setSpan(new ForegroundColorSpan(textView.getResources().getColor(ColorResIds.languageHighlight)),
                start, start + hintText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    @Override
    public void unbind(StatusInfo data) {

    }
}
