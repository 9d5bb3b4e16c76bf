// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory: the Bilibili loader keeps the stream it is given
// as an AndroidFileSource for the parser.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Only bili gives a loader here; the library's factory also serves its acfun tag, and
        // gives null for other tags.
        if (!TAG_BILI.equalsIgnoreCase(tag)) return null;
        return new ILoader() {
            private AndroidFileSource source;

            @Override public IDataSource<?> getDataSource() {
                return source;
            }

            @Override public void load(InputStream in) throws IllegalDataException {
                if (in == null) throw new IllegalDataException(new NullPointerException("stream"));
                source = new AndroidFileSource(in);
            }
        };
    }
}
