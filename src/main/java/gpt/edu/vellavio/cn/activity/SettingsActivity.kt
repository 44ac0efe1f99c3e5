/*
 * Runs the settings screen: it shows the cached user ID and avatar, the credit balance, the app
 * version and the ICP and company text, and it opens other screens when items are tapped. Most
 * account-bound items first check SpUtils.isLoggedIn() and, when the user is logged out, call
 * AliyunAuthHelper.smartLoginWithFallback with the same navigation as its callback. SpUtils is the
 * shared state: updateUserInfo and onResume read it, and refreshUserInfo and the logout dialog
 * write to it. versionName is filled in initView and later passed to the update check.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivitySettingsBinding
import gpt.edu.vellavio.cn.dialog.CommonDialog
import gpt.edu.vellavio.cn.dialog.CreatorsAllianceDialog
import gpt.edu.vellavio.cn.dialog.UpdateDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.realtimev2.RealtimeV2Activity
import gpt.edu.vellavio.cn.sparkiat.SparkIatActivity
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : BaseActivity<ActivitySettingsBinding>(R.layout.activity_settings) {

    /**
     * Kept as "1.0.0" if reading the package info fails, and that value is what checkUpdate sends,
     * even though the screen shows the placeholder string.
     */
    var versionName: String = "1.0.0"

    override fun initView(savedInstanceState: Bundle?) {
        // 应用双语平级布局
        LocaleHelper.applyBilingualLayout(binding.rootContent)
        // updateUserInfo draws from cached SpUtils data straight away. refreshUserInfo only saves
        // fresh server data to SpUtils, so those values appear on the next updateUserInfo call,
        // such as the one in onResume.
        updateUserInfo()
        refreshUserInfo()
        binding.icpTv.text = AppInfoManager.getIcp()
        binding.companyTv.text = AppInfoManager.getCompany()

        // 获取版本信息
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName.toString()
            binding.tvVersionValue.text = versionName
        } catch (e: Exception) {
            // Any exception from the package lookup or the text assignment ends up here, leaving
            // versionName at its default.
            binding.tvVersionValue.text = getString(R.string.version_placeholder)
        }

        // 根据当前语言切换VIP卡片背景
        val isChinese = !LocaleHelper.isUyghur()
        // isChinese is true for every locale that is not Uyghur, so any other language gets the zh
        // card background.
        binding.ivVipBg.setImageResource(
            if (isChinese) R.drawable.ic_vip_zh_bg else R.drawable.ic_vip_ug_bg
        )
    }

    /**
     * Runs on every return to this screen, so balance, avatar, ID and logout visibility catch up
     * after login, logout or purchase screens change them.
     */
    override fun onResume() {
        super.onResume()
        // 每次页面显示时刷新余额数据
        loadCreditBalance()
        updateUserInfo()
        binding.itemLogout.visibility = if (SpUtils.isLoggedIn()) View.VISIBLE else View.GONE
    }

    override fun initListener() {

        binding.itemVipManage.setOnClickListener {
            // Forwards the tap to ivVipBg so both views share one login check and one destination.
            binding.ivVipBg.callOnClick()
        }

        binding.ivVipBg.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, NewVipActivity::class.java))
            } else {
                // If the user is not logged in, the login flow runs with the same navigation
                // passed as its callback.
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, NewVipActivity::class.java))
                }
            }
        }

        binding.tvUserIdBox.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, AccountManageActivity::class.java))
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, AccountManageActivity::class.java))
                }
            }
        }

        binding.itemCreationManage.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, CreationManageActivity::class.java))
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, CreationManageActivity::class.java))
                }
            }
        }

        binding.itemMaterialManage.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, MaterialActivity::class.java))
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, MaterialActivity::class.java))
                }
            }
        }

        binding.videoGenerationTutorial.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, VideoGenerationTutorial::class.java))
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, VideoGenerationTutorial::class.java))
                }
            }
        }

        binding.TotalCredits.setOnClickListener {
            // The intent is built before the login check so both branches open OrderManageActivity
            // on tab 1. itemOrderManage below opens it without that extra.
            val intent = Intent(this, OrderManageActivity::class.java).apply {
                putExtra("initial_tab", 1)
            }
            if (SpUtils.isLoggedIn()) {
                startActivity(intent)
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(intent)
                }
            }
        }

        // No login check here or for widget management; these open directly.
        binding.Othersettings.setOnClickListener {
            startActivity(Intent(this, OtherSettingsActivity::class.java))
        }

        binding.itemWidgetManage.setOnClickListener {
            startActivity(Intent(this, WidgetManageActivity::class.java))
        }

        binding.itemOrderManage.setOnClickListener {
            if (SpUtils.isLoggedIn()) {
                startActivity(Intent(this, OrderManageActivity::class.java))
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    startActivity(Intent(this, OrderManageActivity::class.java))
                }
            }
        }

        binding.itemClearAllChat.setOnClickListener {
            CommonDialog.show(
                context = this,
                content = getString(R.string.confirm_clear_all_chat),
                onConfirm = {
                    // 清除所有聊天记录
                    lifecycleScope.launch {
                        val result = ApiUtils.deleteHistory("", true)
                        // Only a Success result shows the toast. Any other result ends silently
                        // with no message.
                        if (result is NetworkResult.Success) {
                            showToast(getString(R.string.toast_all_chat_cleared))
                        }
                    }
                }
            )
        }

        // 打开izdax-izdax开关
        binding.openVellavioVellavioSwitch.isChecked = SpUtils.isWakeWordEnabled()
        // The listener is attached after the switch has been set from SpUtils, so that initial
        // setting does not write the value back.
        binding.openVellavioVellavioSwitch.setOnCheckedChangeListener { _, isChecked ->
            SpUtils.setWakeWordEnabled(isChecked)
        }

        // 检查更新
        binding.itemCheckUpdate.setOnClickListener {
            checkUpdate()
        }

        // 关于我们
        binding.itemAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        // 实时语音通话
        binding.itemRealtimeChat.setOnClickListener {
            startActivity(Intent(this, RealtimeV2Activity::class.java))
        }

        // 语音识别（带UI版）
        binding.itemSparkIat.setOnClickListener {
            startActivity(Intent(this, SparkIatActivity::class.java))
        }

        binding.merchantCenterBox.setOnClickListener {
            // The same lambda is reused by both login branches. Merchants go straight to
            // MerchantActivity; everyone else gets CreatorsAllianceDialog with true, and its
            // callback refreshes user info so the saved merchant flag can change.
            val action = {
                if (SpUtils.isMerchant()) {
                    startActivity(Intent(this, MerchantActivity::class.java))
                } else {
                    CreatorsAllianceDialog.show(this, true) {
                        refreshUserInfo()
                    }
                }
            }
            if (SpUtils.isLoggedIn()) {
                action()
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) { action() }
            }
        }

        binding.creatorsCenterBox.setOnClickListener {
            val action = {
                if (SpUtils.isCreator()) {
                    startActivity(Intent(this, CreatorCenterActivity::class.java))
                } else {
                    // Passes false here where the merchant box passes true. The dialog's callback
                    // refreshes user info in the same way so the creator flag can be updated.
                    CreatorsAllianceDialog.show(this, false) {
                        refreshUserInfo()
                    }
                }
            }

            if (SpUtils.isLoggedIn()) {
                action()
            } else {
                AliyunAuthHelper.smartLoginWithFallback(this) { action() }
            }
        }

        // 退出账户按钮
        binding.itemLogout.visibility = if (SpUtils.isLoggedIn()) View.VISIBLE else View.GONE
        // After confirmation, login data is cleared and the avatar and ID are redrawn.
        // MainActivity is then started with NEW_TASK and CLEAR_TASK, which removes this screen and
        // the rest of the back stack.
        binding.itemLogout.setOnClickListener {
            CommonDialog.show(
                context = this,
                content = getString(R.string.confirm_logout),
                onConfirm = {
                    // 清除登录数据
                    SpUtils.clearLoginData()
                    // 更新UI
                    updateUserInfo()
                    // 跳转到主页
                    val intent = Intent(this@SettingsActivity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    showToast(getString(R.string.toast_logout_success))
                }
            )
        }
    }

    private fun updateUserInfo() {
        // 更新用户ID
        val userId = SpUtils.getInt("user_id", 0)
        // A missing ID reads as 0, so any non-positive value blanks the text. A saved ID of 1024
        // is shown through the user_id_format string.
        if (userId > 0) {
            binding.tvUserId.text = getString(R.string.user_id_format, userId)
        } else {
            binding.tvUserId.text = ""
        }

        // 更新头像
        binding.ivAvatar.setImageResource(
            if (SpUtils.isLoggedIn()) R.mipmap.ic_ai_user else R.drawable.ic_ai_user
        )
    }

    private fun checkUpdate() {
        // Sends the versionName read in initView, or "1.0.0" if that read failed.
        UpdateDialog.checkUpdate(lifecycleScope, this, versionName)
    }

    /**
     * 加载积分余额
     */
    fun loadCreditBalance() {
        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed. A failed
        // request leaves the previously shown balance in place.
        lifecycleScope.launch {
            val result = ApiUtils.getCreditBalanceSafe()
            if (result is NetworkResult.Success) {
                val info = result.data
                // 切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    // "%,d" adds the default locale's grouping separators. For example,
                    // credits_total 1234567 becomes "1,234,567" where the separator is a comma.
                    binding.tvCredits.text = getString(R.string.remaining_token, "%,d".format(info.credits_total))
                }
            }
        }
    }

    /**
     * 刷新用户信息并保存登录数据
     */
    private fun refreshUserInfo() {
        // Logged-out users send no request, so this is a no-op before login.
        if (!SpUtils.isLoggedIn()) return
        lifecycleScope.launch {
            when (val result = ApiUtils.refreshUserInfoSafe()) {
                is NetworkResult.Success -> {
                    // A successful response overwrites the cached login data. Any failure keeps
                    // the existing cache, so the page keeps working with older values.
                    SpUtils.saveLoginData(result.data)
                }
                else -> { /* 刷新失败不影响页面使用 */ }
            }
        }
    }
}
