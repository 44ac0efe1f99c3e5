package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.widget.Toast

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
