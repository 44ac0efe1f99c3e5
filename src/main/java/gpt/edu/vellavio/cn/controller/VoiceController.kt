/*
 * Connects the main screen's voice panel to VoiceRecordingHelper and sends recognized speech on
 * through a caller-supplied callback. initVoiceRecordingHelper first initializes the SDK, then
 * hands the helper the voice button, panel, hint, wave bars, language cards and icons. It then
 * activates the touch listener and installs the ASR callback after it. The callback joins any text
 * already in the input box with the result and a single space: input "hello" plus result "world"
 * gives "hello world", while an empty input passes "world" alone. updateLanguage just forwards the
 * Uyghur flag to the helper.
 */
package gpt.edu.vellavio.cn.controller

import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.viewmodel.MainViewModel

/**
 * MainActivity 语音控制器
 * 负责：VoiceRecordingHelper 初始化、语言切换、语音识别结果处理
 */
class VoiceController(
    private val binding: ActivityMainBinding,
    private val viewModel: MainViewModel,
    private val voiceRecordingHelper: VoiceRecordingHelper,
    private val messageAudioHelper: MessageAudioHelper
) {

    /**
     * 初始化语音录制助手（setupVoiceTouchListener + ASR 回调）
     *
     * @param onSendMessage 语音识别完成后接收文字（已拼接输入框现有内容）的回调
     */
    fun initVoiceRecordingHelper(onSendMessage: (String) -> Unit) {
        // The SDK is initialized before any view or listener is given to the helper.
        voiceRecordingHelper.initSparkSdk()
        // 视图绑定
        voiceRecordingHelper.voiceButton = binding.inputArea.voiceTxt
        voiceRecordingHelper.voicePanelView = binding.voicePanel.voiceRecordingPanel
        voiceRecordingHelper.voiceHintText = binding.voicePanel.tvVoiceHint
        // Fifteen wave bars, passed in order wave1 to wave15, so list index 0 is wave1.
        voiceRecordingHelper.waveViews = listOf(
            binding.voicePanel.wave1,
            binding.voicePanel.wave2,
            binding.voicePanel.wave3,
            binding.voicePanel.wave4,
            binding.voicePanel.wave5,
            binding.voicePanel.wave6,
            binding.voicePanel.wave7,
            binding.voicePanel.wave8,
            binding.voicePanel.wave9,
            binding.voicePanel.wave10,
            binding.voicePanel.wave11,
            binding.voicePanel.wave12,
            binding.voicePanel.wave13,
            binding.voicePanel.wave14,
            binding.voicePanel.wave15
        )
        
        // 设置语言选择器视图
        voiceRecordingHelper.langChineseText = binding.voicePanel.tvLangChinese
        // The Chinese and Uyghur text and card views form the language switcher inside the voice
        // panel.
        voiceRecordingHelper.langUyghurText = binding.voicePanel.tvLangUyghur
        voiceRecordingHelper.langChineseCard = binding.voicePanel.langChineseCard
        voiceRecordingHelper.langUyghurCard = binding.voicePanel.langUyghurCard
        voiceRecordingHelper.voiceCancelIcon = binding.voicePanel.ivVoiceCancel
        voiceRecordingHelper.voiceMicIcon = binding.voicePanel.ivVoiceMicIcon

        // 激活监听
        voiceRecordingHelper.setupVoiceTouchListener()

        // 绑定 ASR 结果回调
        voiceRecordingHelper.onASRResult = { fullText ->
            val currentText = binding.inputArea.etInput.text?.toString() ?: ""
            onSendMessage(
                if (currentText.isNotEmpty()) "$currentText $fullText" else fullText
            )
        }

    }

    /**
     * 切换语音识别语言（同步 VoiceRecordingHelper）
     */
    fun updateLanguage(isUyghur: Boolean) {
        // true selects Uyghur and false selects Chinese in the helper; no view is changed here
        // directly.
        voiceRecordingHelper.setLangUyghur(isUyghur)
    }
}
