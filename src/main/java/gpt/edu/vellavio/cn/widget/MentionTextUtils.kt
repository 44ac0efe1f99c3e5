/*
 * Builds the styled mention chips used in prompt text and flattens them back to plain text for
 * sending. buildMentionSsb wraps each chip in a MentionGroup span covering its whole range.
 * buildPromptForSend finds those spans again and rewrites each chip as a space and the name.
 * labelsFor supplies the label words for a mention resource.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType

/**
 * Each media type has one fixed hex colour, which buildMentionSsb parses for the name text.
 */
fun mentionColor(type: RefMediaType): String = when (type) {
    RefMediaType.IMAGE -> "#3B82F4"
    RefMediaType.VIDEO -> "#00C064"
    RefMediaType.VOICE -> "#FF6655"
}

fun buildMentionSsb(item: MentionItem, density: Float): Pair<SpannableStringBuilder, CenterImageSpan> {
    val iconSize = (20 * density).toInt()

    val blank = ColorDrawable(Color.TRANSPARENT).also {
        it.setBounds(0, 0, iconSize, iconSize)
    }
    val imgSpan = CenterImageSpan(blank)

    val spaceDrawable = ColorDrawable(Color.TRANSPARENT).also {
        it.setBounds(0, 0, (4 * density).toInt(), iconSize)
    }
    val spaceSpan = CenterImageSpan(spaceDrawable)

    val ssb = SpannableStringBuilder()

    // The chip is a space, an icon slot, a 4 dp spacer, "@ name" and a space; for the name a.jpg
    // that is 11 chars, with the name colour spanning 3 to 10.
    ssb.append(' ')

    val imgPos = ssb.length
    // 0xFFFC is the Unicode object replacement character that an image span draws over. This icon
    // span starts with a transparent 20 dp square and is returned so the caller can reach it.
    ssb.append(0xFFFC.toChar())
    ssb.setSpan(imgSpan, imgPos, imgPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val spacePos = ssb.length
    ssb.append(0xFFFC.toChar())
    ssb.setSpan(spaceSpan, spacePos, spacePos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    val nameStart = ssb.length
    ssb.append("@ ${item.displayName}")
    val nameEnd = ssb.length
    ssb.append(' ')

    val color = Color.parseColor(mentionColor(item.type))
    ssb.setSpan(ForegroundColorSpan(color), nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the group, whose range
    // buildPromptForSend uses to find the chip.
    ssb.setSpan(
        MentionGroup(item.path, item.type),
        0, ssb.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return ssb to imgSpan
}

fun buildPromptForSend(editable: Editable?): String {
    if (editable == null) return ""
    val groups = editable.getSpans(0, editable.length, MentionGroup::class.java)
    if (groups.isEmpty()) return editable.toString()

    val ssb = SpannableStringBuilder(editable)
    // Replacing from the last span backwards leaves the offsets of the spans still to be processed
    // unchanged.
    groups.sortedByDescending { ssb.getSpanStart(it) }.forEach { span ->
        val start = ssb.getSpanStart(span)
        val end   = ssb.getSpanEnd(span)
        // Skips spans that were detached or whose text was deleted.
        if (start < 0 || end <= start) return@forEach
        val spanText = ssb.subSequence(start, end).toString()
        val atIndex  = spanText.indexOf('@')
        // Drops everything up to the first '@' and the spaces after it, then adds one space, so
        // the a.jpg chip becomes " a.jpg " with its trailing space kept. Chip text with no '@' is
        // left as it is.
        val cleanText = if (atIndex >= 0) {
            val afterAt = spanText.substring(atIndex + 1)
            val name = afterAt.trimStart(' ')
            " $name"
        } else {
            spanText
        }
        ssb.replace(start, end, cleanText)
    }
    return ssb.toString()
}

/**
 * Each of the three mention resources maps to two fixed label strings, and any other resource maps
 * to its single string from context.
 */
fun labelsFor(resId: Int, context: Context): List<String> {
    return when (resId) {
        R.string.mention_image -> listOf("图片", "رەسىم")
        R.string.mention_video -> listOf("视频", "فىلىم")
        R.string.mention_voice -> listOf("音频", "ئاۋاز")
        else -> listOf(context.getString(resId))
    }
}
