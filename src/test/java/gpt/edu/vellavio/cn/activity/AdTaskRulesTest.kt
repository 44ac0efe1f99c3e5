/*
 * Tests the ad-task wizard's input checks and the creator's withdrawal limits, each from the toast
 * shown and from which screens open or stay closed. Wizard steps read the saved
 * TaskSubmitActivity.Draft, so a test fills the Draft and saves it before building a step. Other
 * tests cover a records tab whose first page fails after the sign-in is dropped, and the display
 * of a decimal score sum.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Looper
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.now

/** The rules the ad-task wizard and the creator's withdrawal keep. */
@RunWith(RobolectricTestRunner::class)
class AdTaskRulesTest {
    /**
     * Each test signs in with a distinct phone number in the shared server state.
     */
    private val server = StandInServer.shared()

    /**
     * Idles the main looper first, so a toast posted by the click has been shown before it is
     * read.
     */
    private fun toast(): String? = shadowOf(Looper.getMainLooper()).idle().let { ShadowToast.getTextOfLatestToast() }

    @Test
    fun wizardStepsRefuseIncompleteOrOverScoredInput() {
        signIn(server, "13900014001")
        // Clears the saved draft, so earlier tests' inputs do not reach the wizard.
        TaskSubmitActivity.Draft.clearSaved()
        val info = buildActivity(TaskInfoActivity::class.java).setup().get()
        info.binding.etTaskName.setText("新品奶茶")
        info.binding.btnTaskInfoNext.performClick()
        assertEquals(info.getString(R.string.task_info_empty_cover), toast())
        // With a name but no cover, the info step shows the cover error and opens nothing.
        assertNull(shadowOf(info).nextStartedActivity)

        val publish = buildActivity(TaskPublishActivity::class.java).setup().get()
        publish.binding.btnTaskNext.performClick()
        val first = publish.getString(R.string.task_publish_requirement, 1)
        // With no requirements, the error names requirement 1 by its own label string.
        assertEquals(publish.getString(R.string.task_requirement_empty_at, first), toast())

        with(TaskSubmitActivity.Draft) {
            // The scores add up to 60 + 50 = 110, which is over the limit of 100.
            requirements = listOf("露出品牌", "口播卖点"); requirementScores = listOf("60", "50"); extra = "画面清晰"
            levels = setOf(1); refs = listOf(gpt.edu.vellavio.cn.adapter.SubmitRefItem(url = server.url + "asset/ref")); save()
        }
        // A newly built step reads the saved draft, so the scores reach it.
        val drafted = buildActivity(TaskPublishActivity::class.java).setup().get()
        drafted.binding.btnTaskNext.performClick()
        assertEquals(drafted.getString(R.string.task_score_total_exceed, 100), toast())
        assertNull(shadowOf(drafted).nextStartedActivity)
    }

    @Test
    fun withdrawalKeepsToTheMinimumAndTheBalance() {
        // 250 tokens show as a balance of 2.5, which is 100 tokens per yuan.
        val creator = signIn(server, "13900014002").also { it.creatorNo = "C14"; it.creatorTokens = 250 }
        val center = buildActivity(CreatorCenterActivity::class.java).setup().get()
        center.binding.btnCcWithdraw.performClick()
        val withdraw = open<WithdrawActivity>(shadowOf(center).nextStartedActivity)
        awaitMain { withdraw.binding.tvWdBalance.text.toString().takeIf { "2.5" in it } }
        // 0.5 is below the minimum of 1, and 3 is above the 2.5 available; each gets its own
        // toast.
        for ((amount, toast) in listOf("0.5" to withdraw.getString(R.string.wd_below_min, "1"), "3" to withdraw.getString(R.string.wd_exceed_available))) {
            withdraw.binding.etWdAmount.setText(amount)
            withdraw.binding.btnWdSubmit.performClick()
            assertEquals(toast, toast())
        }
        withdraw.binding.etWdAmount.setText("2")
        withdraw.binding.btnWdSubmit.performClick()
        awaitMain { creator.withdrawals.firstOrNull() }
        // Withdrawing 2 takes 200 tokens, leaving 250 - 200 = 50, shown as 0.5.
        assertEquals(50L, creator.creatorTokens)
        awaitMain { withdraw.binding.tvWdBalance.text.toString().takeIf { "0.5" in it } }
    }


    @Test
    fun aTabWhoseFirstPageFailsShowsNoRowsOfTheOtherTab() {
        val creator = signIn(server, "13900014004").also {
            // Seeds one income row, so the income tab has something to show before the switch.
            it.incomes += mapOf("id" to 1, "change_type" to "INCOME", "token_change" to 100, "amount_yuan" to 1.0, "created_at" to now())
        }
        val records = buildActivity(IncomeDetailActivity::class.java).setup().get()
        awaitMain { records.binding.rvRecords.adapter!!.itemCount.takeIf { it > 0 } }
        server.state.tokens.values.removeAll { it === creator } // the sign-in expires
        records.binding.tabRecWithdraw.performClick()
        // The withdrawal tab's failed first page ends in a toast; after it, the list must show its
        // empty layout rather than the income row.
        awaitMain { ShadowToast.getTextOfLatestToast() }
        assertEquals(View.VISIBLE, records.binding.lytRecordEmpty.visibility)
    }

    @Test
    fun totalScoreShowsTheShortDecimalSum() {
        signIn(server, "13900014003")
        with(TaskSubmitActivity.Draft) {
            // Scores of 0.1 and 0.2 would sum to 0.30000000000000004 as doubles; the screen must
            // show 0.3.
            requirements = listOf("露出品牌", "口播卖点"); requirementScores = listOf("0.1", "0.2"); extraScore = null; refs = emptyList(); save()
        }
        val publish = buildActivity(TaskPublishActivity::class.java).setup().get()
        assertEquals(publish.getString(R.string.task_publish_total_score, "0.3"), publish.binding.tvTaskPublishScore.text.toString())
    }
}
