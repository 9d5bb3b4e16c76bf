/*
 * Local-only playback history row that ORMLite stores in the table play_record. ORMLite builds the
 * rows it reads back through the empty constructor, and @Keep stops shrinking from removing what
 * that reflection needs. The full constructor leaves _id at 0, so the database assigns it on
 * insert.
 */
package com.zenrovel.module.video.network.entity;

import android.support.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenrovel.lib.common.network.entity.CheckableBean;

/**
 * 只做本地保存
 */
@DatabaseTable(tableName = "play_record")
@Keep
public class PlayRecord extends CheckableBean {

    /**
     * Generated by the database when the row is created, never set by this code.
     */
    @DatabaseField(generatedId = true)
    public long _id;
    @DatabaseField
    public int videoId;
    @DatabaseField
    public String title;
    @DatabaseField
    public int seg;
    @DatabaseField
    public int lastPos;
    @DatabaseField
    public String pic;
    @DatabaseField
    public long updateTime;

    public PlayRecord() {
    }

    /**
     * The argument order puts pic before lastPos, which differs from the field order, so check
     * call sites when editing.
     */
    public PlayRecord(int videoId, String title, int seg, String pic, int lastPos, long updateTime) {
        this.videoId = videoId;
        this.title = title;
        this.seg = seg;
        this.lastPos = lastPos;
        this.pic = pic;
        this.updateTime = updateTime;
    }
}
