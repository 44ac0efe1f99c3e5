package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/** Video tutorials; the list may be absent. */
data class TutorialListResponse(
    @SerializedName("tutorial_list")
    val tutorialList: List<TutorialItem>?
)
