/*
 * Turns a danmaku XML stream into a Danmakus collection for the flame danmaku player. parse walks
 * the stream with a pull parser and builds one item per d element through the context's danmaku
 * factory. Each item gets its time, size, colours, text, a running index and the shared timer.
 */
package com.zenrovel.module.video.play.barrage;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parses the danmaku XML the danmaku API serves: each {@code <d p="time,type,size,color,...">text</d>}
 * gives one danmaku shown at time (seconds), of that type, size and colour.
 */
public class BarrageParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus result = new Danmakus();
        // A missing source, or one whose data is not an InputStream, yields an empty collection.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) return result;
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            int index = 0;
            for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                if (ev != XmlPullParser.START_TAG || !"d".equals(xml.getName())) continue;
                String[] p = xml.getAttributeValue(null, "p").split(",");
                // nextText is read before the field check, so the parser moves past the element
                // even when p has too few fields.
                String text = xml.nextText();
                if (p.length < 4) continue;
                BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1]), mContext);
                if (item == null) continue;
                // The alpha is forced opaque. For example, 16777215 becomes 0xFFFFFFFF, which is
                // white.
                int color = (int) (Long.parseLong(p[3]) | 0xFF000000L);
                item.setTime((long) (Float.parseFloat(p[0]) * 1000));
                // The size is scaled by display density minus 0.6; for example, 25 at density 2.0
                // gives 35.
                item.textSize = Float.parseFloat(p[2]) * (mDispDensity - 0.6f);
                item.textColor = color;
                // Color.BLACK is the smallest opaque int, so only pure black gets a white shadow
                // and every other colour gets black.
                item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                item.text = text;
                item.index = index++;
                item.setTimer(mTimer);
                result.addItem(item);
            }
        } catch (Exception e) {
            // Any XML or number error stops reading, but the items added so far are still
            // returned.
            e.printStackTrace();
        }
        return result;
    }
}
