/*
 * Builds the main screen's view model once, wiring one shared set of adapters, audio player and
 * helpers into it. The chat message adapter goes to the streaming helper, the audio helper and the
 * view model, so all three read and change the same list. The audio helper also gets the same
 * streaming player and the loading callback. Later create calls return the cached instance instead
 * of building a second helper set, and getViewModel returns null until create has run once.
 */
package gpt.edu.vellavio.cn.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper

/** Caches the created MainViewModel and returns it on later create calls. */
class MainViewModelFactory(
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val lifecycleScope: LifecycleCoroutineScope,
    val onTTSLoadingChange: (Boolean) -> Unit
) : ViewModelProvider.Factory {

    /**
     * Set by the first create call and reused afterwards, so the helpers and adapters are built
     * only once.
     */
    private var cachedViewModel: MainViewModel? = null

    fun getViewModel(): MainViewModel? = cachedViewModel

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when MainViewModel can be cast to the requested class, so a request for
        // a supertype such as ViewModel also succeeds.
        if (!modelClass.isAssignableFrom(MainViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        @Suppress("UNCHECKED_CAST")
        cachedViewModel?.let { return it as T }

        val aiMessageAdapter = AIMessageAdapter(mutableListOf())
        val fileCardAdapter = FileCardAdapter()
        val streamingAudioPlayer = StreamingAudioPlayer(activity.application)
        val chatStreamingHelper = ChatStreamingHelper(activity, binding.rvChatMessages, aiMessageAdapter)
        val messageAudioHelper = MessageAudioHelper(activity, lifecycleScope, aiMessageAdapter).apply {
            this.streamingAudioPlayer = streamingAudioPlayer
            this.onTTSLoadingStateChange = onTTSLoadingChange
        }
        val mediaPickerHelper = MediaPickerHelper(activity, fileCardAdapter)
        val voiceRecordingHelper = VoiceRecordingHelper(activity)

        val vm = MainViewModel(
            application = activity.application,
            chatStreamingHelper = chatStreamingHelper,
            messageAudioHelper = messageAudioHelper,
            mediaPickerHelper = mediaPickerHelper,
            voiceRecordingHelper = voiceRecordingHelper,
            streamingAudioPlayer = streamingAudioPlayer,
            aiMessageAdapter = aiMessageAdapter,
            fileCardAdapter = fileCardAdapter
        )
        // Stored before returning, so each later create call skips the construction above and
        // returns this same object.
        cachedViewModel = vm
        @Suppress("UNCHECKED_CAST")
        return vm as T
    }
}
