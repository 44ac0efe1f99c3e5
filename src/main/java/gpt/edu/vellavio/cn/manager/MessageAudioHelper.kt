/*
 * Plays spoken audio for chat message bubbles and keeps the adapter's per-bubble playing flag in
 * step with it. handleAudioPlayback is the entry point. It stops whatever is sounding, then either
 * replays audio cached on the message or fetches TTS for the message text through fetchAndPlayTTS.
 * Fetched WAV audio is fed piece by piece into the shared streamingAudioPlayer, while other
 * formats are downloaded in full, merged into one file and played by a MediaPlayer through
 * playAudioFile. On both paths the pieces are joined with "|||" and stored back on the message, so
 * a later tap takes the cached path through playMessageAudio. playingMessageId,
 * isStreamingVoicePlaying and ttsSession are shared between main-thread callers and IO coroutines,
 * and resetPlayState returns a bubble to idle on most exits.
 */
package gpt.edu.vellavio.cn.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.model.request.SmartVoiceRequest
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.AudioUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * 消息音频处理器
 *
 * 负责处理消息的音频播放和停止功能，包括：
 * - 切换播放状态
 * - 播放消息音频
 * - 获取并播放 TTS 音频
 * - 停止播放
 *
 * @param context 上下文
 * @param scope 协程作用域
 * @param aiMessageAdapter AI 消息适配器
 */
class MessageAudioHelper(
    internal var context: Context,
    private var scope: CoroutineScope,
    private val aiMessageAdapter: AIMessageAdapter
) {
    companion object {
        private const val TAG = "MessageAudioHelper"
        /**
         * Passed to splitTextIntoChunks; text longer than this is sent as several requests, e.g.
         * 650 characters become at least three.
         */
        private const val TTS_MAX_CHUNK_SIZE = 300 // TTS 单次请求最大字符数
    }

    // 当前正在播放的消息 ID
    var playingMessageId: String? = null
        /**
         * Only this class assigns it directly; outside code changes it through setPlayingMessage.
         */
        private set
    // 消息音频播放器（单独播放用，非流式）
    private var messageAudioPlayer: MediaPlayer? = null
    // 每次获取 TTS 时递增，用于区分新旧会话
    @Volatile
    private var ttsSession = 0
    
    // 流式语音播放相关
    var streamingAudioPlayer: StreamingAudioPlayer? = null
    /**
     * Set true in fetchAndPlayTTS when WAV streaming starts and cleared by every stop path; the
     * download loop tests it before each append, so clearing it stops further pieces from being
     * fed.
     */
    var isStreamingVoicePlaying = false
    
    // 标记用户是否主动停止了流式播放
    var userStoppedStreaming = false
    
    // 回调：TTS 加载状态变化
    var onTTSLoadingStateChange: ((Boolean) -> Unit)? = null
    
    // 回调：音频播放完成
    var onPlaybackComplete: ((String) -> Unit)? = null
    
    /**
     * 更新Activity引用（用于配置变化时切换到新的Activity实例）
     */
    fun updateActivity(newContext: Context, newScope: CoroutineScope) {
        // Later launches and cacheDir lookups use the new context and scope; coroutines already
        // launched keep running in the scope that launched them.
        context = newContext
        scope = newScope
    }

    /**
     * 切换播放状态
     * @param messageId 消息 ID
     * @param wantToPlay true 表示点播放，false 表示想要停止
     */
    fun handleAudioPlayback(messageId: String, wantToPlay: Boolean) {
        // Four cases follow. A stop request while streaming wins over everything. A tap on the
        // bubble already recorded as playing either replays its cached audio or stops it. A play
        // request on another bubble stops everything and starts the new one from cache or TTS. A
        // stop request on another bubble stops everything.
        Log.d("AudioClick", "handleAudioPlayback: messageId=$messageId, wantToPlay=$wantToPlay, isStreamingVoicePlaying=$isStreamingVoicePlaying, playingMessageId=$playingMessageId, streamingAudioPlayer=$streamingAudioPlayer")
        // 优先判断流式播放，无论 playingMessageId 是什么都强制停止
        if (isStreamingVoicePlaying && !wantToPlay) {
            Log.d("AudioClick", "进入流式停止优先分支")
            // The flag is cleared before stop() so the download loop in fetchAndPlayTTS, which
            // tests it, appends no more pieces; userStoppedStreaming records that the user caused
            // the stop.
            isStreamingVoicePlaying = false
            userStoppedStreaming = true
            streamingAudioPlayer?.stop()
            Log.d("AudioClick", "streamingAudioPlayer?.stop() 执行完毕, player引用=$streamingAudioPlayer")
            // Also stops the MediaPlayer used for cached and non-WAV audio, in case that is what
            // is sounding.
            stopPlayback() // 流式模式下也要停止新的播放器
            // 主动重置所有气泡状态
            playingMessageId?.let { aiMessageAdapter.setPlayingState(it, false) }
            // Both the recorded bubble and the tapped one are reset because they need not be the
            // same message.
            aiMessageAdapter.setPlayingState(messageId, false)
            playingMessageId = null
            return
        }
        if (playingMessageId == messageId) {
            // 当前气泡已在播放
            if (wantToPlay) {
                // 正常播放逻辑
                val msg = aiMessageAdapter.data.find { it.id == messageId }
                val audioData = msg?.audioData
                if (!audioData.isNullOrEmpty()) {
                    playingMessageId = messageId
                    aiMessageAdapter.setPlayingState(messageId, true)
                    playMessageAudio(audioData, messageId)
                }
            } else {
                // 普通模式的停止逻辑
                if (isStreamingVoicePlaying) {
                    isStreamingVoicePlaying = false
                    userStoppedStreaming = true
                    streamingAudioPlayer?.stop()
                } else {
                    stopPlayback()
                }
                aiMessageAdapter.setPlayingState(messageId, false)
                playingMessageId = null
            }
            return
        } else {
            // 有其他气泡在播放
            if (wantToPlay) {
                if (isStreamingVoicePlaying) {
                    streamingAudioPlayer?.stop() // 只 stop，不 release
                    isStreamingVoicePlaying = false
                    userStoppedStreaming = true
                }
                stopPlayback() // 普通模式也要停止
                // 关闭上一个气泡
                playingMessageId?.let { aiMessageAdapter.setPlayingState(it, false) }
                // 获取当前消息内容
                val msg = aiMessageAdapter.data.find { it.id == messageId }
                val audioData = msg?.audioData
                val content = msg?.content
                // Cached audio wins over a new TTS request: a message played once carries its
                // joined base64 pieces, so no network call is made.
                if (!audioData.isNullOrEmpty()) {
                    playingMessageId = messageId
                    aiMessageAdapter.setPlayingState(messageId, true)
                    playMessageAudio(audioData, messageId)
                } else if (!content.isNullOrEmpty()) {
                    playingMessageId = messageId
                    aiMessageAdapter.setPlayingState(messageId, true)
                    // Loading is switched on here and switched off by fetchAndPlayTTS once the
                    // first piece arrives or any step fails.
                    onTTSLoadingStateChange?.invoke(true)
                    fetchAndPlayTTS(content, messageId)
                } else {
                    // With neither audio nor text, the bubble goes back to idle and nothing is
                    // recorded as playing.
                    android.util.Log.w("MessageAudioHelper", "消息 $messageId 没有内容和音频数据")
                    aiMessageAdapter.setPlayingState(messageId, false)
                    playingMessageId = null
                }
                return
            } else {
                // 想要停止当前气泡，无论流式还是普通模式都强制停止
                stopPlayback()
                if (isStreamingVoicePlaying) {
                    isStreamingVoicePlaying = false
                    userStoppedStreaming = true
                    streamingAudioPlayer?.stop()
                }
                // Clears the bubble recorded as playing rather than the tapped one, since the
                // tapped one is not the one sounding.
                aiMessageAdapter.setPlayingState(playingMessageId, false)
                playingMessageId = null
                return
            }
        }
    }
    
    /**
     * 播放消息的音频
     * @param audioData Base64 编码的音频数据（可能包含 "|||" 分隔的多段）
     * @param messageId 消息 ID
     */
    private fun playMessageAudio(audioData: String, messageId: String) {
        // Runs on IO because decoding and file writing come before playback; the callees switch to
        // Main to start the player. Data such as "A|||B" splits into two pieces and goes to the
        // merge path, while data without the separator is played as one file.
        scope.launch(Dispatchers.IO) {
            val chunks = audioData.split("|||")
            if (chunks.size > 1) {
                playTTSAudioChunks(chunks, messageId)
            } else {
                playTTSAudio(audioData, messageId)
            }
        }
    }
    
    /**
     * 获取并播放 TTS 音频
     * @param text 要转换为语音的文本
     * @param messageId 消息 ID
     */
    private fun fetchAndPlayTTS(text: String, messageId: String) {
        // Each fetch takes a new session number; later checks of session == ttsSession let a newer
        // fetch make an older coroutine stop feeding the stream or skip starting playback.
        val session = ++ttsSession
        scope.launch(Dispatchers.IO) {
            try {
                // Splitting first keeps the first request small, e.g. 700 characters yield at
                // least three pieces, the first sent alone and the rest in parallel afterwards.
                val chunks = splitTextIntoChunks(text, TTS_MAX_CHUNK_SIZE)
                Log.d(TAG, "调用 TTS 接口: 总长度=${text.length}, 分段数=${chunks.size}")
                
                // 第一段：串行获取，快速响应
                val firstChunkResponse = ApiClient.streamApi.smartVoice(SmartVoiceRequest(chunks.first()))
                
                // Any failure on the first piece ends loading and resets the bubble; later pieces
                // are then never requested.
                if (!firstChunkResponse.isSuccessful) {
                    Log.e(TAG, "TTS 第一段请求失败: HTTP ${firstChunkResponse.code()}")
                    withContext(Dispatchers.Main) {
                        onTTSLoadingStateChange?.invoke(false)
                        resetPlayState(messageId)
                    }
                    return@launch
                }
                
                val firstBody = firstChunkResponse.body()
                // HTTP success is not enough: the body's own isSuccess flag and non-empty data are
                // also required.
                if (firstBody == null || !firstBody.isSuccess) {
                    Log.e(TAG, "TTS 第一段业务失败: code=${firstBody?.code}, msg=${firstBody?.msg}, data长度=${firstBody?.data?.length}")
                    withContext(Dispatchers.Main) {
                        onTTSLoadingStateChange?.invoke(false)
                        resetPlayState(messageId)
                    }
                    return@launch
                }
                
                val firstAudioData = firstBody.data
                if (firstAudioData.isNullOrEmpty()) {
                    Log.e(TAG, "TTS 第一段音频数据为空")
                    withContext(Dispatchers.Main) {
                        onTTSLoadingStateChange?.invoke(false)
                        resetPlayState(messageId)
                    }
                    return@launch
                }
                
                // The first piece's format decides the whole path: WAV is streamed as it arrives,
                // anything else is treated as MP3 and played after all pieces are merged.
                val isWav = AudioUtils.isWavFormat(firstAudioData)
                Log.d(TAG, "TTS 第一段成功，格式: ${if (isWav) "WAV" else "MP3"}, 长度: ${firstAudioData.length}")
                
                // 第一段已就绪，结束加载状态
                withContext(Dispatchers.Main) {
                    onTTSLoadingStateChange?.invoke(false)
                }
                
                // Collects every piece that arrives, in text order, so the joined string can be
                // cached on the message at the end.
                val audioDataList = mutableListOf(firstAudioData)
                
                // WAV 格式：第一段拿到后立即开始播放，后续段用 Channel 完成即追加
                if (isWav) {
                    // 启动流式播放
                    streamingAudioPlayer?.startSession()
                    isStreamingVoicePlaying = true
                    
                    if (chunks.size > 1) {
                        // 用 Channel 管理后续段下载完成事件
                        val channel = Channel<Pair<Int, String?>>(chunks.size - 1)
                        // 启动所有后续段下载（即使播放被中断也要下载完，为了合并音频）
                        chunks.drop(1).forEachIndexed { idx, chunkText ->
                            scope.launch(Dispatchers.IO) {
                                // A failed or thrown request sends null instead of nothing, so the
                                // receiving loop gets exactly one message per piece and its
                                // counter reaches zero.
                                val chunkData = try {
                                    val response = ApiClient.streamApi.smartVoice(SmartVoiceRequest(chunkText))
                                    val body = response.body()
                                    if (response.isSuccessful && body != null && body.isSuccess) body.data else null
                                } catch (e: Exception) {
                                    null
                                }
                                channel.send(idx to chunkData)
                            }
                        }
                        
                        // 立即开始播放第一段（除非已被中断）
                        if (isStreamingVoicePlaying) {
                            // The first piece is appended after the downloads are launched, so
                            // they run while it plays.
                            streamingAudioPlayer?.appendAudioData(firstAudioData)
                            Log.d(TAG, "第一段已追加播放，后续段正在并行下载中")
                        }
                        
                        // 处理后续段完成事件
                        val pendingChunks = mutableMapOf<Int, String>()
                        // 按段序号收集音频数据用于合并
                        val receivedChunks = sortedMapOf<Int, String>()
                        // Indexes count the later pieces from zero, so index 0 is the second piece
                        // of the text; log lines add 2 to give a one-based piece number.
                        var expectedIndex = 0
                        var remaining = chunks.size - 1
                        
                        while (remaining > 0) {
                            // Results arrive in completion order, e.g. index 1 before index 0;
                            // index 1 waits in pendingChunks until 0 arrives, then both are
                            // appended in order.
                            val (chunkIndex, chunkData) = channel.receive()
                            Log.d(TAG, "收到段 ${chunkIndex + 2} 下载结果: ${if (chunkData != null) "成功" else "失败"}")
                            // A failed piece is never stored, so expectedIndex cannot pass it and
                            // no later piece reaches the stream; those later pieces are still kept
                            // for the cached copy.
                            if (chunkData != null) {
                                pendingChunks[chunkIndex] = chunkData
                                receivedChunks[chunkIndex] = chunkData
                            }
                            
                            // 按顺序追加播放（仅在未中断时播放）
                            while (pendingChunks.containsKey(expectedIndex) && isStreamingVoicePlaying && session == ttsSession) {
                                val nextChunk = pendingChunks.remove(expectedIndex)!!
                                try {
                                    streamingAudioPlayer?.appendAudioData(nextChunk)
                                    Log.d(TAG, "追加段 ${expectedIndex + 2} 到播放器")
                                } catch (e: Exception) {
                                    // 播放已被停止，忽略追加异常
                                    Log.e(TAG, "追加音频失败，可能已停止播放", e)
                                }
                                expectedIndex++
                            }
                            // The loop counts messages, not successes, so it ends after
                            // chunks.size - 1 receives even when some pieces failed.
                            remaining--
                        }
                        channel.close()
                        // receivedChunks is sorted by index, so the cached list is in text order,
                        // with failed pieces left out.
                        audioDataList.addAll(receivedChunks.values)
                        
                        // 所有段完成，结束 session（仅在未中断时）
                        if (isStreamingVoicePlaying && session == ttsSession) {
                            // Skipped when the user stopped streaming or a newer fetch took over.
                            streamingAudioPlayer?.endSession()
                        }
                        Log.d(TAG, "所有段已追加完成")
                    } else {
                        // 只有一段：追加后标记 session 为完成（仅在未中断时）
                        if (isStreamingVoicePlaying) {
                            streamingAudioPlayer?.appendAudioData(firstAudioData)
                            streamingAudioPlayer?.endSession()
                        }
                    }
                    
                    // 总是缓存合并后的音频数据
                    val finalAudioData = audioDataList.joinToString("|||")
                    // Written even when playback was interrupted, so a later tap replays from
                    // cache without new requests.
                    withContext(Dispatchers.Main) {
                        aiMessageAdapter.data.find { it.id == messageId }?.audioData = finalAudioData
                    }
                    Log.d(TAG, "已缓存音频数据到消息: $messageId, 共 ${audioDataList.size} 段")
                } else {
                    // 非 WAV 格式：需要并行下载后续段
                if (chunks.size > 1) {
                    val remaining = chunks.drop(1)
                    // Uses async because nothing can play until every piece is in: all requests
                    // run at once and are awaited in list order.
                    val deferredResults = remaining.mapIndexed { idx, chunkText ->
                        async(Dispatchers.IO) {
                            try {
                                val response = ApiClient.streamApi.smartVoice(SmartVoiceRequest(chunkText))
                                val body = response.body()
                                // Each result carries its index, and a failed piece becomes null,
                                // so it can be dropped without shifting the others.
                                if (response.isSuccessful && body != null && body.isSuccess) idx to body.data else null
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }
                    val chunkResults = deferredResults.map { it.await() }
                    val sortedResults = chunkResults.filterNotNull().sortedBy { it.first }
                    // mapNotNull also drops pieces whose body returned null data.
                    audioDataList.addAll(sortedResults.mapNotNull { it.second })
                }
                
                // Plays only if no newer fetch started and the bubble was not stopped or switched
                // meanwhile; the audio is cached either way.
                if (session == ttsSession && playingMessageId == messageId) {
                    playTTSAudioChunks(audioDataList, messageId)
                }
                val finalAudioData = audioDataList.joinToString("|||")
                withContext(Dispatchers.Main) {
                    aiMessageAdapter.data.find { it.id == messageId }?.audioData = finalAudioData
                }
                }
                
            } catch (e: Exception) {
                // Errors not handled in the steps above end loading and reset the bubble.
                Log.e(TAG, "调用 TTS 接口异常", e)
                withContext(Dispatchers.Main) {
                    onTTSLoadingStateChange?.invoke(false)
                    resetPlayState(messageId)
                }
            }
        }
    }
    
    /**
     * 将文本分割成多个段落
     * 优先按句子边界分割（。！？.\n），其次按逗号分割（，；,;），最后按字符数强制分割
     */
    private fun splitTextIntoChunks(text: String, maxSize: Int): List<String> {
        // Short text is returned as is, so a 300-character text stays one request.
        if (text.length <= maxSize) return listOf(text)
        
        val chunks = mutableListOf<String>()
        var remaining = text
        
        // 句子结束符（优先）
        val sentenceEnds = listOf("。", "！", "？", "\n", ".", "!", "?")
        // 逗号等标点（次优）
        val commaEnds = listOf("，", "；", ",", ";")
        
        while (remaining.isNotEmpty()) {
            if (remaining.length <= maxSize) {
                chunks.add(remaining)
                break
            }
            
            // Only the first maxSize characters are searched for a boundary.
            val searchRange = remaining.substring(0, maxSize)
            
            // 第一优先级：找最后一个句子结束符
            var splitIndex = -1
            // Marks are tried in list order, not by position: the first mark whose last occurrence
            // lies past the middle wins. With maxSize 300, a '。' at 200 is used even if a '.' sits
            // at 280.
            for (end in sentenceEnds) {
                val lastIndex = searchRange.lastIndexOf(end)
                // A mark at or before maxSize / 2 is ignored, so pieces cut at punctuation exceed
                // half the limit. With 300, a mark at 150 is skipped, while one at 151 gives a
                // 152-character piece.
                if (lastIndex > maxSize / 2) {
                    // The mark stays at the end of the piece it closes.
                    splitIndex = lastIndex + end.length
                    break
                }
            }
            
            // 第二优先级：找最后一个逗号
            if (splitIndex == -1) {
                for (comma in commaEnds) {
                    val lastIndex = searchRange.lastIndexOf(comma)
                    if (lastIndex > maxSize / 2) {
                        splitIndex = lastIndex + comma.length
                        break
                    }
                }
            }
            
            // 第三优先级：强制按字符数切割
            if (splitIndex == -1) {
                // With no usable mark, the cut falls at exactly maxSize characters, which can be
                // in the middle of a word.
                splitIndex = maxSize
            }
            
            chunks.add(remaining.substring(0, splitIndex))
            // With a positive maxSize, splitIndex is always above zero, so each pass shortens
            // remaining and the loop ends.
            remaining = remaining.substring(splitIndex)
        }
        
        return chunks
    }
    
    /**
     * 播放 TTS 返回的 Base64 编码音频
     * @param audioData Base64 编码的音频数据
     * @param messageId 消息 ID
     */
    private suspend fun playTTSAudio(audioData: String, messageId: String) {
        try {
            val cacheDir = File(context.cacheDir, "tts_audio")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            // 如果是 Base64，尝试解码
            val bytes = AudioUtils.decodeBase64Audio(audioData)
            if (bytes == null || bytes.isEmpty()) {
                Log.e(TAG, "TTS 音频解码失败")
                withContext(Dispatchers.Main) {
                    onTTSLoadingStateChange?.invoke(false)
                    resetPlayState(messageId)
                }
                return
            }
            
            // 检测音频格式并使用正确扩展名
            val extension = if (AudioUtils.isWavFormat(audioData)) "wav" else "mp3"
            // One file per message id, so replaying the same message overwrites the previous file.
            val audioFile = File(cacheDir, "tts_$messageId.$extension")
            FileOutputStream(audioFile).use { fos -> 
                fos.write(bytes)
            }
            
            Log.d(TAG, "TTS 音频写入文件: ${audioFile.absolutePath}, size=${bytes.size}")
            
            // The MediaPlayer is created and started on Main; an exception from prepare or start
            // there is caught below and resets the bubble.
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                playAudioFile(audioFile, messageId)
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "播放 TTS 音频失败", e)
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                resetPlayState(messageId)
            }
        }
    }
    
    /**
     * 播放多个 TTS 音频片段（合并后播放）
     * @param audioDataList Base64 编码的音频数据列表
     * @param messageId 消息 ID
     */
    private suspend fun playTTSAudioChunks(audioDataList: List<String>, messageId: String) {
        try {
            val cacheDir = File(context.cacheDir, "tts_audio")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            // 检测第一段的格式（假设所有段同格式）
            val isWav = audioDataList.isNotEmpty() && AudioUtils.isWavFormat(audioDataList[0])
            Log.d(TAG, "播放多段TTS音频: 段数=${audioDataList.size}, isWav=$isWav")
            
            if (isWav) {
                // WAV 格式：提取 PCM 数据合并，然后重新生成 WAV
                playMergedWav(audioDataList, messageId, cacheDir)
            } else {
                // MP3 格式：原始字节拼接
                playMergedMp3(audioDataList, messageId, cacheDir)
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "播放多段 TTS 音频失败", e)
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                resetPlayState(messageId)
            }
        }
    }
    
    /** 合并多段 WAV 音频并播放 */
    internal suspend fun playMergedWav(chunks: List<String>, messageId: String, cacheDir: File) {
        // Declared outside try so the catch can delete a partly written file.
        var mergedFile: File? = null
        try {
            var wavFormat: AudioUtils.WavFormat? = null
            val pcmDataList = mutableListOf<ByteArray>()
            
            for ((index, chunk) in chunks.withIndex()) {
                // Pieces that fail to decode or hold no PCM are skipped. The header format is read
                // only from the first piece, so if that piece is skipped the default below is
                // used.
                val bytes = AudioUtils.decodeBase64Audio(chunk) ?: continue
                val pcm = AudioUtils.extractPcmFromWav(bytes)
                if (pcm != null) {
                    pcmDataList.add(pcm)
                    if (index == 0) {
                        wavFormat = AudioUtils.readWavFormat(bytes)
                    }
                }
            }
            if (pcmDataList.isEmpty()) {
                withContext(Dispatchers.Main) {
                    onTTSLoadingStateChange?.invoke(false)
                    resetPlayState(messageId)
                }
                return
            }
            // PCM from each piece is concatenated in list order, e.g. pieces of 48000 and 24000
            // bytes give a 72000-byte buffer, with the second starting at offset 48000.
            val totalSize = pcmDataList.sumOf { it.size }
            val merged = ByteArray(totalSize)
            var offset = 0
            for (pcm in pcmDataList) {
                System.arraycopy(pcm, 0, merged, offset, pcm.size)
                offset += pcm.size
            }
            // 未读取到格式时使用默认值：24kHz、单声道、16 位
            val format = wavFormat ?: AudioUtils.WavFormat(24000, 1, 16)
            // A fresh header is built for the merged PCM, so the output is one WAV file rather
            // than several headers in a row.
            val wavData = AudioUtils.createWavFile(merged, format.sampleRate, format.channels, format.bitsPerSample)
            val file = File(cacheDir, "msg_audio_$messageId.wav")
            mergedFile = file
            withContext(Dispatchers.IO) { file.writeBytes(wavData) }
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                playAudioFile(file, messageId)
            }
        } catch (e: Exception) {
            mergedFile?.delete()
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                resetPlayState(messageId)
            }
        }
    }
    
    /** 合并多段 MP3 音频并播放 */
    internal suspend fun playMergedMp3(chunks: List<String>, messageId: String, cacheDir: File) {
        var mergedFile: File? = null
        try {
            // MP3 pieces are joined byte for byte with no header handling; pieces that fail to
            // decode are skipped.
            val outputStream = ByteArrayOutputStream()
            for (chunk in chunks) {
                val bytes = AudioUtils.decodeBase64Audio(chunk) ?: continue
                withContext(Dispatchers.IO) { outputStream.write(bytes) }
            }
            val mergedData = outputStream.toByteArray()
            // If nothing decoded, loading ends and the bubble is reset.
            if (mergedData.isEmpty()) {
                withContext(Dispatchers.Main) {
                    onTTSLoadingStateChange?.invoke(false)
                    resetPlayState(messageId)
                }
                return
            }
            val file = File(cacheDir, "msg_audio_$messageId.mp3")
            mergedFile = file
            withContext(Dispatchers.IO) { file.writeBytes(mergedData) }
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                playAudioFile(file, messageId)
            }
        } catch (e: Exception) {
            mergedFile?.delete()
            withContext(Dispatchers.Main) {
                onTTSLoadingStateChange?.invoke(false)
                resetPlayState(messageId)
            }
        }
    }
    
    /**
     * 播放音频文件
     */
    private fun playAudioFile(audioFile: File, messageId: String) {
        // The player is stored in messageAudioPlayer so stopPlayback and release can reach it.
        messageAudioPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            setDataSource(audioFile.absolutePath)
            // On completion the bubble resets, the player is released and the file deleted, and
            // then onPlaybackComplete gets the id; the audio string stays on the message, so a
            // replay writes the file again.
            setOnCompletionListener {
                resetPlayState(messageId)
                it.release()
                audioFile.delete()
                onPlaybackComplete?.invoke(messageId)
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and onPlaybackComplete is not invoked.
            setOnErrorListener { mp, _, _ ->
                resetPlayState(messageId)
                mp.release()
                audioFile.delete()
                true
            }
            try {
                // prepare() is synchronous and blocks the Main thread until the file is ready; on
                // failure the player is released, the file deleted and the exception rethrown to
                // the caller's catch.
                prepare()
                start()
            } catch (e: Exception) {
                release()
                audioFile.delete()
                throw e
            }
        }
    }
    
    /**
     * 重置播放状态
     */
    internal fun resetPlayState(messageId: String) {
        // Drops the player reference without releasing it; the completion and error listeners
        // release the player themselves.
        aiMessageAdapter.setPlayingState(messageId, false)
        playingMessageId = null
        messageAudioPlayer = null
    }
    
    /**
     * 停止播放
     */
    fun stopPlayback() {
        // Each call is guarded on its own, so release still runs when stop throws.
        try {
            messageAudioPlayer?.apply {
                try { stop() } catch (e: Exception) { }
                try { release() } catch (e: Exception) { }
            }
        } catch (e: Exception) { }
        messageAudioPlayer = null
    }
    
    /**
     * 专门用于手动录音中断时，强制停止所有音频并复位 UI
     */
    fun stopAllAudioAndUpdateUI() {
        // 停止单独播放
        stopPlayback()
        // 停止流式播放（只 stop，不 release）
        if (isStreamingVoicePlaying) {
            // The streaming player is stopped but kept for reuse; userStoppedStreaming is not
            // changed here.
            streamingAudioPlayer?.stop()
            isStreamingVoicePlaying = false
        }
        // 复位所有气泡 UI
        aiMessageAdapter.setPlayingState(null, false)
        playingMessageId = null
    }
    
    /**
     * 设置当前正在播放的消息 ID
     */
    fun setPlayingMessage(messageId: String?) {
        // Only the id changes; the adapter's bubble state is left to the caller.
        playingMessageId = messageId
    }
    
    /**
     * 处理静音切换：静音时停止流式播放状态并复位气泡
     */
    fun handleMuteToggle(isMuted: Boolean) {
        // Muting is forwarded to the streaming player in both directions; muting also ends the
        // streaming state, but unmuting does not restart it.
        streamingAudioPlayer?.setMuted(isMuted)
        if (isMuted && isStreamingVoicePlaying) {
            isStreamingVoicePlaying = false
            playingMessageId?.let { aiMessageAdapter.setPlayingState(it, false) }
            playingMessageId = null
        }
    }
    
    /**
     * 释放播放器资源
     */
    fun release() {
        // The same guarded stop and release as stopPlayback, for the MediaPlayer only; the
        // streaming player is not released here.
        try {
            messageAudioPlayer?.apply {
                try { stop() } catch (e: Exception) { }
                try { release() } catch (e: Exception) { }
            }
        } catch (e: Exception) { }
        messageAudioPlayer = null
    }
}
