/*
 * Routes a product link to the platform app named by product.source, falling back step by step
 * when that app is missing or fails. openProduct picks the link and dispatches on the source. Each
 * platform opener checks that the app's package is installed and that some activity resolves the
 * view intent before starting it. The JD, Taobao and Pinduoduo openers then fall back to
 * openMiniProgram, which tries a messaging-app mini program link and then a fixed mobile web page.
 * openWithBrowser is the last fallback on every chain and reports failure only by toast.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast

import gpt.edu.vellavio.vellavio.network.ProductInfo

/**
 * 商品跳转工具类
 * 支持跳转到各大平台的App或小程序
 */
object DeepLinkUtils {

    private const val TAG = "DeepLinkUtils"

    // 微信包名
    const val WECHAT_PACKAGE = "com.tencent.mm"

    // 淘宝包名
    const val TAOBAO_PACKAGE = "com.taobao.taobao"

    // 京东包名
    const val JD_PACKAGE = "com.jingdong.app.mall"

    // 拼多多包名
    const val PINDUODUO_PACKAGE = "com.xunmeng.pinduoduo"

    // 抖音包名
    const val DOUYIN_PACKAGE = "com.ss.android.ugc.aweme"

    // 小程序原始ID
    const val TAOBAO_MINI_APPID = "YOUR_TAOBAO_MINI_APPID"  // 淘宝小程序
    /**
     * getMiniProgramWebUrl matches on these values, so the three IDs must stay distinct or the
     * first matching branch wins for all of them.
     */
    const val JD_MINI_APPID = "YOUR_JD_MINI_APPID"      // 京东小程序
    const val PINDUODUO_MINI_APPID = "YOUR_PINDUODUO_MINI_APPID"  // 拼多多小程序

    /**
     * 根据产品信息跳转到对应平台
     * @param context Context
     * @param product 商品信息
     * @param promotionUrl 优惠券推广链接（优先使用）
     */
    fun openProduct(context: Context, product: ProductInfo, promotionUrl: String? = null) {
        // The elvis operator only replaces null, so an empty promotionUrl is kept instead of
        // detailUrl and the check below then stops with a toast.
        val url = promotionUrl ?: product.detailUrl

        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "无法获取商品链接", Toast.LENGTH_SHORT).show()
            return
        }

        Log.d(TAG, "Opening product: source=${product.source}, url=$url")

        // Matching ignores case, e.g. "JD" and "Jingdong" both reach openJD; a null or unknown
        // source goes straight to the browser.
        when (product.source?.lowercase()) {
            "jd", "jingdong" -> openJD(context, url)
            "taobao", "tb" -> openTaobao(context, url)
            "pinduoduo", "pdd" -> openPinduoduo(context, url)
            "douyin", "tiktok" -> openDouyin(context, url)
            else -> openWithBrowser(context, url)
        }
    }

    /**
     * 打开京东（优先App，其次小程序，最后浏览器）
     */
    private fun openJD(context: Context, url: String) {
        Log.d(TAG, "Opening JD: $url")
        // A link already in the app's own scheme is used as is; any other link is percent-encoded
        // with Uri.encode and placed as the url field of the JSON params, so its own & and ?
        // characters stay inside that field.
        try {
            // 1. 尝试打开京东App
            if (isAppInstalled(context, JD_PACKAGE)) {
                // 京东URL Scheme格式
                val jdUrl = if (url.startsWith("openapp.jdmobile://") || url.startsWith("jd://")) {
                    url
                } else {
                    "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"${Uri.encode(url)}\"}"
                }
                Log.d(TAG, "JD deep link: $jdUrl")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jdUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Resolving with MATCH_DEFAULT_ONLY before starting means a missing handler takes
                // the mini program fallback instead of throwing ActivityNotFoundException.
                val activities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isNotEmpty()) {
                    context.startActivity(intent)
                    Log.d(TAG, "Opened JD successfully")
                    return
                } else {
                    Log.d(TAG, "No JD Activity found to handle URL")
                }
            }

            // 2. 京东App不可用，尝试打开京东小程序
            openMiniProgram(context, JD_MINI_APPID, "京东")

        } catch (e: Exception) {
            // Any exception, including one from startActivity, takes the same fallback as a
            // missing app, so nothing reaches the caller.
            Log.e(TAG, "Failed to open JD", e)
            // 3. 发生异常时尝试打开京东小程序
            openMiniProgram(context, JD_MINI_APPID, "京东")
        }
    }

    /**
     * 打开淘宝（优先App，其次小程序，最后浏览器）
     */
    private fun openTaobao(context: Context, url: String) {
        Log.d(TAG, "Opening Taobao: $url")
        try {
            // 1. 尝试打开淘宝App
            if (isAppInstalled(context, TAOBAO_PACKAGE)) {
                // 淘宝URL Scheme格式
                val tbUrl = if (url.startsWith("tbopen://") || url.startsWith("taobao://")) {
                    url
                } else {
                    "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=alimama&h5Url=${Uri.encode(url)}"
                }
                Log.d(TAG, "Taobao deep link: $tbUrl")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(tbUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val activities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isNotEmpty()) {
                    context.startActivity(intent)
                    Log.d(TAG, "Opened Taobao successfully")
                    return
                } else {
                    Log.d(TAG, "No Taobao Activity found to handle URL")
                }
            }

            // 2. 淘宝App不可用，尝试打开淘宝小程序
            openMiniProgram(context, TAOBAO_MINI_APPID, "淘宝")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to open Taobao", e)
            // 3. 发生异常时尝试打开淘宝小程序
            openMiniProgram(context, TAOBAO_MINI_APPID, "淘宝")
        }
    }

    /**
     * 打开拼多多（优先App，其次小程序，最后浏览器）
     */
    private fun openPinduoduo(context: Context, url: String) {
        Log.d(TAG, "Opening Pinduoduo: $url")
        try {
            // 1. 尝试打开拼多多App
            if (isAppInstalled(context, PINDUODUO_PACKAGE)) {
                // The link is passed unchanged and the intent names no package, so the resolved
                // activity may belong to any app that handles the link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val activities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isNotEmpty()) {
                    context.startActivity(intent)
                    Log.d(TAG, "Opened Pinduoduo successfully")
                    return
                } else {
                    Log.d(TAG, "No Pinduoduo Activity found to handle URL")
                }
            }

            // 2. 拼多多App不可用，尝试打开拼多多小程序
            openMiniProgram(context, PINDUODUO_MINI_APPID, "拼多多")

        } catch (e: Exception) {
            Log.e(TAG, "Failed to open Pinduoduo", e)
            // 3. 发生异常时尝试打开拼多多小程序
            openMiniProgram(context, PINDUODUO_MINI_APPID, "拼多多")
        }
    }

    /**
     * 打开抖音（直接打开链接）
     */
    private fun openDouyin(context: Context, url: String) {
        Log.d(TAG, "Opening Douyin: $url")
        // Has no mini program step: a missing app, an unresolved link or an exception all send the
        // original link to openWithBrowser.
        try {
            // 优先尝试打开抖音App
            if (isAppInstalled(context, DOUYIN_PACKAGE)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val activities = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isNotEmpty()) {
                    context.startActivity(intent)
                    Log.d(TAG, "Opened Douyin successfully")
                    return
                } else {
                    Log.d(TAG, "No Douyin Activity found to handle URL")
                }
            }

            // 抖音不可用，使用浏览器打开
            openWithBrowser(context, url)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to open Douyin", e)
            // 发生异常时使用浏览器打开
            openWithBrowser(context, url)
        }
    }

    /**
     * 打开小程序
     */
    private fun openMiniProgram(context: Context, appId: String, appName: String) {
        Log.d(TAG, "Opening mini program: appId=$appId, appName=$appName")
        // The messaging-app link is started without a resolve check; the inner try instead catches
        // a start failure and falls through to the browser.
        try {
            // 检查微信是否安装
            if (isAppInstalled(context, WECHAT_PACKAGE)) {
                // 尝试使用 weixin://dl/business/ 打开小程序
                val uri = "weixin://dl/business/?appid=$appId"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                try {
                    context.startActivity(intent)
                    Log.d(TAG, "Opened WeChat mini program successfully")
                    Toast.makeText(context, "正在打开${appName}小程序...", Toast.LENGTH_SHORT).show()
                    return
                } catch (e: Exception) {
                    Log.e(TAG, "WeChat cannot handle mini program URL: ${e.message}")
                }
            }

            // 微信未安装或不支持小程序，使用浏览器打开
            Toast.makeText(context, "未安装微信，使用浏览器打开", Toast.LENGTH_SHORT).show()
            // The browser gets the platform's fixed mobile page from getMiniProgramWebUrl, not the
            // product link.
            openWithBrowser(context, getMiniProgramWebUrl(appId))

        } catch (e: Exception) {
            Log.e(TAG, "Failed to open mini program", e)
            // 发生异常时使用浏览器打开
            openWithBrowser(context, getMiniProgramWebUrl(appId))
        }
    }

    /**
     * 获取小程序的Web URL
     */
    private fun getMiniProgramWebUrl(appId: String): String {
        // Maps by value to each platform's fixed mobile page; any other appId gets the else page.
        return when (appId) {
            TAOBAO_MINI_APPID -> "https://m.taobao.com"
            JD_MINI_APPID -> "https://m.jd.com"
            PINDUODUO_MINI_APPID -> "https://m.pinduoduo.com"
            else -> "https://www.baidu.com"
        }
    }

    /**
     * 使用浏览器打开
     */
    private fun openWithBrowser(context: Context, url: String) {
        Log.d(TAG, "Opening with browser: $url")
        try {
            // 确保URL有协议头
            val uri = if (url.startsWith("http://") || url.startsWith("https://")) {
                Uri.parse(url)
            } else {
                Uri.parse("https://$url")
            }

            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Flags 0 here, unlike the app openers, so activities without the default category
            // also count as handlers.
            val activities = context.packageManager.queryIntentActivities(intent, 0)

            if (activities.isNotEmpty()) {
                context.startActivity(intent)
                Log.d(TAG, "Opened browser successfully")
            } else {
                Log.e(TAG, "No browser found")
                Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open browser", e)
            Toast.makeText(context, "打开链接失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 检查App是否已安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        // Only NameNotFoundException maps to false; any other exception propagates to the caller,
        // and every caller here invokes it inside a try.
        return try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            Log.d(TAG, "App installed: $packageName")
            true
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d(TAG, "App not installed: $packageName")
            false
        }
    }

    /**
     * 获取平台名称
     */
    fun getAppName(source: String?): String {
        // Uses the same source keys as openProduct's dispatch, so each name returned here matches
        // the opener that source reaches; anything else, including null, gets the unknown label.
        return when (source?.lowercase()) {
            "jd", "jingdong" -> "京东"
            "taobao", "tb" -> "淘宝"
            "pinduoduo", "pdd" -> "拼多多"
            "douyin", "tiktok" -> "抖音"
            else -> "未知"
        }
    }
}
