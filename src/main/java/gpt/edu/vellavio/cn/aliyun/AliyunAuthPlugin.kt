/*
 * Opens a method channel named "com.vellavio.aliyun/auth" with itself as handler when attached to
 * the Flutter engine, and tracks the host activity while one is attached. The engine callbacks set
 * and clear the channel handler. The activity callbacks store the activity on attach or reattach
 * and set it to null on either kind of detach.
 */
package gpt.edu.vellavio.cn.aliyun

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 阿里云认证插件
 */
class AliyunAuthPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    
    private var channel: MethodChannel? = null
    /**
     * Null between a detach and the next attach or reattach, so any reader must check it first.
     */
    private var activity: Activity? = null
    
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.vellavio.aliyun/auth")
        channel?.setMethodCallHandler(this)
    }
    
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    }
    
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the channel field keeps its reference until the next engine
        // attach replaces it.
        channel?.setMethodCallHandler(null)
    }
    
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
    
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }
    
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
    
    override fun onDetachedFromActivity() {
        activity = null
    }
    
    companion object {
        private const val TAG = "AliyunAuthPlugin"
    }
}
