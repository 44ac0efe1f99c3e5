/*
 * A dialog that fetches the cloned voices when its view is set up and adds one tappable text row
 * per voice. A tap reports that voice's name and closes the dialog. The fetch runs in the scope
 * the caller supplies, so cancelling that scope cancels it.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogVoiceCloneBinding
import gpt.edu.vellavio.cn.realtimev2.VoiceCloneApi
import gpt.edu.vellavio.cn.realtimev2.VoiceCloneListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stand-in for VoiceCloneDialog, which RealtimeV2Activity opens and the first commit lacks: lists
 * the cloned voices of VoiceCloneApi (dialog_voice_clone) and reports the one tapped.
 */
class VoiceCloneDialog(context: Context, private val scope: CoroutineScope) :
    BaseDialog<DialogVoiceCloneBinding>(context, R.layout.dialog_voice_clone, DialogVoiceCloneBinding::class.java) {

    private var onVoiceSelected: ((String) -> Unit)? = null

    fun setOnVoiceSelected(listener: (String) -> Unit) {
        onVoiceSelected = listener
    }

    override fun initView() {
        scope.launch {
            val body = VoiceCloneApi.listVoiceClones()
            // A body that fails to parse, parses to null or has no voices gives an empty list. The
            // spinner still hides and no rows are added.
            val voices = runCatching { Gson().fromJson(body, VoiceCloneListResponse::class.java)?.voices }.getOrNull().orEmpty()
            binding.progressBar.visibility = View.GONE
            voices.forEach { item ->
                binding.builtinVoiceLyt.addView(TextView(context).apply {
                    text = item.voice
                    setOnClickListener { onVoiceSelected?.invoke(item.voice); dismiss() }
                })
            }
        }
    }
}
