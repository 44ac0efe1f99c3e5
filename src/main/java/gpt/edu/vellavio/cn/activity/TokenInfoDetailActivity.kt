/*
 * Shows the pricing details of one credit package. start serializes the item to JSON with
 * ApiClient.gson and puts it in the launching Intent, initData parses it back, and render fills
 * the views. render writes the price and token amount, then hands a list of up to three option
 * sections (video, image, audio) to TokenInfoSectionAdapter for the RecyclerView. Tapping the
 * price box opens PricePurchaseDialog with the current package id, and its callback replaces
 * currentItem and renders again.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.TokenInfoSectionAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.TokenInfoDetailBinding
import gpt.edu.vellavio.cn.dialog.PricePurchaseDialog
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.TokenInfoRow
import gpt.edu.vellavio.cn.model.response.TokenInfoSection
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TokenInfoDetailActivity : BaseActivity<TokenInfoDetailBinding>(R.layout.token_info_detail) {

    companion object {
        private const val EXTRA_PACKAGE_ITEM = "package_item_json"

        /**
         * The item travels as a JSON string, so the extra is a plain String and the item is
         * rebuilt with the same Gson instance.
         */
        fun start(context: Context, item: CreditPackageItem) {
            context.startActivity(
                Intent(context, TokenInfoDetailActivity::class.java)
                    .putExtra(EXTRA_PACKAGE_ITEM, ApiClient.gson.toJson(item))
            )
        }
    }

    private var currentItem: CreditPackageItem? = null
    private val sectionAdapter = TokenInfoSectionAdapter()
    private var infoExpanded: Boolean = true
    /**
     * Set on each render to the description for the active locale.
     */
    private var infoDescription: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        binding.tokenInfosRecyclerView.apply {
            // Uyghur is shown right to left, so the list's rows are mirrored for it.
            layoutDirection = if (LocaleHelper.isUyghur())
                View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            layoutManager = LinearLayoutManager(this@TokenInfoDetailActivity)
            adapter = sectionAdapter
        }
    }

    override fun initData() {
        // If the extra is missing or Gson returns null, currentItem stays null and nothing is
        // rendered.
        val json = intent.getStringExtra(EXTRA_PACKAGE_ITEM) ?: return
        val item = ApiClient.gson.fromJson(json, CreditPackageItem::class.java) ?: return
        currentItem = item
        render(item)
    }

    override fun initListener() {
        binding.PriceBox.setOnClickListener {
            // The second dialog parameter keeps its default value
            PricePurchaseDialog.show(this, initialPackageId = currentItem?.id ?: -1) { updated ->
                currentItem = updated
                render(updated)
            }
        }
    }

    /**
     * Can run more than once, from initData and after each dialog purchase, and each run
     * overwrites every view and all sections.
     */
    private fun render(item: CreditPackageItem) {
        val pi = item.details?.priceInformation

        infoDescription = if (LocaleHelper.isUyghur()) {
            pi?.descriptionUg ?: ""
        } else {
            pi?.description ?: ""
        }

        // Strip the ¥ sign; without a package price fall back to the plain item price
        val priceNum = pi?.packagePrice?.removePrefix("¥")
            ?: if (item.price % 1 == 0.0) item.price.toInt().toString() else item.price.toString()
        binding.tvPrice.text = priceNum

        // %,d uses the default locale's grouping, so 12000 shows as 12,000, and the package's
        // token amount is preferred over item.credits.
        binding.tvTokenAmount.text = "%,d".format(pi?.tokenAmount ?: item.credits)

        // Build one section per non-empty option list
        val sections = mutableListOf<TokenInfoSection>()

        // Sections keep the order video, image, audio, and a null or empty list adds no section.
        // Every row gets priceNum, the package price, not a price of its own.
        pi?.video_options?.takeIf { it.isNotEmpty() }?.let { list ->
            sections += TokenInfoSection(
                getString(R.string.token_detail_video_title),
                R.drawable.token_video,
                list.map { opt ->
                    TokenInfoRow(
                        opt.resolution ?: "",
                        "${opt.maxDurationSeconds}",
                        priceNum,
                        opt.description ?: "",
                        opt.descriptionUg ?: ""
                    )
                }
            )
        }

        pi?.image_options?.takeIf { it.isNotEmpty() }?.let { list ->
            sections += TokenInfoSection(
                getString(R.string.token_detail_image_title),
                R.drawable.token_image,
                list.map { opt ->
                    TokenInfoRow(
                        getString(R.string.token_detail_count),
                        "%,d".format(opt.maxCount),
                        priceNum,
                        opt.description ?: "",
                        opt.descriptionUg ?: ""
                    )
                }
            )
        }

        pi?.audio_options?.takeIf { it.isNotEmpty() }?.let { list ->
            sections += TokenInfoSection(
                getString(R.string.token_detail_audio_title),
                R.drawable.token_omini,
                list.map { opt ->
                    TokenInfoRow(
                        getString(R.string.token_detail_duration),
                        "${opt.maxDurationSeconds}",
                        priceNum,
                        opt.description ?: "",
                        opt.descriptionUg ?: ""
                    )
                }
            )
        }

        // When no options exist an empty list is set, which clears sections from an earlier
        // render.
        sectionAdapter.setData(sections)
    }

}
