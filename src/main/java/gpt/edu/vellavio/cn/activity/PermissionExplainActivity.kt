/*
 * Shows an explanation screen for one permission group, then drives the system permission flow and
 * returns RESULT_OK or RESULT_CANCELED to the caller. The caller launches it through start with a
 * type string. onCreate maps that type to concrete permissions, fills in the title and
 * description, and schedules a single request once the activity is resumed. The request result
 * either finishes with success, reveals a manual-grant button, or opens the app's settings page,
 * whose return rechecks the grants and finishes. All of these steps share the permissions array
 * and the permissionRequested flag.
 */
package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import gpt.edu.vellavio.cn.databinding.ActivityPermissionExplainBinding

/**
 * 权限说明页面
 *
 * 展示说明页面告诉用户为什么需要此权限，页面可见后自动弹出系统权限请求弹窗。
 * 如果被永久拒绝，则显示手动授权按钮引导用户去系统设置开启；否则直接跳转系统设置。
 */
class PermissionExplainActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PERMISSION_TYPE = "permission_type"
        // 权限类型常量
        const val TYPE_GALLERY = "gallery"
        const val TYPE_CAMERA = "camera"
        const val TYPE_MICROPHONE = "microphone"
        const val TYPE_CAMERA_MIC = "camera_mic"
        const val TYPE_MEDIA = "media"
        const val TYPE_AUDIO = "audio"

        /**
         * The result comes back through the caller's launcher, which must be registered with a
         * StartActivityForResult contract.
         */
        fun start(context: Context, permissionType: String, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, PermissionExplainActivity::class.java).apply {
                putExtra(EXTRA_PERMISSION_TYPE, permissionType)
            }
            launcher.launch(intent)
        }

        // 各权限类型的标题和说明文本
        private val PERMISSION_TITLE = mapOf(
            TYPE_GALLERY to "相册权限使用说明",
            TYPE_CAMERA to "相机权限使用说明",
            TYPE_MICROPHONE to "麦克风权限使用说明",
            TYPE_CAMERA_MIC to "相机和麦克风权限使用说明",
            TYPE_MEDIA to "媒体权限使用说明",
            TYPE_AUDIO to "音乐和音频权限使用说明"
        )

        private val PERMISSION_DESC = mapOf(
            TYPE_GALLERY to "用于选择本地图片发送给AI助手，或在聊天中分享图片内容。",
            TYPE_CAMERA to "用于拍摄照片发送给AI助手进行识别分析，或在聊天中分享拍摄的照片。",
            TYPE_MICROPHONE to "用于语音输入功能，将您的语音转换为文字发送给AI助手进行对话交流。",
            TYPE_CAMERA_MIC to "用于与AI助手进行视频通话交互，实现实时的音视频沟通功能。",
            TYPE_MEDIA to "用于浏览和选择本地图片、视频、音频文件发送给AI助手。",
            TYPE_AUDIO to "用于浏览和选择本地音频文件发送给AI助手。"
        )

        /**
         * 根据权限类型获取对应的系统权限列表
         */
        fun getPermissionsForType(type: String): Array<String> {
            // On API 33 (TIRAMISU) and above, the media types map to the granular READ_MEDIA_*
            // permissions; below that they all fall back to READ_EXTERNAL_STORAGE. Any
            // unrecognized type yields an empty array.
            return when (type) {
                TYPE_GALLERY -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                    else
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                TYPE_CAMERA -> arrayOf(Manifest.permission.CAMERA)
                TYPE_MICROPHONE -> arrayOf(Manifest.permission.RECORD_AUDIO)
                TYPE_CAMERA_MIC -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                TYPE_MEDIA -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        arrayOf(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                    else
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                TYPE_AUDIO -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
                    else
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                else -> arrayOf()
            }
        }

        /**
         * 检查某个权限类型是否已授权
         */
        fun isPermissionGranted(context: Context, permissionType: String): Boolean {
            // For an unknown type the array is empty and all() returns true, so such a type
            // reports granted here.
            return getPermissionsForType(permissionType).all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    private lateinit var binding: ActivityPermissionExplainBinding
    /**
     * Used when the launching intent carries no type extra.
     */
    private var permissionType = TYPE_MICROPHONE
    private var permissions: Array<String> = arrayOf()
    /**
     * Set once the system dialog has been launched, so the delayed callbacks from onCreate and
     * onPostResume cannot both request.
     */
    private var permissionRequested = false

    /**
     * 系统权限请求回调
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        val allGranted = results.values.all { it }
        Log.d("PermExplain", "request callback: results=$results")
        if (allGranted) {
            setResult(RESULT_OK)
            finish()
        } else {
            // On Android 14+, a user who picks only some photos or videos leaves the media
            // permissions denied but READ_MEDIA_VISUAL_USER_SELECTED granted; the gallery and
            // media types treat that as success.
            if (isPartialVisualAccess()) {
                setResult(RESULT_OK)
                finish()
                return@registerForActivityResult
            }
            // 检查是否有权限被永久拒绝（不再弹系统对话框）
            val permanentlyDenied = isPermanentlyDenied()
            // A permanent denial keeps the user on this screen with the manual button shown; an
            // ordinary denial jumps straight to the settings page.
            if (permanentlyDenied) {
                Log.d("PermExplain", "permanently denied, showing manual grant button")
                binding.btnGrantManually.visibility = android.view.View.VISIBLE
            } else {
                Log.d("PermExplain", "denied, opening app settings")
                openAppSettings()
            }
        }
    }

    /** 判断权限是否被永久拒绝（不再弹系统对话框） */
    private fun isPermanentlyDenied(): Boolean {
        // A permission counts as permanently denied when it is not granted and the system no
        // longer asks for a rationale; one such permission among several is enough.
        return permissions.any {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED &&
            !shouldShowRequestPermissionRationale(it)
        }
    }

    /** Android 14+ 上用户仅授予了部分照片/视频访问权限 */
    private fun isPartialVisualAccess(): Boolean {
        if (permissionType != TYPE_GALLERY && permissionType != TYPE_MEDIA) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false
        return ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 系统应用设置页面返回回调
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        val allGranted = permissions.all {
            // The result code from settings is ignored and the live grant state is read again;
            // partial visual access also counts as granted.
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        } || isPartialVisualAccess()
        Log.d("PermExplain", "back from settings: allGranted=$allGranted")
        setResult(if (allGranted) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionExplainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 读取 Extra 参数
        permissionType = intent.getStringExtra(EXTRA_PERMISSION_TYPE) ?: TYPE_MICROPHONE
        // Resolved here before any request, because the permission and settings callbacks both
        // read this array.
        permissions = getPermissionsForType(permissionType)

        setupPermissionInfo()

        // 手动授权按钮，跳转系统设置页
        binding.btnGrantManually.setOnClickListener {
            openAppSettings()
        }

        // 延迟触发系统弹窗，确保 Activity 已可见
        binding.root.postDelayed({
            requestPermissionsIfResumed()
        }, 300)
    }

    /**
     * Back presses are swallowed, so the screen closes only through one of the finish() paths,
     * each of which sets a result.
     */
    override fun onBackPressed() {
        // 禁止返回，必须授权或跳设置
    }
    override fun onPostResume() {
        super.onPostResume()
        // onPostResume can run again, for example after returning from settings; once the flag is
        // set, no further request is scheduled.
        if (!permissionRequested) {
            // 延迟触发系统弹窗，确保 Activity 已可见
            binding.root.postDelayed({
                requestPermissionsIfResumed()
            }, 300)
        }
    }

    private fun requestPermissionsIfResumed() {
        // The RESUMED check skips a runnable that fires after the activity has paused, and a later
        // onPostResume posts a fresh one. For example, if onCreate's runnable fires at 300 ms
        // while the activity is resumed, it sets the flag, and the runnable posted by onPostResume
        // then returns immediately.
        if (permissionRequested || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        permissionRequested = true
        requestPermissions()
    }

    private fun setupPermissionInfo() {
        // A type missing from the maps leaves the title and description blank.
        binding.tvTitle.text = PERMISSION_TITLE[permissionType] ?: ""
        binding.tvDesc.text = PERMISSION_DESC[permissionType] ?: ""
    }

    /** 触发系统权限请求 */
    private fun requestPermissions() {
        // An empty list, such as for an unrecognized type, has nothing to request, so the screen
        // finishes as canceled without showing a dialog.
        if (permissions.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        permissionLauncher.launch(permissions)
    }

    /** 跳转到系统应用设置页，由用户手动开启权限 */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI points the details page at this app.
            data = Uri.fromParts("package", packageName, null)
        }
        settingsLauncher.launch(intent)
    }

}
