// Stand-in for DanmakuFlameMaster's Danmakus: items kept in show-time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    public Collection<BaseDanmaku> items = new ArrayList<>();

    @Override public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null) return false;
        List<BaseDanmaku> list = (List<BaseDanmaku>) items;
        int at = list.size();
        while (at > 0 && list.get(at - 1).getTime() > item.getTime()) at--;
        list.add(at, item);
        return true;
    }

    @Override public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override public synchronized int size() {
        return items.size();
    }

    @Override public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override public synchronized void clear() {
        items.clear();
    }
}
