/*
 * Shows a fixed list of products as square cards whose size comes from the screen width, with a
 * price, a product image and a channel badge. The product image loads after a short staggered
 * delay and then fades in. Each position also plays a one-time entrance animation, tracked in a
 * set of positions. A tap first notifies onProductClickListener and then opens the product through
 * DeepLinkUtils. For pinduoduo items with an id, it first asks NetworkManager for a schema URL and
 * falls back to a plain open if none is returned.
 */
package gpt.edu.vellavio.vellavio.circle.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.hjq.shape.view.ShapeImageView

import gpt.edu.vellavio.vellavio.circle.R
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.AppUtils
import gpt.edu.vellavio.vellavio.circle.utils.DeepLinkUtils
import gpt.edu.vellavio.vellavio.circle.utils.ImageLoader
import gpt.edu.vellavio.vellavio.network.NetworkManager
import gpt.edu.vellavio.vellavio.network.ProductInfo

class ProductAdapter(
    private val products: List<ProductInfo>
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    var onProductClickListener: (() -> Unit)? = null
    /**
     * Positions that have already played the entrance animation, so scrolling back and rebinding
     * does not replay it. Nothing shown ever clears it.
     */
    private val animatedPositions = mutableSetOf<Int>()

    /**
     * Starts the view transparent and at 80% scale, then animates both back to full over 300 ms.
     * The start delay grows in 50 ms steps within each group of four, so position 6 waits 2 × 50 =
     * 100 ms.
     */
    private fun animateItem(view: View, position: Int) {
        view.alpha = 0f
        view.scaleX = 0.8f
        view.scaleY = 0.8f

        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)

        AnimatorSet().apply {
            playTogether(alphaAnim, scaleXAnim, scaleYAnim)
            duration = 300
            interpolator = DecelerateInterpolator()
            startDelay = (position % 4) * 50L
        }.start()
    }

    /**
     * Looks up the child views once per inflated item so that binding does not search the view
     * tree again.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pic_img: CardView = itemView.findViewById(R.id.pic_img)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val channelImg: ShapeImageView = itemView.findViewById(R.id.channelImg)
        val priceText: TextView = itemView.findViewById(R.id.priceText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]

        val density = holder.itemView.context.resources.displayMetrics

        // Half of the screen width left after removing 2 × 20 dp and 2 × 15 dp, minus 5 dp. At
        // 1080 px and density 3 this is (1080 − 120 − 90) / 2 − 15 = 420 px.
        val spacing = (density.widthPixels -
                2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, density) -
                2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, density)) / 2 -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, density)
        // Setting width and height to the same truncated value keeps the card square.
        holder.pic_img.layoutParams = holder.pic_img.layoutParams.apply {
            width = spacing.toInt()
            height = spacing.toInt()
        }
        // 价格
        holder.priceText.text = product.price

        // The image stays invisible until its delayed load fades it in. The delay staggers
        // items in groups of four, so position 10 waits 300 ms.
        holder.imageView.alpha = 0f
        val processedUrl = AppUtils().processImageUrl(product.imageUrl)
        holder.imageView.postDelayed({
            // The holder may have been recycled for another position during the delay, so a stale
            // load is skipped.
            if (holder.adapterPosition != position) return@postDelayed
            ImageLoader.load(holder.imageView, processedUrl, cornerRadius = 12)

            holder.imageView.animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }, (position % 4) * 150L)

        // The source is lowercased before matching, and a null source falls through to the else
        // case.
        val channelImg = when (product.source?.lowercase()) {
            "taobao", "tb" -> R.drawable.taobao
            "pinduoduo", "pdd" -> R.drawable.pin_duo_duo
            "jingdong", "jd" -> R.drawable.jing_dong
            "tiktok", "douyin" -> R.drawable.jing_dong
            else -> R.drawable.jing_dong
        }

        ImageLoader.load(holder.channelImg, channelImg, false, 5)

        // The position is checked before it is added, so each position animates at most once for
        // the life of the adapter.
        if (position !in animatedPositions) {
            animateItem(holder.itemView, position)
            animatedPositions.add(position)
        }

        // 设置点击事件
        holder.pic_img.AppClick {
            // The listener fires before any navigation, whichever branch opens the product.
            onProductClickListener?.invoke()

            val context = holder.itemView.context

            // 如果是拼多多且有 goodsId，先调用 API 获取 schemaUrl
            if (product.source?.lowercase() == "pinduoduo" && product.id != null) {
                // Only the exact lowercased name pinduoduo takes this path, so "pdd" opens
                // directly. On success the first schemaUrl in the promotion list is used. A
                // missing or empty one, or an error, falls back to opening without a promotion
                // URL.
                NetworkManager.getGoodsUrl(
                    goodSign = product.id,
                    onSuccess = { response ->
                        val schemaUrl = response.msg?.goodsPromotionUrlList?.firstOrNull()?.schemaUrl
                        if (!schemaUrl.isNullOrEmpty()) {
                            DeepLinkUtils.openProduct(
                                context = context,
                                product = product,
                                promotionUrl = schemaUrl
                            )
                        } else {
                            DeepLinkUtils.openProduct(context = context, product = product)
                        }
                    },
                    onError = { error ->
                        Log.e("ProductAdapter", "Failed to get goods URL: $error")
                        DeepLinkUtils.openProduct(context = context, product = product)
                    }
                )
            } else {
                // 其他情况直接打开
                DeepLinkUtils.openProduct(context = context, product = product)
            }
        }
    }

    /**
     * One item per product, with no repetition, unlike the carousel adapter.
     */
    override fun getItemCount(): Int = products.size
}
