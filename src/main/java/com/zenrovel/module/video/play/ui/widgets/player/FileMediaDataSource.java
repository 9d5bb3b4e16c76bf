/*
 * Serves a local file to ijkplayer as a data source. It reads any requested range by seeking a
 * read-only random-access handle, and takes the size once when the file is opened.
 */
package com.zenrovel.module.video.play.ui.widgets.player;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/** A local file read through random access, for players given a data source. */
public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile file;
    private final long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A position at or past the size taken at open returns -1 without touching the file;
        // otherwise up to size bytes are read, and the number actually read is returned.
        if (position >= this.size) return -1;
        file.seek(position);
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
