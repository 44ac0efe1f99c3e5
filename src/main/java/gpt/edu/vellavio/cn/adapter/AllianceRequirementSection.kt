package gpt.edu.vellavio.cn.adapter

/** 一個 section：title + 底下若干細項 */
data class AllianceRequirementSection(val title: String, val items: List<RequirementItem>)
