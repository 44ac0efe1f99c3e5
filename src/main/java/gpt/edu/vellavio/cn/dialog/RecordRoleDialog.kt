/*
 * Shows a bottom sheet where the user picks a voice role from two lists: a system list filtered by
 * gender tabs, and a user-recorded list whose entries can also be deleted. initView builds both
 * adapters from the constructor lists, switches to right-to-left layout for Uyghur, and opens on
 * the system box with the first gender's filter. Picking a role reports its name and id through
 * onSelected and closes the sheet. A delete is confirmed, sent to the server, and followed by
 * reloadCloneInfo, which falls back to pruning the deleted id locally when the reload fails.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.RecordRoleActivity
import gpt.edu.vellavio.cn.adapter.RoleAdapter
import gpt.edu.vellavio.cn.adapter.RoleItem
import gpt.edu.vellavio.cn.adapter.RoleRecordAdapter
import gpt.edu.vellavio.cn.adapter.RoleTabAdapter
import gpt.edu.vellavio.cn.adapter.RoleTitleAdapter
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRecordRoleBinding
import gpt.edu.vellavio.cn.model.response.CloneItem
import gpt.edu.vellavio.cn.model.response.GenderObj
import gpt.edu.vellavio.cn.model.response.GetCloneInfoResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 选择演播人弹窗（底部 sheet、宽度占满）。
 */
class RecordRoleDialog(
    context: Context,
    private val cloneItems: List<CloneItem>? = null,
    private val recordCloneItems: List<CloneItem>? = null,
    private val genderObjs: List<GenderObj>? = null,
    private val currentRole: String? = null,
    private val recordRole: String? = null,
    private val onSelected: ((name: String,id:Int?) -> Unit)? = null,
    private val onCreateRole: (() -> Unit)? = null,
    private val onCloneInfoChanged: ((GetCloneInfoResponse) -> Unit)? = null,
) : BaseBottomDialog<DialogRecordRoleBinding>(context,R.layout.dialog_record_role) {

    private var roleAdapter: RoleAdapter? = null
    /**
     * Null when recordCloneItems is null, so the record tab then has no adapter and
     * reloadCloneInfo neither refreshes nor prunes anything through it.
     */
    private var roleRecordAdapter: RoleRecordAdapter? = null
    /**
     * A null or empty genderObjs both give an empty list, which leaves the gender tabs empty and
     * the system list unfiltered.
     */
    private val genderList = if (genderObjs.isNullOrEmpty()) emptyList() else genderObjs
    /**
     * Order matters: switchTitleBox treats index 0 as the system box and index 1 as the record
     * box.
     */
    private val titleList = listOf(context.getString(R.string.system),context.getString(R.string.record))
    /**
     * Missing names become empty strings so onSelected always gets a non-null name; every gender
     * filter starts from this unfiltered list.
     */
    private val allItems = if (cloneItems.isNullOrEmpty()) emptyList()
    else cloneItems.map { item ->
        RoleItem(item.id, item.name ?: "", item.avatar, item.audio_url, item.gender)
    }
    /**
     * Main-thread scope for all network calls of this dialog; onDismiss cancels it, so it cannot
     * serve a dialog that is shown again.
     */
    private val scope = MainScope()
    /**
     * Id of the last role confirmed for deletion, -1 until then; reloadCloneInfo uses it only when
     * the reload fails.
     */
    private var roleCurId = -1
    /**
     * Starts as the constructor list and is replaced by each successful reload, so local pruning
     * works on the list last shown.
     */
    private var currentRecordItems: List<CloneItem>? = recordCloneItems
    /**
     * Example: a screen 2400 pixels tall caps the sheet at 1600 pixels.
     */
    override fun getMaxHeight(): Int {
        // 固定为屏幕高度的 2/3
        return (context.resources.displayMetrics.heightPixels * 2f / 3f).toInt()
    }

    override fun initView() {
        setFullWidth()
        val root = binding.root
        LocaleHelper.applyBilingualLayout(root)

        // 设置标题
        binding.tvTitle.text = context.getString(R.string.select_perform)

        // 从 genderList 构建列表
        val titles = genderList.map { if (LocaleHelper.isUyghur()) it.name_ug ?: "" else it.name ?: "" }

        binding.rvRolesTab.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvRoleTab.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.rvRoleRecord.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        // indexOf returns the first match, so two genders with the same localized title both
        // filter by the first one's value; a miss gives -1 and is ignored.
        binding.rvRolesTab.adapter = RoleTabAdapter(titles) { title ->
            val idx = titles.indexOf(title)
            if (idx >= 0) filterByGender(genderList[idx].value)
        }

        binding.rvRoleTab.adapter = RoleTitleAdapter(titleList) { title ->
            val idx = titleList.indexOf(title)
            // An index of -1 falls into switchTitleBox's else branch and shows the system box.
            switchTitleBox(idx)
        }

        binding.rvRoles.layoutDirection =
            if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR

        // Starts with every system item; the filterByGender call near the end of initView narrows
        // it to the first gender before the sheet is seen.
        roleAdapter = RoleAdapter(allItems, currentRole,onSelected = { item ->
            onSelected?.invoke(item.name, item.id)
            dismiss()
        })
        binding.rvRoles.adapter = roleAdapter
        recordCloneItems?.let {
            // Deleting a row goes through confirmDeleteRole rather than removing it here.
            roleRecordAdapter = RoleRecordAdapter(it, recordRole, onSelected = { item ->
                onSelected?.invoke(item.name ?: "", item.id)
                dismiss()
            }, onDelete = {
                confirmDeleteRole(it)
            })
        }
        
        // Dismissing first releases the players and cancels the scope before the create action
        // runs; without a callback RecordRoleActivity is opened.
        binding.createRole.setOnClickListener {
            dismiss()
            if (onCreateRole != null) {
                onCreateRole.invoke()
            } else {
                context.startActivity(Intent(context, RecordRoleActivity::class.java))
            }
        }
        if (recordCloneItems != null && recordCloneItems.isNotEmpty()) {
            binding.rvRoleRecord.adapter = roleRecordAdapter
        } else {
            // The adapter is attached even with no records so a later reload can fill it; only the
            // visibility decides what shows.
            binding.rvRoleRecord.adapter = roleRecordAdapter
            binding.emptyLyt.visibility = View.VISIBLE
            binding.rvRoleRecord.visibility = View.GONE
        }
        // With no genders this is null, and filterByGender then shows all system items.
        val firstGender = genderList.firstOrNull()
        filterByGender(firstGender?.value)

        switchTitleBox(0)

    }

    private fun switchTitleBox(index: Int) {
        // Only index 1 shows the user record box; every other value shows the system box.
        if (index == 1) {
            binding.systemRecordBox.visibility = View.GONE
            binding.userRecordBox.visibility = View.VISIBLE
        } else {
            binding.systemRecordBox.visibility = View.VISIBLE
            binding.userRecordBox.visibility = View.GONE
        }
    }

    private fun filterByGender(gender: Boolean?) {
        // A null gender means no filter; otherwise an item stays only when its gender equals the
        // value exactly.
        val filtered = if (gender == null) allItems else allItems.filter { it.gender == gender }
        roleAdapter?.submitList(filtered)
    }

    private fun confirmDeleteRole(cloneItem: CloneItem) {
        // A role without an id gets no confirmation dialog; the saved id lets a failed reload
        // still drop the row.
        val cloneId = cloneItem.id ?: return
        roleCurId = cloneId
        CreationDeleteDialog(context, 1).apply {
            onConfirmClickListener = {
                scope.launch {
                    LoadingDialog.show(this@RecordRoleDialog.context)
                    // The finally block closes the loading dialog even when the request throws or
                    // the scope is cancelled; reloadCloneInfo launches its own coroutine, so
                    // loading closes before the reload finishes.
                    try {
                        val result = ApiUtils.deleteCloneDeleteSafe(cloneId)
                        when (result) {
                            is NetworkResult.Success -> {
                                ToastUtils.show(this@RecordRoleDialog.context.getString(R.string.toast_operation_success))
                                reloadCloneInfo()
                            }
                            is NetworkResult.Error -> ToastUtils.show(result.message)
                        }
                    } finally {
                        LoadingDialog.dismiss()
                    }
                }
            }
        }.showWith(true)
    }

     /**
      * Can be called on the instance returned by show. On success the server list replaces both
      * the stored list and the adapter contents, the empty layout follows that list, and
      * onCloneInfoChanged receives the whole response.
      */
     fun reloadCloneInfo() {
        scope.launch {
                val result = ApiUtils.getCloneInfoSafe()
                if (result is NetworkResult.Success) {
                    val info = result.data
                    onCloneInfoChanged?.invoke(info)
                    currentRecordItems = info.user_clone_list ?: emptyList()
                    roleRecordAdapter?.submitList(info.user_clone_list ?: emptyList())
                    if (info.user_clone_list.isNullOrEmpty()) {
                        binding.emptyLyt.visibility = View.VISIBLE
                        binding.rvRoleRecord.visibility = View.GONE
                    } else {
                        binding.emptyLyt.visibility = View.GONE
                        binding.rvRoleRecord.visibility = View.VISIBLE
                    }
                }
            if (result is NetworkResult.Error) {
                if (roleRecordAdapter != null) {
                    // When the reload fails, the record list is pruned locally by dropping the id
                    // saved in roleCurId. The filter runs on the most recently shown record list.
                    removeRecordItemLocal(roleCurId)
                }
            }
        }
    }

    /**
     * Example: records with ids 3, 7 and 9 and a deleted id of 7 leave 3 and 9; if no delete was
     * confirmed the id is -1 and only rows with id -1 would go. Nothing changes when no list is
     * stored.
     */
    private fun removeRecordItemLocal(deletedRoleId: Int) {
        val currentRecords = currentRecordItems ?: return
        val updatedRecords = currentRecords.filter { it.id != deletedRoleId }
        currentRecordItems = updatedRecords
        roleRecordAdapter?.submitList(updatedRecords)
        if (updatedRecords.isEmpty()) {
            binding.emptyLyt.visibility = View.VISIBLE
            binding.rvRoleRecord.visibility = View.GONE
        } else {
            binding.emptyLyt.visibility = View.GONE
            binding.rvRoleRecord.visibility = View.VISIBLE
        }
    }

    override fun initListener() {

        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss() {
        // Players are released and the scope cancelled before super, so pending network calls stop
        // and cannot update the views after dismissal.
        roleAdapter?.releasePlayer()
        roleRecordAdapter?.releasePlayer()
        scope.cancel()
        super.onDismiss()
    }

    companion object {
        /**
         * - [onSelected]：确认选择后的回调，`name` 为展示名。
         * - [onCreateRole]：点击“创建声音”按钮后的回调；若不传则默认跳转 [RecordRoleActivity]。
         */
        fun show(
            context: Context,
            cloneItems: List<CloneItem>? = null,
            recordCloneItems: List<CloneItem>? = null,
            genderObjs:List<GenderObj>?=null,
            currentRole: String? = null,
            recordRole: String? = null,
            onSelected: ((name: String,id:Int?) -> Unit)? = null,
            onCreateRole: (() -> Unit)? = null,
            onCloneInfoChanged: ((GetCloneInfoResponse) -> Unit)? = null,
        ): RecordRoleDialog {
            // The dialog is shown at once and returned, so the caller can later call
            // reloadCloneInfo on it.
            return RecordRoleDialog(
                context = context,
                cloneItems = cloneItems,
                recordCloneItems = recordCloneItems,
                genderObjs = genderObjs,
                currentRole = currentRole,
                recordRole = recordRole,
                onSelected = onSelected,
                onCreateRole = onCreateRole,
                onCloneInfoChanged = onCloneInfoChanged,
            ).also { it.show() }
        }
    }
}
