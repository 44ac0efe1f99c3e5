/*
 * Fills the about screen with the app version, the ICP filing number and the company name. Each
 * policy row is wired to open its URL in the in-app web view, with a title passed along.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityAboutBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * =================================================
 *
 * Description:关于我们页面
 *
 * =================================================
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>(R.layout.activity_about) {
    override fun initView(savedInstanceState: Bundle?) {
        // 应用布局方向（RTL/LTR）
        LocaleHelper.applyBilingualLayout(binding.rootContent)

        // 获取版本号
        try {
            // Flag 0 asks only for basic package info; if the lookup throws, the label falls back
            // to a fixed version string.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvVersion.text = "${pInfo.versionName}"
        } catch (e: Exception) {
            binding.tvVersion.text = "1.0.0"
        }

        // 显示 ICP 备案号
        binding.icpTv.text = AppInfoManager.getIcp()

        // 显示公司名称
        binding.companyTv.text = AppInfoManager.getCompany()

        // 用户协议
        binding.itemUserAgreement.setOnClickListener {
            // A row does nothing when its URL getter returns null, so an unconfigured link
            // produces no page and no message.
            val url = AppInfoManager.getUserAgreementUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_user_agreement))
            }
        }

        // 隐私政策
        binding.itemPrivacyPolicy.setOnClickListener {
            val url = AppInfoManager.getPrivacyPolicyUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_privacy_policy))
            }
        }

        // 第三方信息共享清单
        binding.itemThirdPartyShare.setOnClickListener {
            // The remaining rows follow the same pattern: read the URL when tapped, check it for
            // null, then start the web view with a title string.
            val url = AppInfoManager.getThirdPartyShareUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_third_party))
            }
        }

        // 应用权限说明
        binding.itemAppPermission.setOnClickListener {
            val url = AppInfoManager.getAuthorizationUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_permission))
            }
        }

        // 模型权限说明
        binding.itemModelPermission.setOnClickListener {
            val url = AppInfoManager.getModelAgreementUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_permission))
            }
        }

        // 付费协议
        binding.itemVipAgreement.setOnClickListener {
            val url = AppInfoManager.getPaidServiceAgreementUrl()
            if (url != null) {
                WebViewActivity.start(this, url, getString(R.string.about_permission))
            }
        }
    }
}
