/*
 * Fetches the video generation config and returns the NetworkResult unchanged, so the caller must
 * handle Success, Error and Loading.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.model.response.VideoGenConfigResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult

class VideoGenConfigJob {
    suspend fun run(): NetworkResult<VideoGenConfigResponse> {
        return ApiUtils.getVideoGenConfigSafe()
    }
}
