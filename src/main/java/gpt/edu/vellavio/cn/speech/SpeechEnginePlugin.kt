/*
 * Connects a Flutter app to the speech engine SDK: Dart calls arrive on the method channel
 * "com.bytedance.speech/speech_engine", and engine messages go back as maps on the event channel
 * "com.bytedance.speech/event_stream". Attaching to an activity copies the bundled AEC assets into
 * internal storage. initEngine then creates the engine once, applies options that point at those
 * assets and at the external files directory, and registers the listener. The start, stop, text
 * and hello calls each send directives to that engine and reply false when none exists.
 * uninitEngine destroys the engine, so the next initEngine builds a new one.
 */
package gpt.edu.vellavio.cn.speech

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/** SpeechEnginePlugin */
class SpeechEnginePlugin: FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler, ActivityAware {
  private var channel : MethodChannel? = null
  private var eventChannel : EventChannel? = null
  /**
   * Set by onListen and cleared by onCancel. The listener reads it when its posted task runs, so
   * messages that arrive while nobody listens are dropped.
   */
  private var eventSink : EventChannel.EventSink? = null
  private var activity : Activity? = null
  /**
   * Null until the first initEngine and again after uninitEngine. Every directive method checks it
   * and replies false when it is null.
   */
  private var speechEngine: SpeechEngine? = null
  /**
   * Holds the copied asset directory, or an empty string when the copy found no entries or failed.
   */
  private var aecModelDir: String = ""
  /**
   * Cache for getDebugPath; stays empty until a lookup succeeds.
   */
  private var debugPath: String = ""

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "com.bytedance.speech/speech_engine")
    eventChannel = EventChannel(binding.binaryMessenger, "com.bytedance.speech/event_stream")
    channel?.setMethodCallHandler(this)
    eventChannel?.setStreamHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "initEngine" -> initEngine(call, result)
      "startEngine" -> startEngine(call, result)
      "stopEngine" -> stopEngine(result)
      "uninitEngine" -> uninitEngine(result)
      "sendTextQuery" -> sendTextQuery(call, result)
      "sendHello" -> sendHello(call, result)
      else -> result.notImplemented()
    }
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handlers are removed; the speech engine itself is not destroyed here.
    channel?.setMethodCallHandler(null)
    eventChannel?.setStreamHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // Assets are copied only on a full attach, not on a reattach after a config change.
    if (activity != null) {
      aecModelDir = copyAssetsToFiles("testdata/aec")
    }
  }

  /**
   * Only the activity reference is cleared; the engine keeps the application context it was given.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  private fun initEngine(call: MethodCall, result: Result) {
    try {
      // Missing arguments become empty strings, while address and uri fall back to fixed defaults.
      val appId = call.argument<String>("appId") ?: ""
      val appKey = call.argument<String>("appKey") ?: ""
      val token = call.argument<String>("token") ?: ""
      val resourceId = call.argument<String>("resourceId") ?: ""
      val address = call.argument<String>("address") ?: "wss://openspeech.bytedance.com"
      val uri = call.argument<String>("uri") ?: "/api/v3/realtime/dialogue"

      // Checked before the engine is created because setContext needs the activity. This is the
      // only path that answers with an error instead of a boolean.
      if (activity == null) {
        result.error("NO_ACTIVITY", "Activity is not available", null)
        return
      }

      // 创建SpeechEngine实例（懒加载）
      if (speechEngine == null) {
        // Created once and then reused; later initEngine calls only reapply the options and call
        // initEngine on the same instance.
        speechEngine = SpeechEngineGenerator.getInstance()
        speechEngine?.createEngine()
        speechEngine?.setContext(activity!!.applicationContext)
      }

      val version = speechEngine?.version
      Log.i(TAG, "SDK version: $version")

      // 使用传入的参数（或回退到默认值）
      configInitParams(appId, appKey, token, resourceId, address, uri)

      // A null result (no engine) and any nonzero code both count as failure, and in that case the
      // listener is not registered.
      val ret = speechEngine?.initEngine()
      if (ret == null || ret != 0) {
        Log.e(TAG, "Init Engine Failed: $ret")
        result.success(false)
        return
      }

      speechEngine?.setListener(speechListener)
      result.success(true)
    } catch (e: Exception) {
      // Exceptions are logged and reported as false, not as a channel error.
      Log.e(TAG, "初始化引擎异常", e)
      result.success(false)
    }
  }

  private fun configInitParams(appId: String, appKey: String, token: String, resourceId: String, address: String, uri: String) {
    // Runs from initEngine before speechEngine.initEngine(), so all of these options are in place
    // when the engine is initialised.
    speechEngine?.setOptionString("engine_name", "dialog")
    // The debug, recorder and player paths all use the getDebugPath directory. That path is empty
    // when there is no activity or no external files directory.
    speechEngine?.setOptionString("debug_path", getDebugPath())
    speechEngine?.setOptionString("log_level", "TRACE")
    speechEngine?.setOptionString("appid", appId)
    speechEngine?.setOptionString("appkey", appKey)
    speechEngine?.setOptionString("token", token)
  speechEngine?.setOptionString("resource_id", resourceId)

    speechEngine?.setOptionString("dialog_address", address)
    speechEngine?.setOptionString("dialog_uri", uri)

  speechEngine?.setOptionBoolean("enable_aec", true)
  // When the asset copy returned an empty string, this becomes "/aec.model".
  speechEngine?.setOptionString("aec_model_path", "$aecModelDir/aec.model")
    speechEngine?.setOptionString("recorder_data_source_type", "Recorder") // 数据源为录音机

  // 设置自播放
  speechEngine?.setOptionBoolean("dialog_enable_player", true)

  // 打开部分回调
  speechEngine?.setOptionBoolean("dialog_enable_recorder_audio_callback", true)
  speechEngine?.setOptionBoolean("dialog_enable_player_audio_callback", false)
  speechEngine?.setOptionBoolean("dialog_enable_decoder_audio_callback", false)

  // 设置Request Header
  speechEngine?.setOptionString("request_headers", "")

    // 设置录音的声音保存路径
    speechEngine?.setOptionString("dialog_recorder_path", getDebugPath())
    speechEngine?.setOptionString("dialog_player_path", getDebugPath())
  }

  private fun uninitEngine(result: Result) {
    try {
      // Replies true even when no engine exists, so a second call also answers true.
      if (speechEngine != null) {
        Log.i(TAG, "引擎析构.")
        speechEngine?.destroyEngine()
        // Clearing the field makes the next initEngine create a fresh instance and makes the
        // directive methods answer false.
        speechEngine = null
        Log.i(TAG, "引擎析构完成!")
      }
      result.success(true)
    } catch (e: Exception) {
      Log.e(TAG, "取消初始化引擎异常", e)
      result.success(false)
    }
  }

  private fun startEngine(call: MethodCall, result: Result) {
    try {
      if (speechEngine == null) {
        result.success(false)
        return
      }

      // The return code of this first directive is ignored; only the second directive's code
      // decides the reply.
      speechEngine?.sendDirective(2001, "")

      val botName = call.argument<String>("botName")
      // JSONObject.quote turns the name into an escaped JSON string. For example, botName Max
      // gives {"dialog":{"bot_name":"Max"}}. A null name uses the fixed default.
      val directiveData = "{\"dialog\":{\"bot_name\":${JSONObject.quote(botName ?: "豆包")}}}"
      val ret = speechEngine?.sendDirective(1000, directiveData)

      if (ret == null || ret != 0) {
        Log.e(TAG, "启动引擎失败: $ret")
        result.success(false)
        return
      }

      result.success(true)
    } catch (e: Exception) {
      Log.e(TAG, "启动引擎异常", e)
      result.success(false)
    }
  }

  private fun stopEngine(result: Result) {
    try {
      if (speechEngine == null) {
        result.success(false)
        return
      }

      // 停止引擎
      speechEngine?.sendDirective(1001, "")

      // The directive's return code is not checked, so this answers true whenever an engine exists
      // and no exception is thrown.
      result.success(true)
    } catch (e: Exception) {
      Log.e(TAG, "停止引擎异常", e)
      result.success(false)
    }
  }

  private fun sendTextQuery(call: MethodCall, result: Result) {
    try {
      if (speechEngine == null) {
        result.success(false)
        return
      }

      val text = call.argument<String>("text")
      // A null text becomes an empty string, which gives {"content": ""}. The quote call also
      // escapes quotes and control characters in the text.
      val directiveData = "{\"content\": ${JSONObject.quote(text ?: "")}}"
      val ret = speechEngine?.sendDirective(3008, directiveData)

      if (ret == null || ret != 0) {
        Log.e(TAG, "Send directive chat text query failed: $ret")
        result.success(false)
        return
      }

      result.success(true)
    } catch (e: Exception) {
      Log.e(TAG, "发送文本查询异常", e)
      result.success(false)
    }
  }

  /**
   * Has the same shape as sendTextQuery but sends directive code 3006; the two differ only in that
   * code and the log text.
   */
  private fun sendHello(call: MethodCall, result: Result) {
    try {
      if (speechEngine == null) {
        result.success(false)
        return
      }

      val text = call.argument<String>("text")
      val directiveData = "{\"content\": ${JSONObject.quote(text ?: "")}}"
      val ret = speechEngine?.sendDirective(3006, directiveData)

      if (ret == null || ret != 0) {
        Log.e(TAG, "Send directive say hello failed: $ret")
        result.success(false)
        return
      }

      result.success(true)
    } catch (e: Exception) {
      Log.e(TAG, "发送开场白异常", e)
      result.success(false)
    }
  }

  /**
   * Returns the cached path if one is set. Otherwise it resolves the activity's external files
   * directory, creating it if needed. It caches the path only on success, so a failed lookup is
   * tried again on the next call.
   */
  private fun getDebugPath(): String {
    if (debugPath.isNotEmpty()) return debugPath
    if (activity == null) return ""
    // getExternalFilesDir returns null when shared storage is unavailable, which yields an empty
    // path.
    val dp = activity!!.getExternalFilesDir(null) ?: return ""
    if (!dp.exists()) {
      if (!dp.mkdirs()) {
        Log.e(TAG, "Failed to create debug path.")
        return ""
      }
      Log.d(TAG, "Create debug path successfully.")
    }
    debugPath = dp.absolutePath
    return debugPath
  }

  private fun copyAssetsToFiles(fromPath: String): String {
    // The target mirrors the asset path under the internal files directory, so testdata/aec goes
    // to filesDir + "/testdata/aec".
    val toDir = activity!!.filesDir.path + "/" + fromPath
    return copyAssetsToFiles(fromPath, toDir)
  }

  /**
   * Returns the target directory path when fromPath lists at least one asset entry. It returns an
   * empty string when there are no entries or any exception occurs. The recursion relies on plain
   * files listing no entries.
   */
  private fun copyAssetsToFiles(fromPath: String, toPath: String): String {
    try {
      val names = activity!!.assets.list(fromPath)
      if (names == null || names.isEmpty()) return ""
      val dir = File(toPath)
      if (!dir.exists()) {
        if (!dir.mkdirs()) return ""
      }
      Log.d(TAG, "Working file path: " + dir.path)
      for (name in names) {
        Log.d(TAG, name)
        // A non-empty result means the entry was a directory and has been copied recursively
        val s = copyAssetsToFiles(fromPath + "/" + name)
        if (s.isNotEmpty()) continue
        val fo = File(dir, name)
        // Files that already exist are skipped, so each asset is written only once and never
        // overwritten.
        if (fo.exists()) continue
        Log.d(TAG, "File: " + fo.path)
        val input = activity!!.assets.open(fromPath + "/" + name)
        val fot = FileOutputStream(fo)
        val buf = ByteArray(1024)
        var len: Int
        // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends the
        // loop.
        while (input.read(buf).also { len = it } > 0) {
          fot.write(buf, 0, len)
        }
        input.close(); fot.close()
      }
      return dir.path
    } catch (e: Exception) { e.printStackTrace() }
    return ""
  }

  /**
   * Registered in initEngine only after a successful init. Each message is posted to the main
   * looper so the event sink is used on the platform main thread.
   */
  private val speechListener = object : SpeechEngine.SpeechListener {
    override fun onSpeechMessage(type: Int, data: ByteArray, len: Int) {
      // Decoded before posting, so only the resulting string is carried into the posted task.
      val str = String(data, 0, len, Charsets.UTF_8)
      // Switch to main thread for UI updates
      Handler(Looper.getMainLooper()).post {
        // Send events to Flutter
        eventSink?.let { sink ->
          val eventData = HashMap<String, String>()
          // Known codes map to a type name with the decoded text as data; for example, code 3015
          // sends type chat_response. Any other code returns from the posted task and sends
          // nothing.
          when (type) {
            1001 -> {
              eventData["type"] = "engine_start"
              eventData["data"] = str
            }
            1002 -> {
              eventData["type"] = "engine_stop"
              eventData["data"] = str
            }
            1003 -> {
              eventData["type"] = "engine_error"
              eventData["data"] = str
            }
            3012 -> {
              eventData["type"] = "asr_info"
              eventData["data"] = str
            }
            3013 -> {
              eventData["type"] = "asr_response"
              eventData["data"] = str
            }
            3014 -> {
              eventData["type"] = "asr_ended"
              eventData["data"] = str
            }
            3015 -> {
              eventData["type"] = "chat_response"
              eventData["data"] = str
            }
            3016 -> {
              eventData["type"] = "chat_ended"
              eventData["data"] = str
            }
            else -> return@post
          }
          sink.success(eventData)
        }
      }
    }
  }

  companion object {
    private const val TAG = "SpeechEnginePlugin"
    private const val AEC_MODEL_NAME = "aec.model"
  }
}
