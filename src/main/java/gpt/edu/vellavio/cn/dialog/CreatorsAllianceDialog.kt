/*
 * Shows a bottom sheet where the user joins as a merchant or as a creator, chosen by isMerchant.
 * The companion show fetches the join guide behind a loading dialog and builds the sheet only when
 * that request succeeds. initView draws the header and fills the requirement list, either from the
 * guide or from built-in strings. bindGuide sets conditionsPassed and canApply, which the confirm
 * click and submitJoin read later. Confirm either calls the merchant or creator join endpoint and
 * opens the matching screen, or opens the token purchase dialog when a condition failed.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.CreatorCenterActivity
import gpt.edu.vellavio.cn.activity.MerchantActivity
import gpt.edu.vellavio.cn.adapter.AllianceRequirementAdapter
import gpt.edu.vellavio.cn.adapter.AllianceRequirementSection
import gpt.edu.vellavio.cn.adapter.RequirementItem
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogCreatorsAllianceBinding
import gpt.edu.vellavio.cn.model.response.JoinRoleGuide
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * guide may be null, in which case the list uses defaultSections and the button keeps its layout
 * defaults; onConfirm runs only after a successful join, before the sheet closes.
 */
class CreatorsAllianceDialog(
    context: Context,
    private val isMerchant: Boolean,
    private val guide: JoinRoleGuide? = null,
    private val onConfirm: (() -> Unit)? = null
) : BaseBottomDialog<DialogCreatorsAllianceBinding>(context, R.layout.dialog_creators_alliance) {

    private val requirementAdapter = AllianceRequirementAdapter()
    private val scope = MainScope()
    /**
     * Both flags start true, so without a guide bindGuide never runs and confirm goes straight to
     * submitJoin.
     */
    private var canApply = true
    private var conditionsPassed = true

    companion object {
        /**
         * Uses its own MainScope, which the finally block cancels once the single request is done,
         * so nothing outlives the call.
         */
        fun show(
            context: Context,
            isMerchant: Boolean,
            onConfirm: (() -> Unit)? = null,
        ) {
            // Set before the request, and read again by the confirm listener as the purchase
            // dialog source.
            SpUtils.packageSource = if (isMerchant) "merchant" else "creator"
            val scope = MainScope()
            scope.launch {
                LoadingDialog.show(context)
                try {
                    val guideResult = ApiUtils.getJoinGuideSafe()
                    if (guideResult is NetworkResult.Success) {
                        val guide = if (isMerchant) guideResult.data.merchant else guideResult.data.creator
                        CreatorsAllianceDialog(context, isMerchant, guide, onConfirm).show()
                    }
                    // A result that is neither Success nor Error shows nothing and only closes the
                    // loading dialog.
                    if (guideResult is NetworkResult.Error) {
                        ToastUtils.show(guideResult.message)
                    }
                } finally {
                    // finally also runs on cancellation, so the loading dialog is closed on every
                    // path.
                    LoadingDialog.dismiss()
                    scope.cancel()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)

        binding.ivIcon.setImageResource(
            if (isMerchant) R.drawable.merchant else R.drawable.creator
        )
        binding.tvTitle.setText(
            if (isMerchant) R.string.merchant_title else R.string.creators_title
        )
        binding.tvTitle.setTextColor(
            Color.parseColor(if (isMerchant) "#00C064" else "#2882F0")
        )

        binding.rvRequirements.layoutManager = LinearLayoutManager(binding.rvRequirements.context)
        binding.rvRequirements.adapter = requirementAdapter
        // With no item animator, replacing the sections redraws the list without change
        // animations.
        binding.rvRequirements.itemAnimator = null

        val serverGuide = guide
        if (serverGuide != null) {
            bindGuide(serverGuide)
        } else {
            requirementAdapter.setSections(defaultSections())
        }
    }

    /**
     * Each text is taken from the Uyghur or the default field by locale, and an empty string
     * counts as missing. The condition section is always added, even with zero items. The
     * privilege section is added only when both its title and its list are non-empty. Example:
     * conditions with passed true, null and false give items marked met, met and unmet.
     */
    private fun bindGuide(g: JoinRoleGuide) {
        val ug = LocaleHelper.isUyghur()
        (if (ug) g.titleUg else g.title)?.takeIf { it.isNotEmpty() }?.let { binding.tvTitle.text = it }
        val conditionTitle = (if (ug) g.conditionTitleUg else g.conditionTitle)?.takeIf { it.isNotEmpty() }
            ?: context.getString(if (isMerchant) R.string.merchant_section_1 else R.string.creator_section_1)
        val privilegeTitle = (if (ug) g.privilegeTitleUg else g.privilegeTitle)?.takeIf { it.isNotEmpty() } ?: ""

        val sections = mutableListOf<AllianceRequirementSection>()
        val conditions = g.conditions ?: emptyList()
        sections.add(
            AllianceRequirementSection(
                conditionTitle,
                conditions.map { RequirementItem(pickText(it.text, it.textUg), it.passed != false) }
            )
        )
        val privileges = g.privileges ?: emptyList()
        if (privilegeTitle.isNotEmpty() && privileges.isNotEmpty()) {
            sections.add(
                AllianceRequirementSection(
                    privilegeTitle,
                    privileges.map { RequirementItem(pickText(it.text, it.textUg), it.passed != false) }
                )
            )
        }
        requirementAdapter.setSections(sections)

        // Only an explicit false fails; a null list or null passed values leave conditionsPassed
        // true.
        conditionsPassed = g.conditions?.any { it.passed == false } != true
        // A missing canApply is read as false, so the continue button is then disabled.
        canApply = g.canApply == true

        if (conditionsPassed) {
            binding.btnConfirm.setText(R.string.continue_str)
            // Disabled and given the second colour when the server does not allow applying.
            binding.btnConfirm.isEnabled = canApply
            binding.btnConfirm.shapeDrawableBuilder
                .setSolidColor(Color.parseColor(if (canApply) "#2882F0" else "#C5C5C5"))
                .intoBackground()
        } else {
            // Unmet conditions turn the button into a token purchase entry
            binding.btnConfirm.setText(R.string.join_buy_token)
            // Enabled whatever canApply says, because this path buys tokens rather than applying.
            binding.btnConfirm.isEnabled = true
            binding.btnConfirm.shapeDrawableBuilder
                .setSolidColor(Color.parseColor("#2882F0"))
                .intoBackground()
        }
    }

    /**
     * Prefers the locale's field and falls back to the other one, then to "". Example: in Uyghur,
     * ug null and zh "A" give "A".
     */
    private fun pickText(zh: String?, ug: String?): String {
        return if (LocaleHelper.isUyghur()) (ug ?: zh).orEmpty() else (zh ?: ug).orEmpty()
    }

    /**
     * Fixed two-section lists, with two items in the first section and one in the second, built
     * from string resources for the current role.
     */
    private fun defaultSections(): List<AllianceRequirementSection> {
        return if (isMerchant) {
            listOf(
                AllianceRequirementSection(
                    context.getString(R.string.merchant_section_1),
                    listOf(
                        RequirementItem(context.getString(R.string.merchant_requirement_1)),
                        RequirementItem(context.getString(R.string.merchant_requirement_2))
                    )
                ),
                AllianceRequirementSection(
                    context.getString(R.string.merchant_section_2),
                    listOf(RequirementItem(context.getString(R.string.merchant_requirement_3)))
                )
            )
        } else {
            listOf(
                AllianceRequirementSection(
                    context.getString(R.string.creator_section_1),
                    listOf(
                        RequirementItem(context.getString(R.string.creator_requirement_1)),
                        RequirementItem(context.getString(R.string.creator_requirement_2))
                    )
                ),
                AllianceRequirementSection(
                    context.getString(R.string.creator_section_2),
                    listOf(
                        RequirementItem(context.getString(R.string.creator_requirement_3))
                    )
                )
            )
        }
    }

    override fun initListener() {
        super.initListener()
        binding.ivClose.setOnClickListener { dismiss() }

        // Depends on conditionsPassed as bindGuide left it at show time.
        binding.btnConfirm.setOnClickListener {
            if (conditionsPassed) {
                submitJoin()
            } else {
                NewVipPurchaseDialog.show(context, source = SpUtils.packageSource)
            }
        }
    }

    /**
     * The button is disabled before the request to block repeat taps. Each failure path re-enables
     * it only to canApply, so a disallowed apply stays locked.
     */
    private fun submitJoin() {
        binding.btnConfirm.isEnabled = false
        scope.launch {
            LoadingDialog.show(context)
            try {
                if (isMerchant) {
                    val result = ApiUtils.applyMerchantSafe()
                    if (result is NetworkResult.Success) {
                        val data = result.data
                        // Only applied == true counts as joined. Then the callback runs, the sheet
                        // closes and the merchant screen opens. dismiss cancels scope, but the
                        // rest of this non-suspending block still runs.
                        if (data.applied == true) {
                            ToastUtils.show(context.getString(R.string.toast_operation_success))
                            onConfirm?.invoke()
                            dismiss()
                            context.startActivity(Intent(context, MerchantActivity::class.java))
                        } else {
                            // Shows the server errorMsg unless it is null, empty or equal to the
                            // fixed text compared here. In those cases it shows the generic
                            // success string instead.
                            ToastUtils.show(data.errorMsg?.takeIf { it.isNotEmpty() && it != "处理成功" }
                                ?: context.getString(R.string.toast_operation_success))
                            binding.btnConfirm.isEnabled = canApply
                        }
                    }
                    if (result is NetworkResult.Error) {
                        ToastUtils.show(result.message)
                        binding.btnConfirm.isEnabled = canApply
                    }
                } else {
                    // The same flow as the merchant branch, but it checks activated and opens the
                    // creator center.
                    val result = ApiUtils.activateCreatorSafe()
                    if (result is NetworkResult.Success) {
                        val data = result.data
                        if (data.activated == true) {
                            ToastUtils.show(context.getString(R.string.toast_operation_success))
                            onConfirm?.invoke()
                            dismiss()
                            context.startActivity(Intent(context, CreatorCenterActivity::class.java))
                        } else {
                            ToastUtils.show(data.errorMsg?.takeIf { it.isNotEmpty() && it != "处理成功" }
                                ?: context.getString(R.string.toast_operation_success))
                            binding.btnConfirm.isEnabled = canApply
                        }
                    }
                    if (result is NetworkResult.Error) {
                        ToastUtils.show(result.message)
                        binding.btnConfirm.isEnabled = canApply
                    }
                }
            } finally {
                // Runs even after dismiss cancelled the scope, so the loading dialog never stays
                // up.
                LoadingDialog.dismiss()
            }
        }
    }

    override fun onDismiss() {
        // Cancels any pending submitJoin coroutine at its next suspension point once the sheet
        // closes.
        scope.cancel()
        super.onDismiss()
    }
}
