/*
 * Shows the external storage's total and free space as formatted text, with a progress bar for the
 * used share. The layout inflates its own children once in init. It recomputes the figures from
 * StatFs on every measure pass. refreshStorageInfo can also be called directly, but it needs the
 * inflated tv_storage_info and pb_storage views to exist.
 */
package com.zenrovel.lib.common.ui.widget

import android.content.Context
import android.os.StatFs
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrovel.lib.common.R
import com.zenrovel.lib.common.utils.FileUtils

class StorageInfoLayout @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.storage_info, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs on every measure pass, so StatFs is queried again each time the view is laid
        // out.
        refreshStorageInfo()
    }

    fun refreshStorageInfo() {
        val dir = FileUtils.getExternalStorageDir()
        val stat = StatFs(dir)

        val blockSize = stat.blockSize.toLong() // 文件系统中每个块的大小
        val blockCount = stat.blockCount.toLong() // 数据块的数目
        val availCount = stat.availableBlocks.toLong() // 可用的块的数目

        val tvInfo = findViewById<TextView>(R.id.tv_storage_info)
        val storageInfo = context.resources.getString(R.string.storage_info_desc)
        val totalSize = blockSize * blockCount
        val availSize = availCount * blockSize
        val info = String.format(storageInfo,
                FileUtils.formatFileSize(totalSize),
                FileUtils.formatFileSize(availSize))
        tvInfo.text = info

        val pb = findViewById<ProgressBar>(R.id.pb_storage)
        val usedSize = totalSize - availSize
        // The denominator is a Double, so the division is not integer division, which would give
        // 0. For example, blockSize 4096, blockCount 1000 and availCount 250 give used 3072000 out
        // of 4096000, which is 75. If blockCount is 0, the result is NaN and toInt() yields 0.
        val progress = (usedSize / (blockSize * blockCount.toDouble() * 1f) * 100).toInt()
        pb.progress = progress
    }
}
