/*
 * Drives a carousel that looks endless by reporting the product list 1000 times over and mapping
 * each position back with a modulo. getInitialPosition starts it in the middle so it can scroll
 * both ways. A tap stops auto-scrolling and shows a Lottie loading overlay. For pinduoduo items
 * with a goodsId it also resolves a schema URL through NetworkManager. The item then opens through
 * DeepLinkUtils as a ProductInfo and the overlay is hidden, and onProductClickListener runs 500 ms
 * later on the main thread. If no click listener is set, the tap stops after hiding the overlay.
 */
package gpt.edu.vellavio.vellavio.circle.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.shape.view.ShapeImageView

import gpt.edu.vellavio.vellavio.circle.R
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.DeepLinkUtils
import gpt.edu.vellavio.vellavio.circle.utils.ImageLoader
import gpt.edu.vellavio.vellavio.circle.utils.Strings
import gpt.edu.vellavio.vellavio.network.NetworkManager
import gpt.edu.vellavio.vellavio.network.ProductInfo
import gpt.edu.vellavio.vellavio.network.ProductSearchResult

class ProductCarouselAdapter(
    private val context: Context,
    private val products: List<ProductSearchResult>
) : RecyclerView.Adapter<ProductCarouselAdapter.ProductViewHolder>() {

    var onProductClickListener: (() -> Unit)? = null
    var onStopScrollListener: (() -> Unit)? = null

    companion object {
        /**
         * Repetition factor for the virtual list: 5 products give 5000 positions.
         */
        private const val MULTIPLIER = 1000
    }

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productImage: ImageView = view.findViewById(R.id.productImage)
        val productName: TextView = view.findViewById(R.id.productName)
        val productPrice: TextView = view.findViewById(R.id.productPrice)
        val productShop: TextView = view.findViewById(R.id.productShop)
        val channelImg: ShapeImageView = itemView.findViewById(R.id.channelImg)
        val buyBtn: TextView = view.findViewById(R.id.buyBtn)
        val loading: ShapeRelativeLayout = view.findViewById(R.id.loading)
        val lottieView: LottieAnimationView = view.findViewById(R.id.lottie_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_product_carousel, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Maps a virtual position to a product, so position 2503 with 5 products gives 3. The list
        // is not empty here because getItemCount returns 0 for an empty list.
        val realPosition = position % products.size
        val product = products[realPosition]

        holder.productName.text = product.goodsName
        holder.productPrice.text = "¥${product.price}"
        holder.productShop.text = product.goodsDesc ?: ""

        holder.buyBtn.text = "${Strings.getBuy()}"


        val channelImg = when (product.channel?.lowercase()) {
            "taobao", "tb" -> R.drawable.taobao
            "pinduoduo", "pdd" -> R.drawable.pin_duo_duo
            "jingdong", "jd" -> R.drawable.jing_dong
            "tiktok", "douyin" -> R.drawable.jing_dong
            else -> R.drawable.jing_dong
        }

        ImageLoader.load(holder.channelImg, channelImg, false, 5)

        // The thumbnail loads only when a URL is present.
        product.goodsThumbnailUrl?.let { imageUrl ->
            ImageLoader.load(holder.productImage, imageUrl, cornerRadius = 32)
        }

        // The click closure captures this bind's product and holder.
        holder.itemView.AppClick {
            Log.d("ProductCarouselAdapter", "Item clicked, listener: $onProductClickListener")
            handleProductClick(product, holder)
        }
    }

    override fun getItemCount(): Int {
        // The empty check returns 0 before multiplying.
        return if (products.isEmpty()) 0 else products.size * MULTIPLIER
    }

    /**
     * Number of distinct products, not the inflated virtual count.
     */
    fun getRealCount(): Int = products.size

    fun getInitialPosition(): Int {
        // itemCount / 2 equals size × 500, a multiple of size, so the carousel always starts on
        // the first product. With 5 products it starts at 2500, and 2500 % 5 = 0.
        return if (products.isEmpty()) 0 else itemCount / 2
    }

    private fun handleProductClick(product: ProductSearchResult, holder: ProductViewHolder) {
        val channel = product.channel?.lowercase()

        Log.d("ProductCarouselAdapter", "handleProductClick called, channel: $channel, listener: $onProductClickListener")

        // 停止自动滚动
        onStopScrollListener?.invoke()
        showLoading(holder)


        // Copying the mutable property into a local lets it be called without a null check and
        // keeps the listener that was set at tap time for the delayed call.
        val productClickListener = onProductClickListener
        if (productClickListener == null) {
            Log.e("ProductCarouselAdapter", "Listener is NULL!")
            hideLoading(holder)
            return
        }

        // Delays the listener call by 500 ms after the product has been opened. It runs through a
        // main-looper Handler, so the call happens on the UI thread even when it is started from a
        // network callback.
        val finishLoading = {
            Handler(Looper.getMainLooper()).postDelayed({
                productClickListener()
            }, 500)
        }

        when (channel) {
            "pinduoduo", "pdd" -> {
                // 拼多多：如果有 goodsId，先调用 API 获取 schemaUrl
                if (product.goodsId != null) {
                    // Unlike ProductAdapter, both pinduoduo and pdd come here. Each callback hides
                    // the overlay before opening the product, and each then calls finishLoading.
                    NetworkManager.getGoodsUrl(
                        goodSign = product.goodsId!!,
                        onSuccess = { response ->
                            Log.d("ProductCarouselAdapter", "getGoodsUrl onSuccess")
                            hideLoading(holder)
                            val schemaUrl =
                                response.msg?.goodsPromotionUrlList?.firstOrNull()?.schemaUrl
                            if (!schemaUrl.isNullOrEmpty()) {
                                // 使用 schemaUrl 打开
                                DeepLinkUtils.openProduct(
                                    context,
                                    convertToProductInfo(product),
                                    schemaUrl
                                )
                            } else {
                                // 没有 schemaUrl，使用默认方式打开
                                DeepLinkUtils.openProduct(context, convertToProductInfo(product))
                            }
                            finishLoading()

                        },
                        onError = { error ->
                            Log.e("ProductCarouselAdapter", "Failed to get goods URL: $error")
                            hideLoading(holder)

                            // 出错时，使用默认方式打开
                            DeepLinkUtils.openProduct(context, convertToProductInfo(product))
                            finishLoading()
                        }
                    )
                } else {
                    // 没有 goodsId，直接打开
                    hideLoading(holder)
                    // Without a goodsId no lookup is made, and the product opens with its own
                    // promotionUrl carried as detailUrl.
                    DeepLinkUtils.openProduct(context, convertToProductInfo(product))
                    finishLoading()
                }
            }

            else -> {
                // 其他渠道：直接打开
                Log.d("ProductCarouselAdapter", "Other channel, opening product")
                // For other channels the product opens before the overlay is hidden, the reverse
                // of the pinduoduo branches.
                val productInfo = convertToProductInfo(product)
                DeepLinkUtils.openProduct(context, productInfo)
                hideLoading(holder)
                finishLoading()
            }
        }
    }

    /**
     * Renames search-result fields to the ProductInfo shape that DeepLinkUtils takes. channel
     * becomes source, goodsId becomes id, promotionUrl becomes detailUrl and shopName becomes
     * shopTitle.
     */
    private fun convertToProductInfo(product: ProductSearchResult): ProductInfo {
        return ProductInfo(
            source = product.channel,
            id = product.goodsId,
            title = product.goodsName,
            price = product.price,
            imageUrl = product.goodsThumbnailUrl,
            detailUrl = product.promotionUrl,
            shopTitle = product.shopName
        )
    }

    /**
     * Paired with hideLoading, which every path in handleProductClick calls after this.
     */
    private fun showLoading(holder: ProductViewHolder) {
        holder.loading.visibility = View.VISIBLE
        holder.lottieView.playAnimation()
    }

    private fun hideLoading(holder: ProductViewHolder) {
        holder.loading.visibility = View.GONE
        holder.lottieView.cancelAnimation()
    }
}
