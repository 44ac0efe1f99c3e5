package gpt.edu.vellavio.cn.widget

import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem

// 读取每个待补全媒体的时长，与对应条目配对返回
private suspend fun runBackfillDurations(
    pending: List<VideoRefImageItem>,
    panel: VideoInputPanelView
): List<Pair<VideoRefImageItem, Long>> =
    pending.map { it to VideoRefImageAdapter.durationOf(panel.context, it.path) }
