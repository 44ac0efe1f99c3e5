/*
 * Shows a vertical list of creator levels fetched once from ApiUtils.getCreatorLevelListSafe
 * inside lifecycleScope, starting from initView. On success each CreatorLevelRule becomes a
 * CreatorLevelItem: pick chooses between its ug and zh text fields, and its colours are parsed
 * with a default gradient as fallback. A non-blank response title also replaces the app bar title.
 * On an error result the message is toasted and four levels built from string resources are shown
 * instead. Every list reaches the screen through the single adapter's setData.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CreatorLevelAdapter
import gpt.edu.vellavio.cn.adapter.CreatorLevelItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityCreatorLevelBinding
import gpt.edu.vellavio.cn.model.response.CreatorLevelRule
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.launch

class CreatorLevelActivity : BaseActivity<ActivityCreatorLevelBinding>(R.layout.activity_creator_level) {

    private val adapter = CreatorLevelAdapter()

    companion object {
        // Gradient used when a rule's startColor or endColor is null or cannot be parsed; it is
        // the same pair as the first local level.
        private val DEFAULT_GRADIENT = "#FFF7DA" to "#FFEEAF"
    }

    override fun initView(savedInstanceState: Bundle?) {
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.rvLevels.layoutManager = LinearLayoutManager(this)
        binding.rvLevels.adapter = adapter
        loadLevels()
    }

    override fun initListener() {
    }

    private fun loadLevels() {
        lifecycleScope.launch {
            // Any result other than Success or Error is ignored, leaving the list empty and the
            // title unchanged.
            when (val result = ApiUtils.getCreatorLevelListSafe()) {
                is NetworkResult.Success -> {
                    val response = result.data
                    val headerTitle = pick(response.titleUg, response.title)
                    // When both title fields are null or blank, the app bar keeps whatever title
                    // it already has.
                    if (!headerTitle.isNullOrBlank()) {
                        binding.appBar.setTitle(headerTitle)
                    }
                    // A null levels list yields an empty list rather than the local fallback
                    // levels.
                    adapter.setData(response.levels.orEmpty().map { it.toLevelItem() })
                }
                is NetworkResult.Error -> {
                    // Fall back to the bundled level descriptions
                    ToastUtils.show(result.message)
                    loadLocalLevels()
                }
                else -> Unit
            }
        }
    }

    /**
     * Builds the badge as "Lv." plus the level number (0 when null) and, if present, a name; for
     * example level 3 with name "Gold" and no nameUg gives "Lv.3 Gold" in either locale, because
     * pick falls back to the other language. Text fields missing in both languages become empty
     * strings.
     */
    private fun CreatorLevelRule.toLevelItem(): CreatorLevelItem {
        // Blank names become null here because pick returns its fallback argument without checking
        // it for blankness.
        val zhLevel = name?.takeIf { it.isNotBlank() }
        val ugLevel = nameUg?.takeIf { it.isNotBlank() }
        val levelText = buildString {
            append("Lv.${level ?: 0}")
            val extra = pick(ugLevel, zhLevel)
            if (!extra.isNullOrBlank()) {
                append(" $extra")
            }
        }
        return CreatorLevelItem(
            badgeText = levelText,
            tokenText = pick(tokenTextUg, tokenText).orEmpty(),
            viewsText = pick(playTextUg, playText).orEmpty(),
            incomeText = pick(incomeTextUg, incomeText).orEmpty(),
            gradientStart = startColor?.toColorOrNull() ?: Color.parseColor(DEFAULT_GRADIENT.first),
            gradientEnd = endColor?.toColorOrNull() ?: Color.parseColor(DEFAULT_GRADIENT.second)
        )
    }

    /**
     * Returns the preferred-language value when it is non-blank, otherwise the other value
     * unchanged, which may itself be null or blank; callers therefore still check isNullOrBlank or
     * apply orEmpty.
     */
    private fun pick(ug: String?, zh: String?): String? {
        return if (LocaleHelper.isUyghur()) {
            ug?.takeIf { it.isNotBlank() } ?: zh
        } else {
            zh?.takeIf { it.isNotBlank() } ?: ug
        }
    }

    /**
     * A malformed colour string makes Color.parseColor throw; runCatching turns that into null so
     * the default gradient applies.
     */
    private fun String.toColorOrNull(): Int? = runCatching { Color.parseColor(this) }.getOrNull()

    /**
     * All five lists are read with the same index, so they must keep equal length and matching
     * order; the resources named _4 through _1 appear in that order, so the _4 entries get the
     * first gradient pair.
     */
    private fun loadLocalLevels() {
        val gradientList = listOf(
            "#FFF7DA" to "#FFEEAF",
            "#EBF7FF" to "#C8EAFF",
            "#E6FFE9" to "#C8F9CF",
            "#F8F8F8" to "#F1F1F1"
        )
        val levelResIds = listOf(
            R.string.cc_level_badge_4,
            R.string.cc_level_badge_3,
            R.string.cc_level_badge_2,
            R.string.cc_level_badge_1
        )
        val tokenResIds = listOf(
            R.string.cc_level_token_4,
            R.string.cc_level_token_3,
            R.string.cc_level_token_2,
            R.string.cc_level_token_1
        )
        val viewsResIds = listOf(
            R.string.cc_level_views_4,
            R.string.cc_level_views_3,
            R.string.cc_level_views_2,
            R.string.cc_level_views_1
        )
        // Fills incomeText of each item.
        val likesResIds = listOf(
            R.string.cc_level_income_4,
            R.string.cc_level_income_3,
            R.string.cc_level_income_2,
            R.string.cc_level_income_1
        )

        // levelResIds sets the number of items; a shorter companion list would throw
        // IndexOutOfBoundsException.
        val list = levelResIds.mapIndexed { index, resId ->
            CreatorLevelItem(
                badgeText = getString(resId),
                tokenText = getString(tokenResIds[index]),
                viewsText = getString(viewsResIds[index]),
                incomeText = getString(likesResIds[index]),
                gradientStart = Color.parseColor(gradientList[index].first),
                gradientEnd = Color.parseColor(gradientList[index].second)
            )
        }
        adapter.setData(list)
    }
}
