package gpt.edu.vellavio.cn.account

import android.content.Intent
import android.view.View
import gpt.edu.vellavio.cn.activity.NewVipActivity
import gpt.edu.vellavio.cn.activity.OrderManageActivity
import gpt.edu.vellavio.cn.activity.TokenInfoDetailActivity
import gpt.edu.vellavio.cn.activity.VipManageActivity
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** Credit packages, an order left unpaid (WeChat is not here), the order list and credit log, package details. */
@RunWith(RobolectricTestRunner::class)
class VipJobsTest {
    private val server = StandInServer.shared()

    @Test
    fun vipShortcutPlacesAnOrderThatStaysUnpaidAndGrantsNothing() {
        val user = signIn(server, "13900000011")
        val app = RuntimeEnvironment.getApplication()
        val open = Intent("gpt.edu.vellavio.cn.action.OPEN_VIP").setClass(app, VipManageActivity::class.java)
        val activity = Robolectric.buildActivity(VipManageActivity::class.java, open).setup().get()
        awaitMain { activity.binding.rvPlans.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals("100", activity.binding.tvCredits.text.toString())
        activity.binding.cbAgreement.isChecked = true
        activity.binding.lytBuyBtn.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast().takeIf { it == "微信未安装" } }
        assertEquals(1, user.orders.size)
        assertEquals("", user.orders[0].paidAt)
        assertEquals(100, user.credits)

        val orders = Robolectric.buildActivity(OrderManageActivity::class.java).setup().get()
        awaitMain { orders.binding.lytEmpty.takeIf { it.visibility == View.VISIBLE } }
        orders.binding.tabUsage.performClick()
        awaitMain { orders.binding.rvOrders.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals(1, orders.binding.rvOrders.adapter!!.itemCount)
    }

    @Test
    fun packagesAndTheirDetails() {
        signIn(server, "13900000012")
        NewVipPurchaseDialog.cachedPackageResponse = null
        val activity = Robolectric.buildActivity(NewVipActivity::class.java).setup().get()
        val packages = awaitMain { NewVipPurchaseDialog.cachedPackageResponse }
        assertEquals(1, activity.binding.vipRecyclerView.adapter!!.itemCount)
        val first = packages.token_groups!![0].list!![0]
        TokenInfoDetailActivity.start(activity, first)
        val detail = Robolectric.buildActivity(
            TokenInfoDetailActivity::class.java, shadowOf(activity).nextStartedActivity
        ).setup().get()
        assertEquals("6", detail.binding.tvPrice.text.toString())
        assertTrue(detail.binding.tokenInfosRecyclerView.adapter!!.itemCount == 3)
    }
}
