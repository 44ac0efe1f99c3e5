/*
 * Suspends until ApiUtils.refreshVideoGenConfig returns, each time this is invoked.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.net.ApiUtils

internal class VipManageActivityInitViewRefresh {
    suspend operator fun invoke() {
        ApiUtils.refreshVideoGenConfig()
    }
}
