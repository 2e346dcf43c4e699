/*
 * Turns a raw network response into a QidanInfoHolder. It decodes the bytes to text using the
 * channel code, parses that text as JSON, extracts the list with QidanParser, and stores the JSON
 * "code" field as the holder's title. Any failure yields null, which isSuccessData reports as an
 * unsuccessful result.
 */
package app.collection3;

import com.velreren.baselib.utils.MapUtils;

import app.collection2.QidanInfoHolder;
import app.collection2.QidanParser;

import java.util.List;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.collection.exbean.QidanInfor;

public class QidanResponseConverter implements IResponseConvert<QidanInfoHolder> {
    @Override
    public QidanInfoHolder convert(byte[] data, String channelCode) {
        try {
            JSONObject json = new JSONObject(ConvertTool.convertToString(data, channelCode));
            List<QidanInfor> qidans = QidanParser.parseResponse(json);
            QidanInfoHolder holder = new QidanInfoHolder();
            // The title slot receives the value of the "code" key, not a display title.
            holder.setTitle(MapUtils.readValue(json, "code"));
            holder.setQidanList(qidans);
            return holder;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public boolean isSuccessData(QidanInfoHolder data) {
        return data != null;
    }
}
