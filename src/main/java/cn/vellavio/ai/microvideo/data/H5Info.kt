package cn.vellavio.ai.microvideo.data

/**
 * The h5 entry of a share; Share and ShareItems only carry it, no field of it is read.
 */
class H5Info
