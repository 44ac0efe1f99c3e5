/*
 * Carries one review row's display strings, a thumbnail URL with a local drawable fallback, and
 * its submission ID, which defaults to 0.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R

data class ReviewItem(
    val noText: String,                    // 编号
    val timeValue: String,                 // 时间
    val stateValue: String,                // 状态
    val thumbRes: Int = R.drawable.task_creation_video, // 本地兜底缩略图
    val thumbUrl: String? = null,          // 缩略图网络地址
    val submissionId: Int = 0              // 作业ID
)
