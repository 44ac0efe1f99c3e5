/*
 * Shows two tables of statistic rows, each a RecyclerView with its own StatRowAdapter. initView
 * sets up both the same way and fills each with three placeholder rows built from string resources
 * and a numbered identifier.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.StatRow
import gpt.edu.vellavio.cn.adapter.StatRowAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMaterialStatsBinding

/** 学资资料统计：第一天 / 第二天数据表 */
class MaterialStatsActivity : BaseActivity<ActivityMaterialStatsBinding>(R.layout.activity_material_stats) {

    private val day1Adapter = StatRowAdapter()
    private val day2Adapter = StatRowAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        // Pairing each list with its adapter lets one loop give both the same layout manager and
        // data.
        listOf(
            binding.rvMaterialStatsDay1 to day1Adapter,
            binding.rvMaterialStatsDay2 to day2Adapter,
        ).forEach { (rv, adapter) ->
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = adapter
            // (0 until 3) yields indices 0, 1 and 2, so each table gets three rows.
            adapter.setData((0 until 3).map { demoRow(it) })
        }
    }

    /**
     * The third field pads index + 1 to two digits after a fixed prefix, so index 0 ends in 01 and
     * index 2 ends in 03.
     */
    private fun demoRow(index: Int): StatRow = StatRow(
        getString(R.string.material_stats_demo_token),
        getString(R.string.material_stats_demo_user),
        String.format("2026100100%02d", index + 1),
    )
}
