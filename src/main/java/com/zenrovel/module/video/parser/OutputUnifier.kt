package com.zenrovel.module.video.parser

import com.zenrovel.module.video.entities.ParsedOutItem

/**
 * 解析输出统一化
 */
abstract class OutputUnifier {
    /**
     * 解析结果统一化
     * @param origin 原始播放地址
     */
    abstract fun unified(origin: String): ParsedOutItem?
}
