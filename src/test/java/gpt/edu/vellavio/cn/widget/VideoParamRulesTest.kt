/*
 * Feeds JSON to VideoParamConfig.parseSection, together with its fallback params, defaults and
 * titles. parseSection returns per-key states and the key order. Two layouts are checked: a
 * "params" array that fixes order and labels, and per-key objects that are filled in from the
 * fallbacks key by key. A last test checks that buildPromptForSend turns a chip made by
 * buildMentionSsb back into its name.
 */
package gpt.edu.vellavio.cn.widget

import android.text.SpannableStringBuilder
import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.adapter.RefMediaType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The panel's parameter rules (config sections, automatic duration) and the prompt it sends for mention chips. */
@RunWith(RobolectricTestRunner::class)
class VideoParamRulesTest {
    private val cfg = VideoParamConfig

    @Test
    fun paramsArrayGivesOrderLabelsIconsAndAutoDuration() {
        val json = JsonParser.parseString("""{"params":[
            {"key":"duration","type":"range","min":5,"max":15,"step":5,"default":-1},
            {"key":"ratio","title_zh":"画幅","options":[{"value":"16:9","nameZh":"横屏","nameUg":"Yatqu"},"9:16"],
             "default":"9:16","icons":{"16:9":"http://x/i.png"}}]}""").asJsonObject
        val (states, order) = cfg.parseSection(json, cfg.fallbackVideoParams, cfg.fallbackVideoDefaults, cfg.fallbackVideoTitles)
        // Order follows the array, and only the keys it lists appear.
        assertEquals(listOf("duration", "ratio"), order)
        val duration = states["duration"]!!
        // A range expands from min to max by step: 5, 10, 15.
        assertEquals(listOf(5, 10, 15), duration.options)
        // -1 (automatic) is kept as the override while the slider sits on the first option.
        assertEquals(0, duration.selectedIndex)
        assertEquals(-1, duration.overrideValue)
        val ratio = states["ratio"]!!
        // The options mix an object and a bare string; the default "9:16" is the second one, so
        // its index is 1.
        assertEquals(1, ratio.selectedIndex)
        assertEquals("画幅", ratio.titleZh)
        // The second element of the label pair is the Chinese name, "nameZh".
        assertEquals("横屏", ratio.labelMap["16:9"]!!.second)
        assertEquals("http://x/i.png", ratio.iconMap["16:9"])
    }

    @Test
    fun perKeyLayoutFallsBackKeyByKey() {
        val json = JsonParser.parseString("""{"duration":{"min":5,"max":8},"ratio":{"options":["1:1","4:3"],"default":"4:3"}}""").asJsonObject
        val (states, order) = cfg.parseSection(json, cfg.fallbackVideoParams, cfg.fallbackVideoDefaults, cfg.fallbackVideoTitles)
        // The keys from the JSON come first, then the fallback's remaining keys, model and
        // resolution.
        assertEquals(listOf("duration", "ratio", "model", "resolution"), order)
        // With no step given, the range counts by 1: 5 through 8.
        assertEquals(listOf(5, 6, 7, 8), states["duration"]!!.options)
        assertEquals(1, states["ratio"]!!.selectedIndex)
        // resolution is missing from the JSON, so its fallback default, "480P", is used.
        assertEquals("480P", states["resolution"]!!.default)
    }

    @Test
    fun mentionChipIsSentAsItsName() {
        // Only the chip is kept; the second element of the returned pair is not used.
        val (chip, _) = buildMentionSsb(MentionItem("图片1", RefMediaType.IMAGE, "/p/a.png"), 2f)
        val text = SpannableStringBuilder("画").append(chip).append("在海边")
        // The chip is sent as its name with a space on each side, so "画", the chip and "在海边"
        // become "画 图片1 在海边".
        assertEquals("画 图片1 在海边", buildPromptForSend(text))
    }
}
