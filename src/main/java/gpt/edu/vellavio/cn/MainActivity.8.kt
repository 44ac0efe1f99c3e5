package gpt.edu.vellavio.cn

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.vellavio.ai.microvideo.Constants
import cn.vellavio.ai.microvideo.FullscreenTrailerActivity
import gpt.edu.vellavio.cn.activity.RecordActivity
import gpt.edu.vellavio.cn.adapter.TagAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.model.TagItem
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.window.ShoppingPlatformWindow
import java.util.UUID

class MainActivity : BaseActivity<ActivityMainBinding>() {
    lateinit var viewModel: MainViewModel
    private lateinit var tagAdapter: TagAdapter
    /**
     * Read once when the activity is created, so a later language change does not reach the places
     * that use this field.
     */
    private var isLangUy = LocaleHelper.isUyghur()
    private lateinit var shoppingPlatformWindow: ShoppingPlatformWindow

    companion object

    private fun initTagRecyclerView() {
        // Starts as the local string and is replaced by the app-info text. If the callback runs
        // before the tag list below is built, the new text reaches the list through this variable.
        var tagDesc = getString(R.string.tag_translate_desc)
        binding.rvTags.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        shoppingPlatformWindow = ShoppingPlatformWindow(this)
        AppInfoManager.getAppInfo {
            val triple = it
            tagDesc = if (isLangUy) triple?.trans_buttun?.description.orEmpty() else it?.trans_buttun?.description_zh.orEmpty()
            //更新翻译标签描述
            if (tagDesc.isNotEmpty()) {
                // The app-info callback can run before tagAdapter is assigned. In that case the
                // update is skipped here.
                val index = if (::tagAdapter.isInitialized) {
                    tagAdapter.data.indexOfFirst { it.id == 1 }
                } else -1
                if (index >= 0) {
                    tagAdapter.data[index] = tagAdapter.data[index].copy(description = tagDesc)
                    // The item is replaced in the data first, then only that row is redrawn on the
                    // UI thread, because the callback may arrive on another thread.
                    runOnUiThread { tagAdapter.notifyItemChanged(index) }
                }
            }
            //更新购物平台
            shoppingPlatformWindow.setPlatformList(triple?.shopping_platforms)//刷新购物平台列表
            shoppingPlatformWindow.init()//重新刷新购物平台
        }
        //选中购物平台
        shoppingPlatformWindow.setOnPlatformSelectedListener {
            binding.tvWelcomeDesc.text =  if (SpUtils.isUyghur()) it.description else it.description_zh
            binding.tvWelcomeTitle.text =  if (SpUtils.isUyghur()) it.shop_title else it.shop_title_zh
            ImgUtils.img(binding.ivLogo, it.iconRes)
            viewModel.shoppingSearchCode = it.search
            viewModel.shoppingPlatformKey = it.key
        }
        // 标签列表
        val tagList = listOf(
            TagItem( R.drawable.ic_ai_web, getString(R.string.tag_web_search), id=3, description = getString(R.string.tag_web_search_desc)),
            TagItem(R.drawable.ic_ai_shopping , getString(R.string.aiShopping),id=6, description = getString(R.string.welcome_shopping)) ,
            TagItem(R.drawable.ai_cons_filled, getString(R.string.aiFilm), id=98, description = ""),
            TagItem(R.drawable.menu_voice, getString(R.string.voice_synthesis), id=100, description = ""),
            TagItem(R.drawable.ic_ai_translate, getString(R.string.tag_translate), id=1, description=tagDesc),
            TagItem(R.drawable.ic_home_video_icon, getString(R.string.aiKino), id=97, description = "")
        )
        tagAdapter = TagAdapter(tagList)
        tagAdapter.setOnTagClickListener { it, i ->
            //标签点击滑动到指定位置
            if (i == 0) {
                binding.rvTags.smoothScrollToPosition(i)
            } else if (i == tagAdapter.data.lastIndex) {
                binding.rvTags.smoothScrollToPosition(i)
            } else {
                (binding.rvTags.layoutManager as? LinearLayoutManager)?.findViewByPosition(i)?.let { target ->
                    val parentCenterX = binding.rvTags.width / 2
                    val targetCenterX = (target.left + target.right) / 2
                    val diffX = targetCenterX - parentCenterX
                    if (diffX != 0) {
                        binding.rvTags.smoothScrollBy(diffX, 0)
                    }
                }
            }
            //更新文案
            val model = viewModel.state.value.aiCurrentModel
            binding.tvWelcomeDesc.text = if (LocaleHelper.isUyghur()) model?.descriptionUg else model?.description
            when {
                it.id == 97 -> {
                    // The base URL is set before initSDK. initSDK runs again after login.
                    Constants.setBaseVideoUrl(ApiClient.Config.BASE_URL)
                    Constants.initSDK()
                    val intent = Intent(this, FullscreenTrailerActivity::class.java)
                    if (SpUtils.isLoggedIn()) startActivity(intent) else AliyunAuthHelper.smartLoginWithFallback(this) {
                        Constants.initSDK()
                        startActivity(intent)
                    }
                }
                it.id == 99 -> {
                    binding.inputArea.btnCall.performClick()
                }
                it.id == 100 -> {
                    if (SpUtils.isLoggedIn()){
                        val intent = Intent(this, RecordActivity::class.java)
                        startActivity(intent)
                    }else{
                        AliyunAuthHelper.smartLoginWithFallback(this) {
                            Constants.initSDK()
                            startActivity(Intent(this, RecordActivity::class.java))
                        }
                    }
                }
                else -> {
                    // 视频标签弹出输入框后仍按普通标签继续处理
                    if (it.id == 98) {
                        showVideoInputDialog()
                    }
                    //设置模型
                    val size = tagAdapter.selectedItems.size
                    // 0 means nothing is selected, 1 means the tapped tag's id (for example 1 for
                    // translate), and 2 or more means 5.
                    val aiType = when (size) {
                        0 -> 0
                        1 -> it.id
                        else -> 5
                    }
                    viewModel.aiType = aiType
                    // Only the translate type skips the OSS upload.
                    viewModel.mediaPickerHelper.skipOssUpload = aiType == 1
                    if (aiType == 6) {//选中购物
                        // Posted so that position 0 is laid out before its click is simulated.
                        binding.rvTags.post {
                            (binding.rvTags.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                                0
                            )?.let { tagAdapter.onItemClick(it, 0) }
                        }
                        //创建新会话id
                        viewModel.conversationOldId =
                            viewModel.state.value.conversationId
                        viewModel.conversationId = UUID.randomUUID().toString().replace("-", "")
                        viewModel.shoppingPlatformKey = "all"
                        binding.tvWelcomeDesc.text = it.description
                    } else {
                        model?.name?.let { name ->
                            binding.tvWelcomeTitle.text = getString(R.string.welcome_title).replace(
                                "vellavioAi",
                                name
                            )
                        }
                        binding.tvWelcomeDesc.text  =if (size > 0) it.description else if (LocaleHelper.isUyghur()) model?.descriptionUg else model?.description
                        // Restores the conversation saved on entering shopping, if there is one.
                        if (viewModel.state.value.conversationOldId.isNotEmpty()) viewModel.conversationId =
                            viewModel.state.value.conversationOldId
                        viewModel.shoppingSearchCode = ""
                        viewModel.shoppingPlatformKey = ""
                        ImgUtils.img(binding.ivLogo, if (isLangUy) viewModel.state.value.aiCurrentModel?.icon else viewModel.state.value.aiCurrentModel?.icon_zh)
                    }
                }
            }
        }
        binding.rvTags.adapter = tagAdapter
        // Uyghur lays the tags out right to left.
        binding.rvTags.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }
}
