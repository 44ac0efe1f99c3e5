/*
 * Feeds product cards to a banner carousel and turns a tap on a card's image or buy button into an
 * external launch. onCreateHolder inflates the card and onBindView hands each ProductItem to the
 * holder's bind, which fills or hides each field and routes both click targets to
 * handleProductClick. For a "pinduoduo" item whose link is not a URL, that handler first asks
 * ApiUtils for a promotion URL on the main dispatcher; otherwise it goes straight to
 * openProductPage. openProductPage completes the link, then tries an installed app listed in
 * APP_PACKAGES before a plain view intent, with a deep link tried first for "jd".
 */
package gpt.edu.vellavio.cn.adapter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.ProductItem
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductBannerAdapter(
    datas: List<ProductItem>
) : BannerAdapter<ProductItem, ProductBannerAdapter.ProductViewHolder>(datas) {

    /**
     * Inner class, so its click listeners can call the adapter's private launch methods; it looks
     * up all card views once, when the holder is created.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productLyt: View = itemView.findViewById(R.id.productLyt)
        private val ivProductImage: ImageView = itemView.findViewById(R.id.ivProductImage)
        private val tvProductTitle: TextView = itemView.findViewById(R.id.tvProductTitle)
        private val tvProductSnippet: TextView = itemView.findViewById(R.id.tvProductSnippet)
        private val tvProductPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
        private val tvSourceBadge: TextView = itemView.findViewById(R.id.tvSourceBadge)
        private val btnBuy: TextView = itemView.findViewById(R.id.btnBuy)

        fun bind(product: ProductItem) {
            // Set on every bind, so a recycled card follows the current locale: right-to-left when
            // LocaleHelper reports Uyghur, left-to-right otherwise.
            productLyt.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // 设置标题
            tvProductTitle.text = product.title

            // 设置描述
            if (!product.snippet.isNullOrEmpty()) {
                tvProductSnippet.visibility = View.VISIBLE
                tvProductSnippet.text = product.snippet
            } else {
                // Each optional field is hidden explicitly in its empty branch, because a recycled
                // holder would otherwise keep the previous product's text visible.
                tvProductSnippet.visibility = View.GONE
            }

            // 加载商品图片
            if (!product.imageUrl.isNullOrEmpty()) {
                ImgUtils.img(ivProductImage, product.imageUrl)
            } else {
                // Clearing cancels any pending load and removes the previous product's image from
                // a reused view when this product has no image URL.
                Glide.with(ivProductImage).clear(ivProductImage)
            }

            // 设置价格
            if (!product.price.isNullOrEmpty()) {
                tvProductPrice.visibility = View.VISIBLE
                tvProductPrice.text = product.price
            } else {
                tvProductPrice.visibility = View.GONE
            }

            // 设置来源标签
            if (!product.displayLink.isNullOrEmpty()) {
                tvSourceBadge.visibility = View.VISIBLE
                tvSourceBadge.text = getSourceDisplayName(product.displayLink)
            } else {
                tvSourceBadge.visibility = View.GONE
            }

            // 点击跳转到商品页面
            ivProductImage.setOnClickListener {
                // The image and the buy button both go to the same handler, so the two targets
                // always behave the same.
                handleProductClick(itemView.context, product)
            }

            // 点击购买按钮
            btnBuy.setOnClickListener {
                handleProductClick(itemView.context, product)
            }
        }

        /**
         * Matches the source case-insensitively against four known keys and returns a fixed label
         * for each; any other value is shown as given, so "Example.com" stays "Example.com".
         */
        private fun getSourceDisplayName(source: String): String {
            return when (source.lowercase()) {
                "taobao" -> "淘宝"
                "pinduoduo" -> "拼多多"
                "jd" -> "京东"
                "tmall" -> "天猫"
                else -> source
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the banner's RecyclerView attaches the card itself; parent
        // is still passed so the card's layout params are applied.
        val itemView = layoutInflater.inflate(R.layout.item_product_card, parent, false)
        return ProductViewHolder(itemView)
    }


    override fun onBindView(holder: ProductViewHolder, data: ProductItem, position: Int, size: Int) {
        holder.bind(data)
    }


    private fun handleProductClick(context: Context, product: ProductItem) {
        // A missing displayLink becomes an empty string, which matches no special case and leads
        // to the plain page launch.
        val source = product.displayLink?.lowercase() ?: ""
        
        // 如果是 pinduoduo，通过 API 获取推广链接
        if (source == "pinduoduo" && !product.link.isNullOrEmpty() && !product.link.startsWith("http")) {
            CoroutineScope(Dispatchers.Main).launch {
                val result = ApiUtils.getGoodsPromotionUrl(product.link)
                if (result is NetworkResult.Success) {
                    // Takes only the first entry of the promotion list, and within it prefers
                    // schemaUrl, then mobileUrl, then url; if all are missing the result is an
                    // empty string.
                    val firstUrl = result.data.msg?.goodsPromotionUrlList?.firstOrNull()
                    val url = firstUrl?.schemaUrl ?: firstUrl?.mobileUrl ?: firstUrl?.url ?: ""
                    if (url.isNotEmpty()) {
                        openProductWithUrl(context, product, url)
                    } else {
                        // An empty resolved URL falls back to the raw id, which openProductPage
                        // turns into a product page URL.
                        openProductPage(context, product)
                    }
                }
                if (result is NetworkResult.Error) {
                    // A failed request also falls back to the raw id, so a network error still
                    // opens something.
                    openProductPage(context, product)
                }
            }
        } else {
            openProductPage(context, product)
        }
    }
    
    /**
     * Launches the resolved promotion URL, pinned to the source's app only when that app is
     * installed, so an uninstalled app leaves the choice to the system.
     */
    private fun openProductWithUrl(context: Context, product: ProductItem, url: String) {
        val source = product.displayLink?.lowercase() ?: ""
        try {
            val link = url
            val uri = link.toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // 尝试打开对应的 APP
            val packageName = APP_PACKAGES[source]
            packageName?.let {
                if (isAppInstalled(context, it)) {
                    intent.setPackage(it)
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any launch failure, such as no activity for the URI, retries with the product's own
            // link through openProductPage.
            openProductPage(context, product)
        }
    }

    /**
     * Returns after the first successful launch; each app attempt that fails or is skipped falls
     * through to the next, ending with an unpinned view intent.
     */
    private fun openProductPage(context: Context, product: ProductItem) {
        val link = product.link
        val source = product.displayLink?.lowercase() ?: ""

        Log.d(TAG, "点击商品: title=${product.title}, channel=$source, link=$link")

        if (link.isNullOrEmpty()) {
            Log.w(TAG, "商品链接为空")
            return
        }

        // 确保链接完整
        var url = link
        if (url.startsWith("//")) {
            url = "https:$url"
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.contains(".") && url.contains("/")) {
                url = "https://$url"
            }
        }

        try {
            // 如果修复后的链接已经是有效的 HTTP(S) 链接
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val uri = url.toUri()

                // 京东处理
                if (source == "jd") {
                    // 尝试使用京东 DeepLink
                    val jdPackage = APP_PACKAGES["jd"]
                    // The deep link is only tried when the app is installed; if no activity
                    // matches or the launch throws, control falls through to the generic app
                    // attempt below.
                    if (isAppInstalled(context, jdPackage!!)) {
                        try {
                            // 使用 URL 编码确保特殊字符被正确处理
                            val encodedUrl = Uri.encode(url)
                            // 京东跳转地址 DeepLink
                            val jdDeepLink =
                                    "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"$encodedUrl\"}"
                            Log.d(TAG, "京东 DeepLink: $jdDeepLink")
                            val jdUri = jdDeepLink.toUri()
                            val jdIntent = Intent(Intent.ACTION_VIEW, jdUri).apply {
                                // 添加 FLAG_ACTIVITY_NEW_TASK 标志
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            // 检查是否有应用可以处理这个 Intent
                            val packageManager = context.packageManager
                            // Checking for a resolving activity before starting avoids the
                            // exception that startActivity throws when nothing handles the deep
                            // link.
                            val activities = packageManager.queryIntentActivities(
                                jdIntent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                            if (activities.isNotEmpty()) {
                                context.startActivity(jdIntent)
                                return
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, "京东DeepLink打开失败: ${e.message}")
                        }
                    }
                }

                // 如果有对应的官方 App，尝试用 App 打开
                val packageName = APP_PACKAGES[source]
                // Sources without a package entry, or whose app is missing, skip straight to the
                // default view intent.
                if (packageName != null && isAppInstalled(context, packageName)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                            // 尝试直接启动 App，不使用浏览器
                            setPackage(packageName)
                        }
                        context.startActivity(intent)
                        return
                    } catch (e: Exception) {
                        // 如果 App 打开失败，继续用默认方式打开
                        Log.d(TAG, "App无法处理链接，使用浏览器: ${e.message}")
                    }
                }

                // 使用默认浏览器打开
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Unpinned, so the system picks whichever installed app handles the URL.
                context.startActivity(intent)
            } else {
                // 链接不是 HTTP(S) 链接，可能是商品ID
                // 拼多多特殊处理：构建完整的商品详情页链接
                if (source == "pinduoduo" && !url.startsWith("http")) {
                    // 长于 30 个字符按 goods_id 处理，否则按 goods_sign 处理
                    val pddUrl = if (url.length > 30) {
                        "https://mobile.yangkeduo.com/goods.html?goods_id=$url"
                    } else {
                        "https://mobile.yangkeduo.com/goods.html?goods_sign=$url"
                    }
                    Log.d(TAG, "构建拼多多链接: $pddUrl")
                    val pddUri = pddUrl.toUri()

                    // 尝试直接用拼多多 APP 打开，如果不支持则回退到浏览器
                    val packageName = APP_PACKAGES["pinduoduo"]
                    // Pinned to the app first; if it is missing or rejects the URI, the same page
                    // opens in whichever handler the system picks.
                    if (isAppInstalled(context, packageName!!)) {
                        try {
                            val pddIntent = Intent(Intent.ACTION_VIEW, pddUri).apply {
                                setPackage(APP_PACKAGES["pinduoduo"])
                            }
                            context.startActivity(pddIntent)
                            return
                        } catch (e: Exception) {
                            Log.d(TAG, "拼多多App无法处理链接，使用浏览器: ${e.message}")
                        }
                    }

                    // 使用通用浏览器打开拼多多链接
                    val browserIntent = Intent(Intent.ACTION_VIEW, pddUri)
                    context.startActivity(browserIntent)
                } else {
                    // 其他平台直接尝试用 link 打开
                    val uri = url.toUri()
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // A link that is neither a URL nor a "pinduoduo" id is still passed on as is,
                    // and any resulting exception is only logged by the outer catch.
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "打开商品页面失败: ${e.message}", e)
        }
    }

    private fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only used as an existence check: the lookup throws NameNotFoundException when the
            // package is absent, which maps to false.
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private const val TAG = "ProductBannerAdapter"

        // 各平台 App 包名
        private val APP_PACKAGES = mapOf(
                "pinduoduo" to "com.xunmeng.pinduoduo",
                "taobao" to "com.taobao.taobao",
                "jd" to "com.jingdong.app.mall",
                "tmall" to "com.tmall.wireless"
        )
    }
}
