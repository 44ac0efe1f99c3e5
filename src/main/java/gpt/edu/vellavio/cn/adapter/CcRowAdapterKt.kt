/*
 * Converts a creator task into a CcRow, building its fee texts from the first two rewards. A
 * missing first reward gives an empty fee, and a missing second reward gives null, which the
 * adapter hides.
 */
@file:JvmName("CcRowAdapterKt")

package gpt.edu.vellavio.cn.adapter

import android.content.Context
import java.util.Locale

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.CreatorTaskItem
import gpt.edu.vellavio.cn.model.response.RewardItem

/** 任務 → CcRow */
fun Context.taskCcRow(task: CreatorTaskItem): CcRow {
    val rewards = task.rewardItems.orEmpty()
    return CcRow(
        title = task.title.orEmpty(),
        fee1 = rewards.getOrNull(0)?.let { rewardFeeText(it) }.orEmpty(),
        fee2 = rewards.getOrNull(1)?.let { rewardFeeText(it) },
        thumbRes = R.drawable.creator_task_thumb_1,
        thumbUrl = task.coverUrl,
        taskId = task.id,
    )
}

/** 費用文字：行為 + 數字 + 單位（cc_fee_fmt）；金幣 ImageSpan 由 CcRowAdapter.bindFee 插入數字前。 */
fun Context.rewardFeeText(reward: RewardItem): String {
    // Unknown or null types fall back to the generic use label.
    val behavior = when (reward.type) {
        "COLLECT" -> getString(R.string.cc_fee_label_collect)
        "LIKE" -> getString(R.string.cc_fee_label_like)
        "VIEW" -> getString(R.string.cc_fee_label_view)
        "CART" -> getString(R.string.cc_fee_label_cart)
        "POSITION" -> getString(R.string.cc_fee_label_position)
        "PRODUCTION" -> getString(R.string.cc_fee_label_production)
        else -> getString(R.string.cc_fee_label_use)
    }
    val per = getString(R.string.cc_fee_per_n, reward.per ?: 1)
    // A missing per counts as 1 and missing tokens as 0. Tokens are grouped with commas in US
    // style, so 12000 becomes 12,000, which bindFee treats as part of the number.
    return getString(R.string.cc_fee_fmt, behavior, "%,d".format(Locale.US, reward.tokens ?: 0L), per)
}
