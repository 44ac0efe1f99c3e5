package gpt.edu.vellavio.cn.model.response

/**
 * 创作分类数据
 *
 * 服务器返回格式：{ "list": [CategoryItem, ...] }
 */
data class CreationCategoriesResponse(
    val list: List<CategoryItem>? = null
)
