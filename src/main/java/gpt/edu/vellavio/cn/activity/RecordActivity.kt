/*
 * Screen where the user types or dictates text, picks a language, voice role and speed, and
 * submits the text as a text-clone request. initData loads the clone info once, and its lists feed
 * the three picker dialogs. The first role, the first language and the speed whose value is 1.0
 * become the defaults shown in the labels. Text is edited in a small field or in a full-screen big
 * field; expandBigInput and collapseBigInput copy the text between them, and voice results go into
 * whichever field was active when dictation started. submitTextClone sends the current selections
 * and disables the pressed button while the request is pending. On success it clears the fields
 * and flies a "+1" badge toward the toolbar's right icon.
 */
package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityRecordBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.RecordInputVoiceDialog
import gpt.edu.vellavio.cn.dialog.RecordLanguageDialog
import gpt.edu.vellavio.cn.dialog.RecordRoleDialog
import gpt.edu.vellavio.cn.dialog.RecordSpeedDialog
import gpt.edu.vellavio.cn.model.response.GetCloneInfoResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordActivity : BaseActivity<ActivityRecordBinding>(R.layout.activity_record) {
    /**
     * Null until a fetch succeeds, so dialogs opened before then receive null lists.
     */
    private var cloneInfo: GetCloneInfoResponse? = null
    private var currentLang = ""
    /**
     * Sent as the language of each submission, and replaced by an empty string if it is still null
     * at send time.
     */
    private var currentLangCode: String? = null
    private var currentRole = ""
    /**
     * Sent as the clone id; stays null until initData or the role dialog sets it.
     */
    private var currentRoleId: Int? = null
    private var currentSpeed = ""
    private var currentSpeedValue: Double? = null
    private var voiceDialog: RecordInputVoiceDialog? = null
    /**
     * Captured when dictation starts, so text callbacks and the dismiss reset keep using the same
     * field even if state changes later.
     */
    private var voiceTargetIsBig = false
    /**
     * Field text at the start of dictation. Each recognized result rewrites the field as this
     * prefix plus the result, so successive results replace each other instead of piling up.
     */
    private var voiceBaseText = ""
    /**
     * True from the start of an expand or collapse until that window animation ends.
     */
    private var syncing = false

    /**
     * When permission is granted, the open voice dialog resumes input. When it is denied, the
     * voice button styling is reset and a toast is shown.
     */
    private val audioPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) voiceDialog?.startVoiceInput() else {
                setVoiceInputState(false)
                ToastUtils.show(getString(R.string.omni_toast_audio_permission))
            }
        }

    /**
     * Only RESULT_OK triggers a refetch, so a newly created role appears the next time the role
     * dialog opens.
     */
    private val createRoleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) refreshCloneInfo()
        }

    /**
     * Replaces cloneInfo only on success. On error the previous data and the current selections
     * stay as they were.
     */
    private fun refreshCloneInfo() {
        lifecycleScope.launch {
            val result = ApiUtils.getCloneInfoSafe()
            if (result is NetworkResult.Success) cloneInfo = result.data
            if (result is NetworkResult.Error) {
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding.apply {
            languageBox.setOnClickListener {
                // The callback stores both the display name and the code; only the code is sent
                // with submissions.
                RecordLanguageDialog.show(
                    this@RecordActivity,
                    cloneInfo?.conf?.lang_obj,
                    currentLang,
                ) { name, code ->
                    currentLang = name; currentLangCode = code
                    tvLanguageName.text = name
                }
            }
            roleBox.setOnClickListener {
                // onCreateRole goes through createRoleLauncher so that returning with OK
                // refetches, and onCloneInfoChanged lets the dialog replace the cached info
                // directly.
                RecordRoleDialog.show(
                    this@RecordActivity,
                    cloneInfo?.all_clone_list,
                    cloneInfo?.user_clone_list,
                    cloneInfo?.conf?.gender_obj,
                    currentRole,
                    onSelected = { name, id -> currentRole = name; currentRoleId = id; tvRoleName.text = name },
                    onCreateRole = { createRoleLauncher.launch(Intent(this@RecordActivity, RecordRoleActivity::class.java)) },
                    onCloneInfoChanged = { cloneInfo = it }
                )
            }
            voiceInput.setOnClickListener { startVoiceInput(isBig = false) }
            speedBox.setOnClickListener {
                RecordSpeedDialog.show(this@RecordActivity, cloneInfo?.conf?.speed_obj, currentSpeed) { name, value ->
                    currentSpeed = name; currentSpeedValue = value; tvSpeedName.text = name
                }
            }
            // The counter shows the current length out of 2500. After each edit, the paste/clear
            // button and the expand control are refreshed.
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    inputCount.text = "${s?.length ?: 0}/2500"
                }
                override fun afterTextChanged(s: Editable?) { updatePasteState(); checkInputSmall() }
            })
            val etHint = etInput.hint
            // The hint is hidden while the field has focus and restored from the value captured at
            // setup.
            etInput.setOnFocusChangeListener { _, hasFocus -> etInput.hint = if (hasFocus) "" else etHint }

            SendRecord.setOnClickListener {
                // Trimmed, so input made only of whitespace counts as empty and is rejected by
                // submitTextClone.
                val text = etInput.text.toString().trim()
                submitTextClone(text, SendRecord)
            }

            pasteBox.setOnClickListener {
                // One button with two roles: when there is text it clears the field; when empty it
                // pastes the first clip item as text and moves the cursor to the end. A missing or
                // empty clip does nothing.
                if ((etInput.text?.length ?: 0) > 0) {
                    etInput.text?.clear()
                } else {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val pasted = clipboard.primaryClip?.getItemAt(0)?.coerceToText(this@RecordActivity)?.toString()
                    if (!pasted.isNullOrEmpty()) {
                        etInput.setText(pasted)
                        etInput.setSelection(etInput.text?.length ?: 0)
                    }
                }
            }

            inputSmall.setOnClickListener { expandBigInput() }
            bigInputSmall.setOnClickListener { collapseBigInput() }
            bigEtInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    bigInputCount.text = "${s?.length ?: 0}/2500"
                }
                override fun afterTextChanged(s: Editable?) { updateBigConfirmState() }
            })
            bigVoiceInput.setOnClickListener { startVoiceInput(isBig = true) }
            inputConfirm.setOnClickListener {
                val text = bigEtInput.text.toString().trim()
                submitTextClone(text, inputConfirm)
            }
            // Brings the buttons and the expand control in line with the initial text before any
            // edit fires the watchers.
            updatePasteState()
            updateBigConfirmState()
            checkInputSmall()
        }
        // Bottom padding is the larger of the keyboard and navigation bar insets. For example,
        // keyboard 800 px and nav bar 48 px gives 800; with the keyboard hidden it gives 48. The
        // insets are returned so they keep propagating.
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            contentContainer.setPadding(0, 0, 0, maxOf(imeBottom, navBottom))
            insets
        }
    }

    /**
     * With text present the box shows the clear label and delete icon; when empty it shows paste.
     * The send button gets its active color only when there is text.
     */
    private fun updatePasteState() {
        val hasContent = (binding.etInput.text?.length ?: 0) > 0
        if (hasContent) {
            binding.pasteBox.background = makeRoundBg("#1AFF4E3B".toColorInt(), 38f)
            binding.pasteTv.text = getString(R.string.clear)
            binding.pasteTv.setTextColor("#FF4E3B".toColorInt())
            binding.pasteIv.setImageResource(R.drawable.ic_ai_delete)
            binding.pasteIv.imageTintList = ColorStateList.valueOf("#FF4E3B".toColorInt())
        } else {
            binding.pasteBox.background = makeRoundBg("#1A2882F0".toColorInt(), 38f)
            binding.pasteTv.text = getString(R.string.paste)
            binding.pasteTv.setTextColor("#2882F0".toColorInt())
            binding.pasteIv.setImageResource(R.drawable.ic_window_copy)
            binding.pasteIv.imageTintList = ColorStateList.valueOf("#2882F0".toColorInt())
        }
        binding.SendRecord.shapeDrawableBuilder.setSolidColor(
            if (hasContent) "#2882F0".toColorInt() else "#C5C5C5".toColorInt()
        ).intoBackground()
    }

    private fun checkInputSmall() {
        // Posted so that lineCount reflects layout after the edit. The expand control appears only
        // above 8 lines: 9 lines shows it, 8 hides it.
        binding.etInput.post {
            binding.inputSmall.visibility =
                if (binding.etInput.lineCount > 8) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    /**
     * One animation shared by both voice buttons; starting a new one cancels the previous one.
     */
    private var voiceAnim: android.animation.AnimatorSet? = null

    /**
     * isBig selects the big or small button views. Active applies a fixed label and another tint
     * and starts the icon animation; inactive restores the voice_input label and stops it.
     */
    private fun setVoiceInputState(active: Boolean, isBig: Boolean = false) {
        val box = if (isBig) binding.bigVoiceInput else binding.voiceInput
        val tv = if (isBig) binding.bigVoiceInputTv else binding.voiceInputTv
        val iv = if (isBig) binding.bigVoiceInputIv else binding.voiceInputIv

        if (active) {
            box.background = makeRoundBg("#1A00C853".toColorInt(), 40f)
            tv.text = "كىرگۈزىلىۋاتىدۇ"
            tv.setTextColor("#00C853".toColorInt())
            iv.imageTintList = ColorStateList.valueOf("#00C853".toColorInt())
            startVoiceAnim(iv)
        } else {
            box.background = makeRoundBg("#1A2882F0".toColorInt(), 40f)
            tv.text = getString(R.string.voice_input)
            tv.setTextColor("#2882F0".toColorInt())
            iv.imageTintList = ColorStateList.valueOf("#2882F0".toColorInt())
            stopVoiceAnim(iv)
        }
    }

    /**
     * Scale pulses 1 to 1.3 and back every 600 ms while the icon turns a full circle every 800 ms,
     * all repeating until cancelled. Because the periods differ, the combined motion lines up
     * again every 2400 ms.
     */
    private fun startVoiceAnim(iv: ImageView) {
        voiceAnim?.cancel()
        val sx = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 1.3f, 1f).apply {
            duration = 600; repeatCount = ObjectAnimator.INFINITE; repeatMode = ObjectAnimator.RESTART
        }
        val sy = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 1.3f, 1f).apply {
            duration = 600; repeatCount = ObjectAnimator.INFINITE; repeatMode = ObjectAnimator.RESTART
        }
        val rotate = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f).apply {
            duration = 800; repeatCount = ObjectAnimator.INFINITE; repeatMode = ObjectAnimator.RESTART
        }
        voiceAnim = android.animation.AnimatorSet().apply { playTogether(sx, sy, rotate); start() }
    }

    private fun stopVoiceAnim(iv: ImageView) {
        voiceAnim?.cancel(); voiceAnim = null
        // Restores normal size and angle after cancelling, which leaves the view wherever the
        // animation stopped.
        iv.scaleX = 1f; iv.scaleY = 1f; iv.rotation = 0f
    }

    /**
     * Records the target field and its text, hides the keyboard, clears focus and marks the button
     * active before showing the dialog. The dialog's first callback requests audio permission
     * through audioPermLauncher.
     */
    private fun startVoiceInput(isBig: Boolean) {
        voiceTargetIsBig = isBig
        val target = if (isBig) binding.bigEtInput else binding.etInput
        voiceBaseText = target.text.toString()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(target.windowToken, 0)
        target.clearFocus()
        setVoiceInputState(true, isBig)
        voiceDialog = RecordInputVoiceDialog.show(
            this@RecordActivity,
            { audioPermLauncher.launch(Manifest.permission.RECORD_AUDIO) },
            { text ->
                val t = if (voiceTargetIsBig) binding.bigEtInput else binding.etInput
                // With base "Hello " and result "world" the field becomes "Hello world"; a later
                // result "world again" gives "Hello world again", not a double append.
                t.setText(voiceBaseText + text)
                t.setSelection(t.text.length)
            }
        )
        // Resets whichever button started the session, using the captured voiceTargetIsBig.
        voiceDialog?.setOnDismissListener { setVoiceInputState(false, voiceTargetIsBig) }
    }

    /**
     * Copies the small text into the big field. It then places the big window one root height
     * below and fully transparent, and slides and fades it in over 280 ms. After that, focus and
     * the keyboard move from the small field to the big one.
     */
    private fun expandBigInput() {
        syncing = true
        binding.bigEtInput.setText(binding.etInput.text)
        binding.bigEtInput.setSelection(binding.bigEtInput.text?.length ?: 0)
        binding.bigInputWindow.visibility = android.view.View.VISIBLE
        binding.bigInputWindow.translationY = binding.root.height.toFloat()
        binding.bigInputWindow.alpha = 0f
        binding.bigInputWindow.animate().translationY(0f).alpha(1f).setDuration(280)
            .withEndAction { syncing = false }.start()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
        binding.etInput.clearFocus()
        binding.bigEtInput.requestFocus()
        imm.showSoftInput(binding.bigEtInput, InputMethodManager.SHOW_IMPLICIT)
        binding.bigInputCount.text = "${binding.bigEtInput.text?.length ?: 0}/2500"
        updateBigConfirmState()
    }

    /**
     * With clearText, both fields are emptied; otherwise the big text is copied back so edits
     * carry over. The window stays VISIBLE during the 280 ms slide-out and becomes GONE only at
     * the end.
     */
    private fun collapseBigInput(clearText: Boolean = false) {
        syncing = true
        if (clearText) {
            binding.etInput.text?.clear()
            binding.bigEtInput.text?.clear()
        } else {
            binding.etInput.setText(binding.bigEtInput.text)
            binding.etInput.setSelection(binding.etInput.text?.length ?: 0)
        }
        binding.bigInputWindow.animate()
            .translationY(binding.root.height.toFloat()).alpha(0f).setDuration(280)
            .withEndAction { binding.bigInputWindow.visibility = android.view.View.GONE; syncing = false }
            .start()
        binding.etInput.requestFocus()
    }

    /**
     * The confirm button gets its active color only when the big field is not empty.
     */
    private fun updateBigConfirmState() {
        val hasContent = (binding.bigEtInput.text?.length ?: 0) > 0
        binding.inputConfirm.shapeDrawableBuilder.setSolidColor(
            if (hasContent) "#2882F0".toColorInt() else "#C5C5C5".toColorInt()
        ).intoBackground()
    }

    /**
     * Empty text only shows a toast. Otherwise the selections are read into locals before the
     * request, and the button is disabled and dimmed. The finally block restores the button,
     * closes the loading dialog and refreshes both button states whether the request succeeds,
     * fails or throws.
     */
    private fun submitTextClone(text: String, button: android.view.View) {
        if (text.isEmpty()) {
            ToastUtils.show(getString(R.string.toast_input_empty))
            return
        }

        val cloneId = currentRoleId
        val speed = currentSpeedValue
        val language = currentLangCode

        button.isEnabled = false
        button.alpha = 0.5f
        LoadingDialog.show(this)

        lifecycleScope.launch {
            try {
                // Role id and speed may be null; a null language is sent as an empty string.
                val result = ApiUtils.textCloneSafe(text, cloneId, speed, language ?: "")
                if (result is NetworkResult.Success) {
                    flyPlusOneBadge()
                    ToastUtils.show(getString(R.string.toast_operation_success))
                    // expand 时清空双端，collapse 时只清小输入框
                    if (binding.bigInputWindow.visibility == android.view.View.VISIBLE) {
                        // The visibility check is VISIBLE both while the big window is open and
                        // during its slide-out animation.
                        collapseBigInput(clearText = true)
                    } else {
                        binding.etInput.text?.clear()
                    }
                }
                if (result is NetworkResult.Error) {
                    ToastUtils.show(result.message)
                }
            } finally {
                LoadingDialog.dismiss()
                button.isEnabled = true
                button.alpha = 1f
                updatePasteState()
                updateBigConfirmState()
            }
        }
    }

    /**
     * The radius is given in dp and converted to pixels; for example, 38 dp at density 3.0 gives
     * 114 px.
     */
    private fun makeRoundBg(argb: Int, radiusDp: Float): GradientDrawable =
        GradientDrawable().apply {
            cornerRadius = radiusDp * resources.displayMetrics.density
            setColor(argb)
        }

    /**
     * Returns without a badge if the toolbar has no ivRight view. The 22 dp badge starts centered
     * on SendRecord, even when the submit came from the big confirm button. It moves to the icon's
     * center in 700 ms, waits 2 s, fades over 300 ms and is then removed from root.
     */
    private fun flyPlusOneBadge() {
        val root = binding.root
        val toolbar = binding.appBar
        val historyIv = toolbar.findViewById<android.view.View>(R.id.ivRight) ?: return

        val startPos = centerInRoot(binding.SendRecord)
        val endPos = centerInRoot(historyIv)

        val sizePx = (22 * resources.displayMetrics.density).toInt()
        val badge = TextView(this).apply {
            text = "+1"
            setTextColor(android.graphics.Color.WHITE)
            textSize = 11f
            gravity = Gravity.CENTER
            background = makeRoundBg("#FF4E3B".toColorInt(), 50f)
        }

        val lp = FrameLayout.LayoutParams(sizePx, sizePx).apply { gravity = Gravity.TOP or Gravity.START }
        root.addView(badge, lp)
        // x and y set the top-left corner, so half the size is subtracted to center the badge. At
        // density 2.0, 22 dp is 44 px, giving an offset of 22 px.
        badge.x = startPos[0] - sizePx / 2f
        badge.y = startPos[1] - sizePx / 2f

        badge.animate()
            .x(endPos[0] - sizePx / 2f)
            .y(endPos[1] - sizePx / 2f)
            .setDuration(700)
            .withEndAction {
                // 停留 2 秒再消失
                badge.postDelayed({
                    badge.animate().alpha(0f).setDuration(300).withEndAction {
                        root.removeView(badge)
                    }
                }, 2000)
            }
    }

    /**
     * Turns screen coordinates into root-relative ones and adds half the view size. For example, a
     * 100x40 view at screen (300, 900) with root at (0, 75) gives (350, 845).
     */
    private fun centerInRoot(view: android.view.View): FloatArray {
        val rootLoc = IntArray(2); binding.root.getLocationOnScreen(rootLoc)
        val loc = IntArray(2); view.getLocationOnScreen(loc)
        return floatArrayOf(
            (loc[0] - rootLoc[0]) + view.width / 2f,
            (loc[1] - rootLoc[1]) + view.height / 2f,
        )
    }

    /**
     * Defaults are the first clone, the first language (its Uyghur name when LocaleHelper.isUyghur
     * is true) and the speed equal to 1.0. If the fetch fails, every selection stays unset.
     */
    override fun initData() {
        lifecycleScope.launch {
            val result = ApiUtils.getCloneInfoSafe()
            if (result is NetworkResult.Success) {
                val data = result.data
                withContext(Dispatchers.Main) {
                    cloneInfo = data
                    data.all_clone_list?.firstOrNull()?.let { clone ->
                        currentRole = clone.name ?: ""
                        currentRoleId = clone.id
                        binding.tvRoleName.text = clone.name ?: ""
                    }
                    data.conf?.lang_obj?.firstOrNull()?.let { lang ->
                        currentLang = if (LocaleHelper.isUyghur()) lang.name_ug ?: "" else lang.name ?: ""
                        currentLangCode = lang.lang
                        binding.tvLanguageName.text = currentLang
                    }
                    // Exact equality with 1.0. If no entry matches, the speed stays empty and null
                    // and is sent as null.
                    data.conf?.speed_obj?.find { it.value == 1.0 }?.let { speed ->
                        currentSpeed = speed.name ?: ""
                        currentSpeedValue = speed.value
                        binding.tvSpeedName.text = currentSpeed
                    }
                }
            }
        }
    }

    override fun initListener() {
        // The same right icon is the target of the "+1" badge.
        binding.appBar.setOnRightClickListener {
            startActivity(Intent(this, RecordHistoryActivity::class.java))
        }
    }
}
