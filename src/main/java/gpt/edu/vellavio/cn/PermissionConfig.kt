package gpt.edu.vellavio.cn

import gpt.edu.vellavio.cn.activity.PermissionExplainActivity

/**
 * Stand-in for PermissionConfig, which MainActivity calls and the first commit lacks: the
 * PermissionExplainActivity permission type each home-screen action needs.
 */
object PermissionConfig {
    enum class Action { AUDIO_PLAY, START_CALL }

    /** Playing a reply aloud needs no permission; an unknown ("") type counts as granted. */
    fun getPermissionsForAction(action: Action): String = when (action) {
        Action.AUDIO_PLAY -> ""
        Action.START_CALL -> PermissionExplainActivity.TYPE_MICROPHONE
    }
}
