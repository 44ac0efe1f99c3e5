/*
 * Answers whether the gallery read permission that matches the running Android version is granted.
 */
package gpt.edu.vellavio.vellavio.circle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Whether the circle may read the gallery: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before.
 */
object VellavioImagePermissionHelper {
    fun hasReadImagePermission(context: Context): Boolean {
        // The SDK check picks the permission at run time, so one build serves devices on both
        // sides of the version split.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // checkSelfPermission only reports the current grant state and never prompts, so a false
        // result leaves the request to the caller.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
