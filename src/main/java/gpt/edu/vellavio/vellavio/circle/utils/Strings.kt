/*
 * Holds one process-wide language flag and returns fixed interface strings, each in Chinese or a
 * second language depending on that flag. The flag starts as true, so every language-dependent
 * getter returns Chinese until init loads the saved preference through LanguageHelper. setLanguage
 * and toggleLanguage change the flag and save it, while setLanguageDirect changes it only in
 * memory. Getters read the flag at call time, so text already on screen keeps its old language
 * until it is fetched again.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.content.Context

object Strings {
    /**
     * Only init and the three setters below write this; Chinese is the fallback before init runs.
     */
    private var _isChinese: Boolean = true
    
    /**
     * Replaces the in-memory flag with the stored preference, discarding any unsaved value set
     * through setLanguageDirect.
     */
    fun init(context: Context) {
        _isChinese = LanguageHelper.getLanguagePreference(context)
    }
    
    /**
     * Read-only view for callers; changing the language has to go through the setters, which
     * decide whether it is saved.
     */
    val isChinese: Boolean get() = _isChinese

    /**
     * This getter and the next ignore the flag and return the same text in either language.
     */
    fun getAppName(): String {
        return "vellavioCircle"
    }
    fun getAccessibilityServiceDescription(): String {
        return "Izdax截图服务，用于实现截图功能"
    }

    fun getAccessibilityGuideTitle(): String {
        return if (_isChinese) "vellavioAi 悬浮圈"
        else "vellavioAi شارچىسى"
    }

    fun getAccessibilityGuideSubtitle(): String {
        return if (_isChinese) "请授权以正常使用"
        else "نورمال ئىشلىتىش ئۈچۈن ھوقۇق بېرىڭ"
    }

    fun getAccessibilityGuideConfirm(): String {
        return if (_isChinese) "开启权限"
        else "ھوقۇق بېرىش"
    }
    fun getAccessibilityGuidecancel(): String {
        return if (_isChinese) "算了吧"
        else "بولدىلا"
    }

    fun getAccessibility_prompt(): String {
        return if (_isChinese) "选择确认后，您将无法使用悬浮球的所有功能，并且不会再提醒！"
        else "تاللاپ مۇقۇمدالغاندىن كىيىن لەيلىمە شارچىنىڭ بارلىق ئىقتىدارلىرىنى ئىشلىتەلمەيسىز،ھەمدە قايتا ئەسكەرتىلمەيدۇ！"
    }

    fun getAccessibleTitle(): String {
        return if (_isChinese) "温馨提醒"
        else "ئەسكەرتىش"
    }

    fun getAccessibleRemark(): String {
        return if (_isChinese) "如果您不给予无障碍权利，屏幕翻译、屏幕画圈搜索、商品搜索等功能将无法使用，您会放弃授予权利吗？"
        else "ۋۇجاڭئەي ھوقۇقىنى بەرمىسىڭىز ئېكران تەرجىمان، ئېكراننى سىزىپ ئىزدەش، مال ئىزدەش قاتارلىق ئىقتىدارلىرىنى ئىشلىتەلمەيسىز، ھوقۇق بېرىشتىن ۋاز كېچەمسىز؟"
    }
    fun getProgress(): String {
        return if (_isChinese) "正在生成回答 ..."
        else "جاۋاب بېرىۋاتىدۇ ..."
    }

    fun getProgressStop(): String {
        return if (_isChinese) "任务完成"
        else "تامام"
    }

    fun getIf_released_it_will_cancel(): String {
        return if (_isChinese) "如果松开就取消录音"
        else "قويۇپ بەرسىڭىز بىكار بولىدۇ"
    }

    fun getImageAttachmentReady(): String {
        return if (_isChinese) "已选择图片，发送消息时会一并提交"
        else "سۈرەت تاللاندى، ئۇچۇر يوللىغاندا بىللە يوللىنىدۇ"
    }

    fun getImageAttachmentLoadFailed(): String {
        return if (_isChinese) "图片读取失败，请重新选择"
        else "سۈرەت ئوقۇش مەغلۇب بولدى، قايتا تاللاڭ"
    }

    fun getPicturePermissionTitle(): String {
        return if (_isChinese) "图片权限说明"
        else "سۈرەت ھوقۇقى چۈشەندۈرۈشى"
    }

    fun getPicturePermissionMessage(): String {
        return if (_isChinese) "需要图片权限才能选择图片，请允许访问"
        else "سۈرەت تاللاش ئۈچۈن سۈرەت ھوقۇقى كېرەك، زىيارەت قىلىشقا ئىجازەت بېرىڭ"
    }

    fun getPicturePermissionRequired(): String {
        return if (_isChinese) "需要图片权限才能继续"
        else "سۈرەت ھوقۇقىغا ئىجازەت بېرىڭ"
    }

    fun getTranslatingProgress(): String {
        return if (_isChinese) "正在翻译中..."
        else "تەرجىمە قىلىۋاتىدۇ ..."
    }

    fun getIf_released_it_will_send(): String {
        return if (_isChinese) "如果松开就会发送"
        else "قويۇپ بەرسىڭىز يوللىنىدۇ"
    }

    fun getCancel(): String {
        return if (_isChinese) "取消任务"
        else "بىكار قىلىش"
    }

    fun getYes(): String {
        return if (_isChinese) "确认"
        else "ھەئە"
    }

    fun getNo(): String {
        return if (_isChinese) "取消"
        else "ياق"
    }

    fun getAlert(): String {
        return if (_isChinese) "提示"
        else "ئەسكەرتىش"
    }

    /**
     * Both variants keep a %s placeholder for the link, so callers must fill it with a formatting
     * call before showing it.
     */
    fun getLinkGuide(): String {
        return if (_isChinese) "即将打开链接：%s"
        else "بۇ ئۇلانما ئېچىلىدۇ: %s"
    }

    fun getBuy(): String {
        return if (_isChinese) "立即购买"
        else "مۇشۇنى سېتىۋالاي"
    }

    fun getInputWord(): String {
        return if (_isChinese) "请输入文字"
        else "خەت كىرگۈزۈڭ"
    }

    fun getInputVoice(): String {
        return if (_isChinese) "按住说话"
        else "بېسىپ سۆزلەڭ"
    }

    fun getSpeakWhileDrawing(): String {
        return if (_isChinese) "边画边说 ..."
        else "سىزغاچ سۆزلەڭ"
    }

    fun getVoiceMessageRequired(): String {
        return if (_isChinese) "请先说出问题后再重试"
        else "ئۈنگە ئېلىش مەغلۇب بولدى ، قايتا سىناڭ"
    }

    fun getPicUploadSuccess(): String {
        return if (_isChinese) "已上传"
        else "يوللاندى"
    }

    fun getPicUploadFailed(): String {
        return if (_isChinese) "上传失败"
        else "يوللاش مەغلۇب بولدى"
    }

    fun getPicUploadWaiting(): String {
        return if (_isChinese) "上传中..."
        else "يوللاۋاتىدۇ..."
    }
    
    // 支持动态切换语言的方法
    fun setLanguage(context: Context, isChinese: Boolean) {
        // The flag is updated first so getters see the new language right away, then the choice is
        // saved for the next init.
        _isChinese = isChinese
        LanguageHelper.saveLanguagePreference(context, isChinese)
    }
    
    /**
     * Flips the current value and saves the result, so true becomes false and false is what gets
     * stored.
     */
    fun toggleLanguage(context: Context) {
        _isChinese = !_isChinese
        LanguageHelper.saveLanguagePreference(context, _isChinese)
    }
    
    /**
     * Nothing is saved here, so the next init call brings back the stored preference and overrides
     * this value.
     */
    fun setLanguageDirect(isChinese: Boolean) {
        _isChinese = isChinese
    }
}
