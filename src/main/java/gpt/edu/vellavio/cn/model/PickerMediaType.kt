/*
 * Maps each picker media choice to the matching SelectMimeType integer code.
 */
package gpt.edu.vellavio.cn.model

import com.luck.picture.lib.config.SelectMimeType

enum class PickerMediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    ALL;

    fun toSelectMimeType(): Int {
        // The when is exhaustive, so a new constant won't compile until mapped.
        return when (this) {
            IMAGE -> SelectMimeType.ofImage()
            VIDEO -> SelectMimeType.ofVideo()
            AUDIO -> SelectMimeType.ofAudio()
            ALL -> SelectMimeType.ofAll()
        }
    }
}
