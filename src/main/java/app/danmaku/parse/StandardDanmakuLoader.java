package app.danmaku.parse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.danmaku.cache.DanmakuArrayList;
import app.danmaku2.Logger2;
import app.image.DrawableTask;
import app.image.ResourceHolder;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import handler.ParserCallback;
import types.DanmakuTypes;

/**
 * Loads danmaku from their standard tagged form (XML): each element's text goes to a
 * DanmakuTagParser under the element's name, and one item is read per bulletInfo record, whose
 * end adds it and starts the next. cacheKey is 1000 on success, 1101 for malformed data and 1102
 * for a read error.
 */
public class StandardDanmakuLoader extends DrawableTask<ResourceHolder, DanmakuList> {

    /**
     * Receives the danmaku that a tag parser reads.
     */
    public interface Collector {
        void addDanmaku(BaseDanmaku danmaku);
    }

    public StandardDanmakuLoader() {
    }

    private BaseDanmaku newItem() {
        BaseDanmaku item = host.danmakuFactory.create(DanmakuTypes.TYPE_SCROLL_RL, host);
        item.setTiming(textColor);
        return item;
    }

    @Override
    protected DanmakuList createDrawable() {
        final DanmakuArrayList list = new DanmakuArrayList();
        ResourceHolder source = holder;
        Object input = source == null ? null : source.get();
        if (!(input instanceof InputStream)) {
            cacheKey = 1103;
            return list;
        }
        final HashMap<String, Integer> filterCounts = new HashMap<>();
        final Collector collector = new Collector() {
            @Override
            public void addDanmaku(BaseDanmaku danmaku) {
                list.add(danmaku);
            }
        };
        final DanmakuTagParser[] current = new DanmakuTagParser[1];
        final ParserCallback callback = new ParserCallback() {
            @Override
            public void onTagEnd() {
                current[0] = new DanmakuTagParser(this, collector, newItem(), filterCounts);
            }
        };
        current[0] = new DanmakuTagParser(callback, collector, newItem(), filterCounts);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) input, "UTF-8");
            StringBuffer text = new StringBuffer();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    text = new StringBuffer();
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    try {
                        current[0].parseValue(parser.getName(), text);
                    } catch (NumberFormatException e) {
                        Logger2.logDebug("[danmaku][load]", "bad value of %s: %s", parser.getName(), text);
                    }
                    text = new StringBuffer();
                }
                event = parser.next();
            }
            cacheKey = 1000;
        } catch (XmlPullParserException e) {
            cacheKey = 1101;
            Logger2.logDebug("[danmaku][load]", "xml parse error code:%d;msg:%s", cacheKey, e.getMessage());
        } catch (IOException e) {
            cacheKey = 1102;
            Logger2.logDebug("[danmaku][load]", "xml read error code:%d;msg:%s", cacheKey, e.getMessage());
        }
        drawable = list;
        return list;
    }
}
