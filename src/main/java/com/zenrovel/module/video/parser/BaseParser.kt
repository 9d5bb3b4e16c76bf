/*
 * Base for parsers that walk an ordered list of source URLs, tracking the current index and
 * reporting to a ParserCallback. Subclasses implement parse(url) and abort, while parse(idx) and
 * parseNext choose which source runs next.
 */
package com.zenrovel.module.video.parser

import android.content.Context
import com.zenrovel.lib.common.utils.CollectionUtils
import com.zenrovel.module.video.R
import com.zenrovel.module.video.parser.callback.ParserCallback
import com.umeng.socialize.utils.ContextUtil

abstract class BaseParser {
    protected var mUrls: List<String>? = null
    protected var mIdx: Int = 0
    protected var mParseListener: ParserCallback? = null

    fun setSources(urls: List<String>) {
        mUrls = urls
    }

    fun urlEmpty(): Boolean {
        return mUrls == null
    }

    open fun parseNext() {
        // Example: with three sources, mIdx 0 advances to 1, but mIdx 2 is the last, so play_fail
        // is reported instead.
        if (mIdx >= CollectionUtils.size(mUrls) - 1) {
            mParseListener?.onParseError(ContextUtil.getContext().getResources().getString(R.string.play_fail))
            return
        }
        parse(mUrls!![++mIdx])
    }

    abstract fun abort()

    abstract fun parse(url: String)

    fun parse(idx: Int) {
        if (idx >= CollectionUtils.size(mUrls)) {
            return
        }
        // Cancels any running parse before switching index; indexes past the end are ignored.
        abort()
        mIdx = idx
        parse(mUrls!![mIdx])
    }

    fun getParsingIdx(): Int {
        return mIdx
    }

    open fun free() {
        mUrls = null
    }

    fun setUrlParseListener(mParseListener: ParserCallback?) {
        this.mParseListener = mParseListener
    }

}
