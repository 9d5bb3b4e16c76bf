/*
 * Receives a parser's output: a parsed item, a failure reason, or status naming the source index,
 * attempt number and URL being tried.
 */
package com.zenrovel.module.video.parser.callback

import com.zenrovel.module.video.entities.ParsedOutItem

interface ParserCallback {
    fun onParsed(outItem: ParsedOutItem)

    fun onParseError(reason: String)

    fun onStatus(sourceIndex: Int, attempt: Int, url: String)
}
