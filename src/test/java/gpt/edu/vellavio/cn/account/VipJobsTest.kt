package gpt.edu.vellavio.cn.account

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.NewVipActivity
import gpt.edu.vellavio.cn.activity.OrderManageActivity
import gpt.edu.vellavio.cn.activity.SettingsActivity
import gpt.edu.vellavio.cn.activity.TokenInfoDetailActivity
import gpt.edu.vellavio.cn.activity.VipManageActivity
import gpt.edu.vellavio.cn.databinding.ItemNewVipPurchaseGroupBinding
import gpt.edu.vellavio.cn.databinding.ItemPricePurchaseGroupBinding
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.PricePurchaseDialog
import gpt.edu.vellavio.cn.dialog.RechargeAmountDialog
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

/** Credit packages, an order left unpaid (WeChat is not here) from the shortcut and from the dialog a call opens, the order list and credit log from the settings, package details. */
@RunWith(RobolectricTestRunner::class)
class VipJobsTest {
    /**
     * Distinct phone numbers per test keep each test's user and orders separate in the shared
     * server state.
     */
    private val server = StandInServer.shared()

    @Test
    fun vipShortcutPlacesAnOrderThatStaysUnpaidAndGrantsNothing() {
        val user = signIn(server, "13900000011")
        val app = RuntimeEnvironment.getApplication()
        // The shortcut's action is sent with VipManageActivity set explicitly as its target.
        val open = Intent("gpt.edu.vellavio.cn.action.OPEN_VIP").setClass(app, VipManageActivity::class.java)
        val activity = Robolectric.buildActivity(VipManageActivity::class.java, open).setup().get()
        // The plans come from the server, so the purchase is only tried once at least one plan row
        // exists.
        awaitMain { activity.binding.rvPlans.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals("100", activity.binding.tvCredits.text.toString())
        activity.binding.cbAgreement.isChecked = true
        // The agreement box must be checked first; the order is placed and then payment stops at
        // the WeChat toast.
        activity.binding.lytBuyBtn.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast().takeIf { it == "微信未安装" } }
        assertEquals(1, user.orders.size)
        assertEquals("", user.orders[0].paidAt)
        // The unpaid order grants nothing: the credits stay at the 100 shown before the purchase.
        assertEquals(100, user.credits)

        // The settings reach the order list (purchases) and, from the credits, the credit log.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Both settings items open OrderManageActivity; this lambda clicks one and builds the
        // activity from the intent it started, so each call gives a fresh screen.
        val ordersFrom = { item: View ->
            item.performClick()
            Robolectric.buildActivity(OrderManageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get().binding
        }
        val orders = ordersFrom(settings.binding.itemOrderManage)
        // The only order is unpaid, so the order list shows its empty layout.
        awaitMain { orders.lytEmpty.takeIf { it.visibility == View.VISIBLE } }
        val log = ordersFrom(settings.binding.TotalCredits)
        awaitMain { log.rvOrders.adapter!!.itemCount.takeIf { it > 0 } }
        // Opened from the credits item, the same screen lists the credit log, which has exactly
        // one row here.
        assertEquals(1, log.rvOrders.adapter!!.itemCount)

        user.orders[0].paidAt = "2026-01-02 03:04:05" // paid by the test: the server lists paid orders
        val paid = ordersFrom(settings.binding.itemOrderManage)
        awaitMain { paid.rvOrders.adapter!!.itemCount.takeIf { it > 0 } }
        // Laying the list out creates its row views, so the first paid row can be read.
        val row = paid.rvOrders.laidOut().getChildAt(0)
        assertEquals("2026-01-02 03:04:05", row.findViewById<TextView>(R.id.tvTimeValue).text.toString())
        // The amount column starts with the order's fee, so any unit text after it is allowed.
        assertTrue(row.findViewById<TextView>(R.id.tvAmountValue).text.startsWith(user.orders[0].fee))
    }

    @Test
    fun usedUpCallCreditsOpenTheCallPackagesAndTheOrderStaysUnpaid() {
        val user = signIn(server, "13900000013")
        val host = Robolectric.buildActivity(TokenInfoDetailActivity::class.java).setup().get()
        // callMode makes the dialog show only the call packages.
        NewVipPurchaseDialog.show(host, callMode = true) // as a call does when the server says its credits ran out
        val dialog = awaitMain { popup<NewVipPurchaseDialog>() }
        val calls = NewVipPurchaseDialog.cachedPackageResponse!!.call_credit_list!!.map { it.id }
        val plans = ItemNewVipPurchaseGroupBinding.bind(dialog.binding.lytGroups.getChildAt(0)).rvGroupPlans.adapter!!
        // Compares one group holding every call package in a single assertion, as (groups, plans)
        // against (1, number of call packages).
        assertEquals(1 to calls.size, dialog.binding.lytGroups.childCount to plans.itemCount)
        dialog.binding.wechatPay.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast().takeIf { it == "微信未安装" } }
        // Paying records one order for the first call package, and it stays unpaid.
        assertEquals(calls.take(1), user.orders.map { it.packageId })
        assertEquals("", user.orders[0].paidAt)
    }

    @Test
    fun anOtherAmountIsEstimatedThenOrderedUnpaid() {
        val user = signIn(server, "13900000014")
        Robolectric.buildActivity(NewVipActivity::class.java).setup().get().binding.otherPaymentBox.performClick()
        val dialog = awaitMain { popup<RechargeAmountDialog>() }
        // Typing 100 gives an estimate of 100,000 tokens, formatted with the default locale's
        // grouping separator as %,d produces it.
        dialog.binding.etAmount.setText("100")
        assertEquals("%,d".format(100_000), awaitMain { dialog.binding.rechargeableToken.text.toString().ifEmpty { null } })
        dialog.binding.btnConfirm.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast().takeIf { it == "微信未安装" } }
        // The fee is stored with two decimals, so 100 becomes 100.00.
        assertEquals("100.00", user.orders.single().fee)
    }

    @Test
    fun packagesAndTheirDetails() {
        signIn(server, "13900000012")
        // Clearing the cache lets the next await see the activity's own package fetch fill it.
        NewVipPurchaseDialog.cachedPackageResponse = null
        val activity = Robolectric.buildActivity(NewVipActivity::class.java).setup().get()
        awaitMain { NewVipPurchaseDialog.cachedPackageResponse }
        // All plans come in one group row.
        assertEquals(1, activity.binding.vipRecyclerView.adapter!!.itemCount)
        // The first plan, then the menu of the description row that opens under its row of plans
        val plans = { activity.binding.vipRecyclerView.laidOut(); activity.findViewById<RecyclerView>(R.id.rvGroupPlans).laidOut() }
        // plans() lays out the outer list before the inner one, so the inner list's children
        // exist; it runs again after the click because the click adds the description row.
        plans().getChildAt(0).performClick()
        plans().getChildAt(2).findViewById<View>(R.id.menuLnl).performClick()
        val detail = Robolectric.buildActivity(
            TokenInfoDetailActivity::class.java, shadowOf(activity).nextStartedActivity
        ).setup().get()
        // The detail screen shows the clicked plan: price 6 and three token-info rows.
        assertEquals("6", detail.binding.tvPrice.text.toString())
        assertTrue(detail.binding.tokenInfosRecyclerView.adapter!!.itemCount == 3)
        // The price opens the packages; the one chosen there is shown instead.
        detail.binding.PriceBox.performClick()
        // The price dialog's first group is bound by hand, and its second plan is clicked.
        val prices = ItemPricePurchaseGroupBinding.bind(awaitMain { popup<PricePurchaseDialog>() }.binding.lytGroups.getChildAt(0))
        prices.rvGroupPlans.laidOut().getChildAt(1).performClick()
        // Choosing a plan there updates the detail screen's price in place, to 30.
        assertEquals("30", detail.binding.tvPrice.text.toString())
    }
}

/**
 * Measures with spec 0 (unspecified, no size) and lays the view out on a 1080 by 1920 area, so a
 * RecyclerView creates and places its rows without being attached to a window.
 */
private fun <T : View> T.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 1920) }
