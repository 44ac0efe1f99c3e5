/*
 * The three kinds of reference media: image, video and voice.
 */
package gpt.edu.vellavio.cn.adapter

enum class RefMediaType { IMAGE, VIDEO, VOICE }
