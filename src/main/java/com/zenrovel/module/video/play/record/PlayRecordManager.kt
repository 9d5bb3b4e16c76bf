/*
 * Stores watch positions in a local SQLite table through ORMLite, with one reused row per video.
 * savePosition reads the current video and episode from PlaybackController and either updates that
 * video's record or creates one. It then passes the record to save, which upserts it and trims the
 * table back to MAX_RECORD_SIZE rows. queryAll lists the newest records and findRecord looks up
 * one video. Every operation opens and closes its own PlayRecordDbHelper.
 */
package com.zenrovel.module.video.play.record

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.zenrovel.lib.common.utils.ArrayUtils
import com.zenrovel.lib.common.utils.Logger
import com.zenrovel.module.video.network.entity.PlayRecord
import com.zenrovel.module.video.play.PlaybackController
import com.umeng.socialize.utils.ContextUtil
import java.sql.SQLException

class PlayRecordManager {
    private val logTag = this.javaClass.simpleName

    fun savePosition(position: Long) {
        // Positions under 1000 are never stored. queryAll also skips rows with lastPos
        // below 1000, so such a record would not be listed anyway.
        if (position < 1000) {

            return
        }
        // The video and episode are read from PlaybackController's static state at call time, not
        // passed in.
        val video = PlaybackController.currentVideo

        val episode = PlaybackController.currentEpisode

        if (video == null || episode == null) {

            return
        }

        // The segment is kept only when an episode was picked explicitly or the video type is 2;
        // every other case stores segment 0.
        val segNo = if (PlaybackController.episodeChosen || video.type == 2)
            episode.seg
        else
            0

        // Videos with no episodes get no record at all.
        if (ArrayUtils.isNotEmpty(video.episodes)) {
            // save record
            var record: PlayRecord? = findRecord(video.id)
            // findRecord(id) matches any segment, so each video has one record that is reused,
            // with its seg overwritten.
            if (record == null) {
                record = PlayRecord(video.id
                        , video.title
                        , segNo
                        , video.pic_v
                        , position.toInt()
                        , System.currentTimeMillis())
            } else {
                // The Long position is narrowed with toInt; an existing record keeps its original
                // title and picture.
                record.lastPos = position.toInt()
                record.updateTime = System.currentTimeMillis()
                record.seg = segNo
            }

            save(record)
        }
    }


    fun save(item: PlayRecord) {
        // Every call opens its own helper and closes it in finally, even when a SQLException is
        // caught.
        val db = PlayRecordDbHelper()
        try {
            // createOrUpdate chooses between insert and update by the record's id.
            val dao: Dao<PlayRecord, *> = db.getDao(PlayRecord::class.java)

            // Built before the upsert but used only for the trim query.
            val q = dao.queryBuilder()
            dao.createOrUpdate(item)
            // Only one row is trimmed per save, the one with the oldest updateTime. With 50 rows,
            // inserting a new video gives 51, and the oldest is deleted to leave 50.
            if (dao.countOf() > MAX_RECORD_SIZE) {
                dao.delete(dao.queryForFirst(q.orderBy("updateTime", true).prepare()))
            }

        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            db.close()
        }
    }


    fun queryAll(): List<PlayRecord> {
        val records = mutableListOf<PlayRecord>()
        val db = PlayRecordDbHelper()
        // A failed query is logged and leaves the list empty, so callers never get null.
        try {
            val dao: Dao<PlayRecord, *> = db.getDao(PlayRecord::class.java)

            val q = dao.queryBuilder()
            // Newest first, with at most MAX_RECORD_SIZE rows.
            q.orderBy("updateTime", false).limit(MAX_RECORD_SIZE)
            q.where().ge("lastPos", 1000)//after 1 seconds

            records.addAll(dao.query(q.prepare()))
        } catch (e: SQLException) {
            Logger.e(logTag, e.message)
        } finally {
            db.close()
        }
        return records
    }

    fun delete(entity: PlayRecord) {
        val db = PlayRecordDbHelper()
        try {
            val dao: Dao<PlayRecord, *> = db.getDao(PlayRecord::class.java)

            // Deletes by the entity's id; a failure is only logged.
            dao.delete(entity)
        } catch (e: SQLException) {
            Logger.e(logTag, e.message)
        } finally {
            db.close()
        }
    }


    fun findRecord(videoId: Int): PlayRecord? {
        // -1 is the any-segment value of the two-argument form.
        return findRecord(videoId, -1)
    }

    /**
     * find the latest play record of a video, optionally of one segment
     */
    fun findRecord(videoId: Int, seg: Int): PlayRecord? {
        // A negative seg matches every segment. The newest row by updateTime wins, and null comes
        // back when nothing matches or a query fails.
        val db = PlayRecordDbHelper()
        try {
            val dao: Dao<PlayRecord, *> = db.getDao(PlayRecord::class.java)

            val q = dao.queryBuilder().apply {
                where().apply {
                    eq("videoId", videoId)
                    if (seg >= 0) {
                        and().eq("seg", seg)
                    }
                }

                orderBy("updateTime", false)
            }

            // The return inside try still runs the finally block, so the helper is closed before
            // the result is returned.
            return q.queryForFirst()

        } catch (e: SQLException) {
            Logger.e(logTag, e.message)
        } finally {
            db.close()
        }
        return null
    }

    private inner class PlayRecordDbHelper : OrmLiteSqliteOpenHelper  {
        private val logTag = this.javaClass.simpleName
        /**
         * Each helper opens video_play_record.db with the context from ContextUtil.
         */
        constructor(context: Context, databaseName: String, factory: SQLiteDatabase.CursorFactory?,
                    databaseVersion: Int) : super(context, databaseName, factory, databaseVersion)
        /**
         * The version is fixed at 1 and onUpgrade is empty, so raising it would leave the existing
         * table unchanged.
         */
        constructor() : this(ContextUtil.getContext(), VIDEO_PLAY_RECORD_DB, null, 1)

        /**
         * Runs when the database is first created; a failed table creation is only logged.
         */
        override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
            try {
                // the helper's own connection source
                TableUtils.createTable(this.connectionSource, PlayRecord::class.java)
            } catch (e: SQLException) {
                Logger.e(logTag, e.message)
            }

        }

        override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?,
                               oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private val VIDEO_PLAY_RECORD_DB = "video_play_record.db"
        /**
         * Caps the row count in save and limits queryAll; it is a Long to match countOf and limit.
         */
        const val MAX_RECORD_SIZE: Long = 50

        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: PlayRecordManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PlayRecordManager() }
    }

}
