package gpt.edu.vellavio.cn.adapter

/**
 * 創意任務列的資料。
 * thumbUrl 有值 → Glide 載 URL；為 null 或空則用本地 drawable thumbRes。
 */
data class CcRow(
    val title: String,
    val fee1: String,
    val fee2: String?,
    val thumbRes: Int,
    val thumbUrl: String? = null,
    /** 對應的任務 id */
    val taskId: Int? = null,
)
