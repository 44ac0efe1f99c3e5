/*
 * Copies the agent list from a finished agents request into the activity's cache. A failed request
 * only logs a warning.
 */
package gpt.edu.vellavio.cn.realtime

import android.util.Log

import gpt.edu.vellavio.cn.model.response.AgentsResponse
import gpt.edu.vellavio.cn.net.NetworkResult

class AgentListPreloader(
    private val result: NetworkResult<AgentsResponse>,
    private val activity: RealtimeRelayActivity
) {
    fun preload() {
        when (result) {
            is NetworkResult.Success -> {
                val agents = result.data.data?.agents
                // A null or empty list keeps any earlier cache instead of wiping it.
                if (!agents.isNullOrEmpty()) {
                    activity.cachedAgents = agents
                }
            }
            is NetworkResult.Error -> {
                Log.w("RealtimeRelay", "预加载智能体列表失败: ${result.message}")
            }
            is NetworkResult.Loading -> {}
        }
    }
}
