package gpt.edu.vellavio.cn.model.request

/**
 * 任务保存附件对象。
 */
data class TaskSaveAttachment(val url: String, val type: String = "IMAGE")
