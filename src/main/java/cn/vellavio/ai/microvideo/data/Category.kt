package cn.vellavio.ai.microvideo.data

/**
 * A video's category; Video and RelatedVideo only carry the list, no field of it is read.
 */
class Category
