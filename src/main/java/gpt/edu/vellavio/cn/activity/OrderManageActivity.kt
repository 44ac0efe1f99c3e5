/*
 * Shows a two-tab screen listing purchase orders and credit usage logs in one RecyclerView,
 * loading each from the server 30 items per page. A tab click resets the paging state and reloads
 * from page 1, while scrolling near the bottom sets isLoadMore and requests the next page.
 * loadOrders starts a coroutine that calls the loader for the active tab. That loader fetches
 * through requestAndParse on the IO dispatcher, fills the matching adapter, and lets
 * applyListResult toggle the empty view and decide whether more pages remain. Both tabs share
 * currentPage, isLoadMore and noMoreData, so each tab switch must reset them.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.CreditLogAdapter
import gpt.edu.vellavio.cn.adapter.OrderAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityOrderManageBinding
import gpt.edu.vellavio.cn.model.response.CreditLogListResponse
import gpt.edu.vellavio.cn.model.response.OrderListResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class OrderManageActivity : BaseActivity<ActivityOrderManageBinding>(R.layout.activity_order_manage) {

    companion object {
        private const val PAGE_SIZE = 30
        private const val EXTRA_INITIAL_TAB = "initial_tab"
    }

    /**
     * A value of 0 selects purchase orders and orderAdapter; any other value selects usage logs
     * and creditLogAdapter.
     */
    private var currentTab: Int = 0
    private val orderAdapter = OrderAdapter()
    private val creditLogAdapter = CreditLogAdapter()

    /**
     * currentPage holds the last page requested. isLoadMore blocks overlapping scroll loads while
     * a request runs, and noMoreData stops paging once applyListResult reports the end.
     */
    private var currentPage = 1
    private var isLoadMore = false
    private var noMoreData = false

    override fun initView(savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(this)
        binding.rvOrders.layoutManager = layoutManager
        binding.rvOrders.adapter = orderAdapter

        binding.rvOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls start paging, and never while a load is pending or the
                // list has no more pages.
                if (dy <= 0 || isLoadMore || noMoreData) return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val totalCount = layoutManager.itemCount
                // Loads the next page when one of the last four rows is visible; with 30 rows, a
                // last visible index of 26 or higher triggers it.
                if (lastVisible >= totalCount - 4) {
                    isLoadMore = true
                    loadOrders()
                }
            }
        })

        LocaleHelper.applyBilingualLayout(binding.lytTabs)

        // The tab passed in the intent only sets the UI here; initData then loads its first page.
        val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, 0)
        currentTab = initialTab
        updateTabUI()
    }

    override fun initData() {
        loadOrders()
    }

    override fun initListener() {
        binding.tabPurchase.setOnClickListener {
            // Clicking the tab that is already active does nothing, so its list is not reloaded.
            if (currentTab != 0) {
                currentTab = 0
                updateTabUI()
                currentPage = 1
                isLoadMore = false
                noMoreData = false
                loadOrders()
            }
        }

        binding.tabUsage.setOnClickListener {
            if (currentTab != 1) {
                currentTab = 1
                updateTabUI()
                currentPage = 1
                isLoadMore = false
                noMoreData = false
                loadOrders()
            }
        }
    }

    /**
     * Returns the rows of the adapter that matches currentTab, which applyListResult uses for its
     * empty check and its loaded count.
     */
    private fun currentList(): List<*> {
        return if (currentTab == 0) orderAdapter.data else creditLogAdapter.data
    }

    private fun updateTabUI() {
        if (currentTab == 0) {
            // 购买订单
            binding.tvTabPurchase.setTextColor(getColor(R.color.color_order_active))
            binding.tvTabUsage.setTextColor(getColor(R.color.color_424))
            binding.indicatorPurchase.setBackgroundResource(R.drawable.bg_indicator_active)
            binding.indicatorUsage.setBackgroundResource(0)

            // 切换Adapter
            binding.rvOrders.adapter = orderAdapter
        } else {
            // 使用记录
            binding.tvTabPurchase.setTextColor(getColor(R.color.color_424))
            binding.tvTabUsage.setTextColor(getColor(R.color.color_order_active))
            binding.indicatorPurchase.setBackgroundResource(0)
            binding.indicatorUsage.setBackgroundResource(R.drawable.bg_indicator_active)

            // 切换Adapter
            binding.rvOrders.adapter = creditLogAdapter
        }
    }

    private fun loadOrders() {
        // Copies the flag before launching, because the coroutine reads it later and
        // applyListResult clears the field when a result arrives.
        val isLoadMoreFinal = isLoadMore
        lifecycleScope.launch {
            if (currentTab == 0) {
                loadPurchaseOrders(isLoadMoreFinal)
            } else {
                loadCreditLogs(isLoadMoreFinal)
            }
        }
    }

    /**
     * 统一处理列表加载逻辑
     */
    private fun <T> applyListResult(
        list: List<T>,
        total: Int,
        isLoadMore: Boolean
    ): Boolean {
        // The parameter shadows the field, so the qualified name is needed to release the scroll
        // guard.
        this@OrderManageActivity.isLoadMore = false

        if (list.isEmpty()) {
            // An empty first page shows the empty view only when the adapter holds no rows; an
            // empty extra page leaves the list as it is.
            if (!isLoadMore && currentList().isEmpty()) {
                binding.rvOrders.visibility = View.GONE
                binding.lytEmpty.visibility = View.VISIBLE
            }
        } else {
            binding.rvOrders.visibility = View.VISIBLE
            binding.lytEmpty.visibility = View.GONE
        }

        // Paging ends when the loaded rows reach the server total or the page came back short.
        // With a total of 45, page one of 30 rows returns false, and page two of 15 rows gives 45
        // >= 45, so true.
        return currentList().size >= total || list.size < PAGE_SIZE
    }

    /**
     * 在IO线程发起请求并解析返回数据
     */
    private suspend inline fun <reified T> requestAndParse(
        crossinline call: suspend () -> Response<ResponseBody>
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        // Every failure returns a NetworkResult instead of throwing, including a body that is not
        // a JSON object, which the outer catch passes to handleExceptionInternal.
        try {
            val response = call()
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                    ?: return@withContext NetworkResult.error(message = "响应数据为空")
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")
                val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // 兼容 code / error_code 两种字段
                val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                // A missing code field counts as success, as does a code of 200.
                if (code != null && code != 200) {
                    val message = json.get("error_msg")?.asString
                        ?: json.get("msg")?.asString
                        ?: json.get("message")?.asString
                        ?: "请求失败"
                    // A 401 clears the stored login and signals token expiry before the error is
                    // returned.
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    NetworkResult.error(code, message)
                } else if (T::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    NetworkResult.success(bodyString) as NetworkResult<T>
                } else {
                    try {
                        NetworkResult.success(ApiClient.gson.fromJson(bodyString, T::class.java))
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                        // The code -4 marks a body whose outer object parsed but whose typed parse
                        // failed.
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    }

    /**
     * 加载购买记录
     */
    private suspend fun loadPurchaseOrders(isLoadMore: Boolean) {
        // A load-more advances one page; any other load restarts at page 1.
        currentPage = if (isLoadMore) currentPage + 1 else 1

        val result = requestAndParse<OrderListResponse> {
            ApiClient.api.getCreditOrderList(currentPage, PAGE_SIZE)
        }
        // Drops the result if the user switched tabs during the request; the tab listener has
        // already reset the paging flags.
        if (currentTab != 0) return


        when (result) {
            is NetworkResult.Success -> {
                val response = result.data
                val list = response.credit_order_list ?: emptyList()

                if (isLoadMore) {
                    orderAdapter.addData(list)
                } else {
                    orderAdapter.setData(list)
                }

                // Must run after the adapter update, since the end check counts the adapter's
                // rows.
                noMoreData = applyListResult(list, response.total, isLoadMore)
            }

            is NetworkResult.Error -> {
                // Rolls back the page number so the next scroll retries the same page.
                if (isLoadMore) currentPage--
                this@OrderManageActivity.isLoadMore = false
                showToast(result.message)

                // A failed first-page load shows the empty view in place of the list.
                if (!isLoadMore) {
                    binding.rvOrders.visibility = View.GONE
                    binding.lytEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 加载使用记录
     */
    private suspend fun loadCreditLogs(isLoadMore: Boolean) {
        // Uses the same paging steps as loadPurchaseOrders, applied to the usage log adapter.
        currentPage = if (isLoadMore) currentPage + 1 else 1

        val result = requestAndParse<CreditLogListResponse> {
            ApiClient.api.getCreditLogList(currentPage, PAGE_SIZE)
        }
        // Discards a late response once the purchase tab is active again.
        if (currentTab != 1) return

        when (result) {
            is NetworkResult.Success -> {
                val response = result.data
                val list = response.credit_log_list ?: emptyList()

                if (isLoadMore) {
                    creditLogAdapter.addData(list)
                } else {
                    creditLogAdapter.setData(list)
                }

                noMoreData = applyListResult(list, response.total, isLoadMore)
            }

            is NetworkResult.Error -> {
                if (isLoadMore) currentPage--
                this@OrderManageActivity.isLoadMore = false
                showToast(result.message)

                if (!isLoadMore) {
                    binding.rvOrders.visibility = View.GONE
                    binding.lytEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

}
