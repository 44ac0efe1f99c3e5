package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * Toasts are posted to the main thread, so callers on any thread (e.g. the OkHttp interceptor) may
 * show one. show(message) uses the application context (utilcode's Utils.getApp()).
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(message: String) = show(Utils.getApp(), message)

    fun show(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
        mainHandler.post { Toast.makeText(context, message, duration).show() }
    }

    fun showSuccess(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) = show(context, message, duration)

    fun showError(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) = show(context, message, duration)
}

/**
 * These forward to ToastUtils; duration defaults to Toast.LENGTH_SHORT.
 */
fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    ToastUtils.show(this, message, duration)
}

fun Context.showSuccessToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    ToastUtils.showSuccess(this, message, duration)
}

fun Context.showErrorToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    ToastUtils.showError(this, message, duration)
}
