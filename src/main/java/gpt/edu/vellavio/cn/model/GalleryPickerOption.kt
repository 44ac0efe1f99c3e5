/*
 * Carries picker settings through an Intent: putInto writes each field as an extra under the
 * companion's keys, and from reads them back into a new instance. The two must use the same keys,
 * so a setting written under one key and read under another silently falls back to its default.
 * Enum settings travel as their constant names and are parsed again with valueOf. Every missing
 * extra takes the same value as the constructor default, so from on an Intent without these extras
 * equals GalleryPickerOption().
 */
package gpt.edu.vellavio.cn.model

import android.content.Intent

data class GalleryPickerOption(
    val mediaType: PickerMediaType = PickerMediaType.IMAGE,
    val mode: PickMode = PickMode.MULTI,
    val maxCount: Int = 9,
    val minCount: Int = 1,
    val showCamera: Boolean = true,
    val enableCompress: Boolean = true,
    val showOriginalToggle: Boolean = true,
    val pageSize: Int = 60,
    val filterVideoMinSecond: Int = 0,
    val filterVideoMaxSecond: Int = 0
) {
    fun putInto(intent: Intent) {
        // Stored by name, so from can only restore a name that still exists in the enum.
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType.name)
        intent.putExtra(EXTRA_MODE, mode.name)
        intent.putExtra(EXTRA_MAX_COUNT, maxCount)
        intent.putExtra(EXTRA_MIN_COUNT, minCount)
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera)
        intent.putExtra(EXTRA_ENABLE_COMPRESS, enableCompress)
        intent.putExtra(EXTRA_SHOW_ORIGINAL, showOriginalToggle)
        intent.putExtra(EXTRA_PAGE_SIZE, pageSize)
        intent.putExtra(EXTRA_FILTER_VIDEO_MIN, filterVideoMinSecond)
        intent.putExtra(EXTRA_FILTER_VIDEO_MAX, filterVideoMaxSecond)
    }

    companion object {
        const val EXTRA_MEDIA_TYPE = "gallery_media_type"
        const val EXTRA_MODE = "gallery_mode"
        const val EXTRA_MAX_COUNT = "gallery_max_count"
        const val EXTRA_MIN_COUNT = "gallery_min_count"
        const val EXTRA_SHOW_CAMERA = "gallery_show_camera"
        const val EXTRA_ENABLE_COMPRESS = "gallery_enable_compress"
        const val EXTRA_SHOW_ORIGINAL = "gallery_show_original"
        const val EXTRA_PAGE_SIZE = "gallery_page_size"
        const val EXTRA_FILTER_VIDEO_MIN = "gallery_filter_video_min"
        const val EXTRA_FILTER_VIDEO_MAX = "gallery_filter_video_max"

        fun from(intent: Intent): GalleryPickerOption {
            // A missing extra gives null and reaches the outer ?:, while an unknown name makes
            // valueOf throw, which runCatching turns into IMAGE; for example "image" in lower case
            // also yields IMAGE, since valueOf is case-sensitive.
            val mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE)
                ?.let { runCatching { PickerMediaType.valueOf(it) }.getOrDefault(PickerMediaType.IMAGE) }
                ?: PickerMediaType.IMAGE
            val mode = intent.getStringExtra(EXTRA_MODE)
                ?.let { runCatching { PickMode.valueOf(it) }.getOrDefault(PickMode.MULTI) }
                ?: PickMode.MULTI
            return GalleryPickerOption(
                mediaType = mediaType,
                mode = mode,
                maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9),
                minCount = intent.getIntExtra(EXTRA_MIN_COUNT, 1),
                showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true),
                enableCompress = intent.getBooleanExtra(EXTRA_ENABLE_COMPRESS, true),
                showOriginalToggle = intent.getBooleanExtra(EXTRA_SHOW_ORIGINAL, true),
                pageSize = intent.getIntExtra(EXTRA_PAGE_SIZE, 60),
                filterVideoMinSecond = intent.getIntExtra(EXTRA_FILTER_VIDEO_MIN, 0),
                filterVideoMaxSecond = intent.getIntExtra(EXTRA_FILTER_VIDEO_MAX, 0)
            )
        }
    }
}
