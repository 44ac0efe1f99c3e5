/*
 * Lets the user submit a voice-clone request made of an audio file plus its reference text, in one
 * of two modes chosen by the resourceVoice/resourceText tabs. In text mode the reference text is
 * fetched for the selected language, and holding SendRecord records the microphone to a WAV file
 * in cacheDir, which is uploaded on release. In voice mode the user picks an audio or video file,
 * the audio is extracted from video, and ASR fills and unlocks the input before SendRecord uploads
 * the file. selectedAudio and asrSuccess link picking, ASR and sending. The hold* fields are
 * shared between the main thread and a background writer thread, and startHoldRecord must run
 * before stopHoldRecord.
 */
package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.MotionEvent
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.luck.picture.lib.config.SelectMimeType

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.RecordRoleActivityBinding
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.GalleryPickedMedia
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoAudioExtractor

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

import kotlinx.coroutines.launch

class RecordRoleActivity : BaseActivity<RecordRoleActivityBinding>(R.layout.record_role_activity) {

    /**
     * Holds the picked media, or a copy pointing at the extracted audio after a video pick. Null
     * means nothing is chosen, which updateAudioBox shows and sendRecord rejects.
     */
    private var selectedAudio: GalleryPickedMedia? = null
    private var audioPlayer: MediaPlayer? = null
    /**
     * Captured from the layout in initView so updateInputState can restore it when leaving voice
     * mode, which replaces the hint.
     */
    private var textModeHint: CharSequence = ""
    /**
     * The hold* fields are set in startHoldRecord and cleared by releaseHoldRecorder and
     * stopHoldRecord.
     */
    private var holdAudioRecord: AudioRecord? = null
    private var holdRecordThread: Thread? = null
    private var holdRecordFile: File? = null
    private var holdRecordStartMs: Long = 0L
    /**
     * The main thread writes this flag and the writer thread polls it. Setting it to false ends
     * the read loop.
     */
    @Volatile
    private var holdRecording: Boolean = false

    /** ASR 是否识别成功 */
    private var asrSuccess = false

    /**
     * A grant does not resume the press that triggered the request, so the user has to press
     * again. A denial only shows a toast.
     */
    private val audioPermLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) {
                ToastUtils.show(getString(R.string.omni_toast_audio_permission))
            }
        }
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Repaints the progress bar every 100 ms while playing. It stops rescheduling once the player
     * is paused or finished, and togglePlay posts it again on resume.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val player = audioPlayer ?: return
            if (player.isPlaying) {
                updateAudioProgress(player.currentPosition, player.duration)
                progressHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Starts with languageUg and resourceText selected, so the screen opens in text mode and loads
     * the "ug" reference text.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding.languageUg.isSelected = true
        binding.resourceText.isSelected = true
        textModeHint = binding.etInput.hint ?: ""

        binding.languageZh.setOnClickListener { switchLanguage(false) }
        binding.languageUg.setOnClickListener { switchLanguage(true) }

        // Taps on the tab that is already selected are ignored, so the input is not cleared and
        // the text is not reloaded.
        binding.resourceVoice.setOnClickListener {
            if (!it.isSelected) switchResource(true)
        }
        binding.resourceText.setOnClickListener {
            if (!it.isSelected) switchResource(false)
        }

        binding.selectAudioBox.setOnClickListener {
            VellavioGalleryActivity.start(
                this,
                GalleryPickerOption(
                    mediaType = PickerMediaType.AUDIO,
                    mode = PickMode.SINGLE,
                    showCamera = false
                )
            ) { picked -> onAudioPicked(picked.firstOrNull()) }
        }
        binding.selectAudioPlay.setOnClickListener { togglePlay() }
        binding.deleteSelectAudio.setOnClickListener { deleteSelectedAudio() }
        binding.SendRecord.setOnClickListener { sendRecord() }

        // In voice mode, or with an empty input, this returns false and the view handles the touch
        // normally. Its click then calls sendRecord.
        binding.SendRecord.setOnTouchListener { v, event ->
            if (binding.resourceVoice.isSelected) return@setOnTouchListener false
            if (binding.etInput.text.isNullOrEmpty()) return@setOnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The explicit performClick reaches sendRecord, which does nothing here
                    // because resourceVoice is not selected.
                    v.performClick()
                    binding.voiceBox.visibility = View.VISIBLE
                    binding.voiceState.start()
                    startHoldRecord()
                    true
                }
                // CANCEL is treated like UP so the recording ends if the gesture is taken away.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.voiceState.stop()
                    binding.voiceBox.visibility = View.GONE
                    stopHoldRecord()
                    true
                }
                else -> false
            }
        }
        // This button only toggles the voiceState animation and asks for the microphone permission
        // if it is missing. No audio is captured here.
        binding.startVoice.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.performClick()
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        binding.voiceState.start()
                    } else {
                        audioPermLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.voiceState.stop()
                    true
                }
                else -> false
            }
        }

        // Only afterTextChanged is used, to refresh the send button's label and dimming.
        binding.etInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSendState()
            }
        })

        // Applies the initial text-mode visibility, input state and send state before the
        // reference text arrives.
        updateAudioBox()
        updateInputState()
        updateSendState()
        loadReferenceText("ug")
    }

    private fun onAudioPicked(audio: GalleryPickedMedia?) {
        // Stops playback of any earlier pick before checking for null, so even a cancelled pick
        // stops playback.
        stopPlay()
        if (audio == null) return

        selectedAudio = audio
        asrSuccess = false
        // The input stays locked until loadAsrText succeeds with non-null text.
        setInputEditable(false)

        // Videos are recognised by comparing chooseModel with the picker library's video type, and
        // they take the extraction path.
        if (audio.chooseModel == SelectMimeType.ofVideo()) {
            extractVideoAudioThenLoad(audio)
        } else {
            showAudioAndAsr(audio)
        }
    }

    /**
     * Each branch dismisses the loading dialog itself. Each failure calls deleteSelectedAudio,
     * which undoes the selection that onAudioPicked set.
     */
    private fun extractVideoAudioThenLoad(video: GalleryPickedMedia) {
        LoadingDialog.show(this)
        lifecycleScope.launch {
            when (val result = VideoAudioExtractor.extract(this@RecordRoleActivity, video.path, "")) {
                is VideoAudioExtractor.ExtractResult.Success -> {
                    LoadingDialog.dismiss()
                    // copy replaces the first two properties with the saved audio path and keeps
                    // the rest of the video's data, such as its duration.
                    val extracted = video.copy(result.savedPath, result.savedPath)
                    selectedAudio = extracted
                    showAudioAndAsr(extracted)
                }

                VideoAudioExtractor.ExtractResult.NoAudioTrack -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(getString(R.string.toast_video_no_audio))
                    deleteSelectedAudio()
                }

                is VideoAudioExtractor.ExtractResult.UnsupportedFormat -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(getString(R.string.toast_video_audio_unsupported))
                    deleteSelectedAudio()
                }

                VideoAudioExtractor.ExtractResult.Error -> {
                    LoadingDialog.dismiss()
                    ToastUtils.show(getString(R.string.toast_extract_failed))
                    deleteSelectedAudio()
                }
            }
        }
    }

    private fun showAudioAndAsr(audio: GalleryPickedMedia) {
        // The label shows the picked item's own duration, formatted by formatDuration.
        binding.audioDuration.text = formatDuration(audio.duration)
        resetAudioState()
        updateAudioBox()
        loadAsrText(audio)
    }

    private fun loadAsrText(audio: GalleryPickedMedia) {
        LoadingDialog.show(this)
        // The language is read once, when the request is made, so a later language switch does not
        // re-run ASR.
        val lang = if (binding.languageUg.isSelected) "ug" else "zh"
        lifecycleScope.launch {
            when (val result = ApiUtils.asrAudioSafe(audio.path, lang)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    asrSuccess = true
                    val text = result.data.text
                    // If the text is null, asrSuccess stays true but the input remains locked and
                    // empty, so sendRecord still returns early.
                    if (text != null) {
                        binding.etInput.setText(text)
                        setInputEditable(true)
                        updateSendState()
                    }
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    asrSuccess = false
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    private fun sendRecord() {
        val audioPath = selectedAudio
        // Sending applies only to voice mode with a successful ASR and a selected file.
        // Hold-to-record uploads its own file through stopHoldRecord.
        if (binding.resourceVoice.isSelected && asrSuccess && audioPath != null) {
            val text = binding.etInput.text?.toString()?.trim().orEmpty()
            if (text.isEmpty()) return
            // After a successful upload the selection is cleared, which also empties the input.
            requestCloneCreate(audioPath.path, text) {
                deleteSelectedAudio()
                updateSendState()
            }
        }
    }

    private fun requestCloneCreate(path: String, referenceText: String, onOk: () -> Unit) {
        // The role sent is the language code selected when the request is made.
        val role = if (binding.languageUg.isSelected) "ug" else "zh"
        LoadingDialog.show(this)
        // Clicks are blocked while the request runs, and both result branches restore them.
        binding.SendRecord.isClickable = false
        lifecycleScope.launch {
            when (val result = ApiUtils.cloneCreate(path, role, referenceText)) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    binding.SendRecord.isClickable = true
                    ToastUtils.show(getString(R.string.toast_operation_success))
                    onOk()
                    // RESULT_OK is set only after a successful request.
                    setResult(RESULT_OK)
                    refreshCloneList()
                }

                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    binding.SendRecord.isClickable = true
                    ToastUtils.show(result.message)
                }
            }
        }
    }

    /**
     * Fetches the clone list and drops the result in both branches.
     */
    fun refreshCloneList() {
        lifecycleScope.launch {
            when (ApiUtils.getCloneListSafe()) {
                is NetworkResult.Success -> Unit
                is NetworkResult.Error -> Unit
            }
        }
    }

    private fun startHoldRecord() {
        // Without permission this requests it and returns. holdRecording stays false, so the
        // matching stopHoldRecord returns at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            audioPermLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        try {
            // Records at 16000 Hz, mono, 16-bit PCM, the same values that writeWavHeader stores.
            val minBuf = AudioRecord.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            )
            // 3200 bytes is 100 ms of audio (16000 samples × 2 bytes ÷ 10). It is used when the
            // platform minimum is smaller.
            val bufferSize = maxOf(minBuf, 3200)
            val recorder = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
            )
            // If the recorder cannot initialise, it is released and the press silently records
            // nothing.
            if (recorder.state != AudioRecord.STATE_INITIALIZED) {
                recorder.release()
                return
            }
            val file = File(cacheDir, "hold_record_${System.currentTimeMillis()}.wav")
            val out = RandomAccessFile(file, "rw")
            out.setLength(0)
            // Reserve space for the WAV header, written once recording ends
            out.write(ByteArray(44))
            // These fields are set before recording starts so that stopHoldRecord and
            // releaseHoldRecorder can always find them.
            holdAudioRecord = recorder
            holdRecordFile = file
            holdRecordStartMs = System.currentTimeMillis()
            holdRecording = true
            recorder.startRecording()
            holdRecordThread = kotlin.concurrent.thread(start = true) {
                var totalData = 0
                // 1600 samples is 100 ms per read, which becomes 3200 bytes in pcmBuf.
                val shortBuf = ShortArray(16000 / 10)
                val pcmBuf = ByteArray(shortBuf.size * 2)
                val bb = ByteBuffer.wrap(pcmBuf).order(ByteOrder.LITTLE_ENDIAN)
                try {
                    while (holdRecording) {
                        val read = recorder.read(shortBuf, 0, shortBuf.size)
                        if (read > 0) {
                            bb.clear()
                            // After clear, the short view starts at byte 0 of pcmBuf, so the
                            // samples are written little-endian, as WAV requires.
                            bb.asShortBuffer().put(shortBuf, 0, read)
                            val byteLen = read * 2
                            out.write(pcmBuf, 0, byteLen)
                            // totalData counts only the bytes actually written. For example, 3 s
                            // of audio is 48000 samples, or 96000 bytes.
                            totalData += byteLen
                        }
                    }
                } catch (_: Exception) {
                } finally {
                    try { out.close() } catch (_: Exception) {}
                    writeWavHeader(file, totalData)
                }
            }
        } catch (_: Exception) {
            // A failure during setup releases the recorder and deletes the partial file.
            releaseHoldRecorder()
            holdRecordFile?.delete()
            holdRecordFile = null
        }
    }

    private fun stopHoldRecord() {
        // A press that never started recording, for example because permission was missing, does
        // nothing here.
        if (!holdRecording) return
        holdRecording = false
        // The length is measured from the moment recording started, before the recorder is
        // released.
        val durationMs = System.currentTimeMillis() - holdRecordStartMs
        // Waits up to 1 s for the writer thread, so the file is closed and the header written
        // before the file is uploaded.
        releaseHoldRecorder()
        val file = holdRecordFile ?: return
        holdRecordFile = null

        // Recordings shorter than 2 s are thrown away with a toast.
        if (durationMs < 2000) {
            file.delete()
            ToastUtils.show(getString(R.string.record_read_complete))
            return
        }

        // There is no reference text to pair with the audio, so the recording is discarded.
        val text = binding.etInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) {
            file.delete()
            return
        }
        // The WAV file is deleted only after a successful request.
        requestCloneCreate(file.path, text) {
            file.delete()
        }
    }

    private fun releaseHoldRecorder() {
        // Clearing the flag first lets the loop exit. stop() then unblocks a pending read.
        holdRecording = false
        try {
            holdAudioRecord?.stop()
        } catch (_: Exception) {
        }
        holdRecordThread?.let {
            try {
                it.join(1000)
            } catch (_: InterruptedException) {
            }
        }
        holdRecordThread = null
        // The recorder is released only after the join, so the writer thread is not still reading
        // from it.
        holdAudioRecord?.release()
        holdAudioRecord = null
    }

    /**
     * Builds a 44-byte PCM WAV header. The RIFF size is the data length plus 36, so 96000 bytes of
     * data gives 96036. The byte rate is 16000 × 1 channel × 2 bytes = 32000, and the block align
     * is 2.
     */
    private fun writeWavHeader(file: File, pcmDataLen: Int) {
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray())
        header.putInt(pcmDataLen + 36)
        header.put("WAVE".toByteArray())
        header.put("fmt ".toByteArray())
        header.putInt(16)
        // The first value is the format code (1 = PCM) and the second is the channel count (1).
        header.putShort(1)
        header.putShort(1)
        header.putInt(16000)
        header.putInt(32000)
        header.putShort(2)
        header.putShort(16)
        header.put("data".toByteArray())
        header.putInt(pcmDataLen)
        // Opens the finished file again and overwrites the 44 zero bytes that startHoldRecord
        // reserved.
        java.io.RandomAccessFile(file, "rw").use { raf ->
            raf.seek(0)
            raf.write(header.array())
        }
    }

    /**
     * Only clears the reference to the audio and resets the UI. No file on disk is removed.
     */
    private fun deleteSelectedAudio() {
        stopPlay()
        selectedAudio = null
        asrSuccess = false
        setInputEditable(false)
        binding.etInput.setText("")
        updateAudioBox()
    }

    /**
     * Also used after a successful ASR to unlock the input in voice mode.
     */
    fun setInputEditable(editable: Boolean) {
        binding.etInput.isEnabled = editable
        binding.etInput.isFocusable = editable
        binding.etInput.isFocusableInTouchMode = editable
        binding.etInput.isCursorVisible = editable
    }

    private fun togglePlay() {
        // An existing player is paused or resumed. Otherwise a new one is built and starts once
        // prepareAsync finishes.
        val player = audioPlayer
        if (player != null) {
            if (player.isPlaying) {
                player.pause()
                progressHandler.removeCallbacks(progressRunnable)
                setAudioPlaying(false)
            } else {
                player.start()
                progressHandler.post(progressRunnable)
                setAudioPlaying(true)
            }
            return
        }
        val path = selectedAudio?.path ?: return
        val newPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            setDataSource(path)
            setOnPreparedListener {
                start()
                progressHandler.post(progressRunnable)
                setAudioPlaying(true)
            }
            // Completion releases the player, so the next tap builds a new one and plays from the
            // beginning.
            setOnCompletionListener { stopPlay() }
            setOnErrorListener { _, _, _ ->
                ToastUtils.show(getString(R.string.toast_play_failed))
                stopPlay()
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                true
            }
            prepareAsync()
        }
        audioPlayer = newPlayer
    }

    private fun stopPlay() {
        progressHandler.removeCallbacks(progressRunnable)
        audioPlayer?.apply {
            // isPlaying and stop can throw in some player states, so they are guarded. release
            // always runs.
            try {
                if (isPlaying) stop()
            } catch (_: Exception) {
            }
            release()
        }
        audioPlayer = null
        // Clears the progress clip and shows the play icon again.
        resetAudioState()
    }

    private fun updateAudioProgress(position: Int, duration: Int) {
        // A duration of zero or less is skipped, which avoids dividing by zero.
        if (duration <= 0) return
        val progress = (position.toFloat() / duration).coerceIn(0f, 1f)
        val stateIv = binding.audioStateIvProgress
        // The visible area grows from the right edge. For example, with a width of 200 and
        // progress 0.25, clipRight is 150 and the rightmost 50 px show.
        val clipRight = (stateIv.width * (1f - progress)).toInt()
        stateIv.clipBounds = Rect(clipRight, 0, stateIv.width, stateIv.height)
    }

    private fun setAudioPlaying(playing: Boolean) {
        binding.selectAudioPlay.setImageResource(
            if (playing) R.drawable.history_playing else R.drawable.history_play
        )
    }

    private fun resetAudioState() {
        // An empty Rect clips everything, so the progress image is hidden.
        binding.audioStateIvProgress.clipBounds = Rect()
        setAudioPlaying(false)
    }

    private fun switchLanguage(isUg: Boolean) {
        binding.languageUg.isSelected = isUg
        binding.languageZh.isSelected = !isUg
        // Voice mode only changes the hint and keeps any ASR text. Text mode fetches the reference
        // text for the new language.
        if (binding.resourceVoice.isSelected) {
            binding.etInput.setHint(
                if (isUg) R.string.record_voice_auto_text_ug else R.string.record_voice_auto_text_zh
            )
        } else {
            loadReferenceText(if (isUg) "ug" else "zh")
        }
    }

    private fun loadReferenceText(lang: String) {
        lifecycleScope.launch {
            when (val result = ApiUtils.referenceTextSafe(lang)) {
                is NetworkResult.Success -> {
                    val text = result.data.reference_text
                    // The result is dropped if the user has moved to voice mode while the request
                    // was running.
                    if (text != null && !binding.resourceVoice.isSelected) {
                        binding.etInput.setText(text)
                        updateSendState()
                    }
                }

                is NetworkResult.Error -> ToastUtils.show(result.message)
            }
        }
    }

    private fun switchResource(isVoice: Boolean) {
        binding.resourceVoice.isSelected = isVoice
        binding.resourceText.isSelected = !isVoice
        // Leaving voice mode stops playback but keeps selectedAudio, so returning to voice mode
        // shows the same file again.
        if (!isVoice) {
            stopPlay()
            loadReferenceText(if (binding.languageUg.isSelected) "ug" else "zh")
        }
        updateAudioBox()
        updateInputState()
        updateSendState()
    }

    private fun updateInputState() {
        val voiceMode = binding.resourceVoice.isSelected
        binding.etInput.isEnabled = !voiceMode
        binding.etInput.isFocusable = !voiceMode
        binding.etInput.isFocusableInTouchMode = !voiceMode
        binding.etInput.isCursorVisible = !voiceMode

        // Voice mode empties and locks the input. Only a successful ASR fills and unlocks it
        // again.
        if (voiceMode) {
            binding.etInput.setText("")
            binding.etInput.clearFocus()
            binding.etInput.setHint(
                if (binding.languageUg.isSelected) R.string.record_voice_auto_text_ug
                else R.string.record_voice_auto_text_zh
            )
            binding.etInput.setHintTextColor(ContextCompat.getColor(this, R.color.text_hint))
        } else {
            binding.etInput.hint = textModeHint
            binding.etInput.setHintTextColor(ContextCompat.getColor(this, R.color.text_primary))
        }
    }

    fun updateSendState() {
        // Only the label and transparency change. An empty input dims the button to 0.5 but leaves
        // it enabled.
        binding.sendTv.setText(if (binding.resourceVoice.isSelected) R.string.record_send_clone else R.string.record_send_read)
        binding.SendRecord.alpha = if (binding.etInput.text?.isEmpty() == true) 0.5f else 1f
    }

    private fun updateAudioBox() {
        val voiceMode = binding.resourceVoice.isSelected
        // In voice mode exactly one of the two boxes is visible, depending on selectedAudio. In
        // text mode both are hidden.
        binding.selectAudioBox.visibility = if (voiceMode && selectedAudio == null) View.VISIBLE else View.GONE
        binding.selectedBox.visibility = if (voiceMode && selectedAudio != null) View.VISIBLE else View.GONE
    }

    private fun formatDuration(ms: Long): String {
        // Milliseconds are truncated and minutes are not capped. 125400 gives "02:05" and 3700000
        // gives "61:40".
        val totalSec = ms / 1000
        return String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60)
    }

    /**
     * Stops the progress loop, releases the player and recorder, and deletes any recording that
     * was never uploaded.
     */
    override fun onCleanup() {
        progressHandler.removeCallbacks(progressRunnable)
        audioPlayer?.release()
        audioPlayer = null
        holdRecording = false
        releaseHoldRecorder()
        holdRecordFile?.delete()
        holdRecordFile = null
    }
}
