/*
 * Data for one creation item; the thumbnail defaults to a bundled drawable and the URL is
 * optional.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R

data class CreationItem(
    val noText: String,
    val viewsValue: String,
    val tokenValue: String,
    val thumbRes: Int = R.drawable.task_creation_video,
    val thumbUrl: String? = null,
    val submissionId: Int = 0
)
