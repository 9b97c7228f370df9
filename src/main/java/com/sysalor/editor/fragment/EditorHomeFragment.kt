/*
 * Shows a horizontal, reorderable strip of editing functions and opens the function whose item is
 * tapped. Item types pass through jumpToFunction to a jump helper, a dialog or a replacement
 * fragment. Bitmaps move to and from the launched activities through BitmapCache.inputBitmap and
 * BitmapCache.outputBitmap, and ParamsCache carries colour adjust parameters. Finished results
 * come back in onActivityResult and are passed to the host, which implements
 * FragmentSwitchInterface, as undo steps or stickers. A "MATERIAL_DATA" intent extra can preselect
 * a function once through getIntentDataJumpToFunction.
 */
package com.sysalor.editor.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.R
import com.sysalor.editor.activity.AddActivity
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.activity.FrameActivity
import com.sysalor.editor.activity.TemplateTextActivity
import com.sysalor.editor.adapter.main.MainEditorFunAdapter
import com.sysalor.editor.bean.FunItemBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache
import com.sysalor.editor.fragment.doubleexposure.DoubleExposureFragment
import com.sysalor.editor.fragment.sticker.EditorStickerDialogFragment
import com.sysalor.editor.fragment.textlayer.TextEditFragment
import com.sysalor.editor.service.fragment.FragmentSwitchInterface
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.TextLayer
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.viewmodel.MainEditorViewModel
import com.sysalor.material.util.MaterialCategory
import kotlinx.android.synthetic.main.e_home_fun_item_fragment.*
import kotlinx.coroutines.Dispatchers

class EditorHomeFragment : BaseFragment() {
    /**
     * Each request code ties a launched activity to its branch in onActivityResult, so the values
     * must stay distinct from each other and from any other request codes this fragment's host
     * receives.
     */
    companion object {
        const val REQUEST_CUT_OUT_IMAGE = 1020
        const val REQUEST_FILTER_IMAGE = 1021
        const val REQUEST_ADJUST_IMAGE = 1022
        const val REQUEST_ADD_IMAGE = 1023
        const val REQUEST_GALLERY_ADD_IMAGE = 1024
        const val REQUEST_BLUR_IMAGE = 1025
        const val REQUEST_CLIPBOARD_IMAGE = 1026
        const val REQUEST_PHOTO_MASK_IMAGE = 1027
        const val REQUEST_ATMOSPHERE_IMAGE = 1028
        const val REQUEST_FRAME_IMAGE = 1029
        const val REQUEST_REMOVE_BRUSH_IMAGE = 1030
        const val REQUEST_BLEMISH_IMAGE = 1031
        const val REQUEST_CLONE_STAMP = 1032
        const val REQUEST_REPLACE_SKY = 1033
        const val REQUEST_GRAFFITI = 1034
        const val REQUEST_FACE = 1035
        const val REQUEST_TEMPLATE_TEXT_IMAGE = 1036
        const val REQUEST_MOSAIC = 1037
    }

    /**
     * Taken from the host EditorActivity in initView and stays null under any other host. While it
     * is null, item clicks are ignored and the word and sticker branches do nothing to the canvas.
     */
    var editorView: EditorView? = null
    private var adapter: MainEditorFunAdapter? = null
    /**
     * Set in onAttach only when the host implements the interface. Every hand-off below uses a
     * safe call, so with another host, steps and stickers are dropped without error.
     */
    private var switchFragmentInterface: FragmentSwitchInterface? = null

    /** The host's fragment switcher, as the jump and callback classes of this panel call it. */
    val fragmentSwitcher: FragmentSwitchInterface?
        get() = switchFragmentInterface

    /**
     * activityViewModels scopes MainEditorViewModel to the host activity, so the function list and
     * saved order are shared with other fragments of that activity. It resolves lazily and so must
     * only be read once the fragment is attached.
     */
    private val viewModelLazy = activityViewModels<MainEditorViewModel>()

    fun getViewModel() = viewModelLazy.value

    override fun getLayoutId(): Int = R.layout.e_home_fun_item_fragment

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves switchFragmentInterface null rather
        // than failing.
        if (context is FragmentSwitchInterface) {
            this.switchFragmentInterface = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(rootView: View) {
        // The safe cast yields null for any host that is not an EditorActivity, which later turns
        // item clicks into no-ops.
        editorView = (activity as? EditorActivity)?.editorView

        // The initial item list and its order come from the view model, which also stores the
        // order saved after a drag.
        adapter = MainEditorFunAdapter(
            R.layout.e_rv_item_main_editor_fun,
            getViewModel().mainFunLists()
        ).apply {
            // Dragging starts on long press, so a normal tap still reaches the click listener
            // below.
            draggableModule?.isDragEnabled = true
            draggableModule?.isDragOnLongPressEnabled = true
            // START or END matches the horizontal layout manager, so items move only sideways.
            draggableModule?.itemTouchHelperCallback?.setDragMoveFlags(
                ItemTouchHelper.START or ItemTouchHelper.END
            )
            draggableModule?.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder?, from: Int,
                    target: RecyclerView.ViewHolder?, to: Int
                ) {
                }

                // Saves the item types in their new displayed order. For example, [CROP, WORD,
                // FILTER] with FILTER dragged to the front is saved as [FILTER, CROP, WORD]. An
                // empty list is never saved, so an unloaded adapter cannot wipe a stored order.
                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // persist the new order of the function items
                    this@EditorHomeFragment.adapter?.data?.map { data ->
                        data.itemType
                    }?.let { ids ->
                        if (ids.isNotEmpty()) {
                            getViewModel().saveOrderIds(ids.toMutableList())
                        }
                    }
                }

            })
        }

        recycler_view?.apply {
            // Horizontal and not reversed, so position 0 is the leftmost function.
            setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
            adapter = this@EditorHomeFragment.adapter
        }

        adapter?.setOnItemClickListener { _, _, position ->
            if (ClickUtil.isFastDoubleClick() || editorView == null) {
                return@setOnItemClickListener
            }

            adapter?.getItem(position)?.let {
                it.itemType
                // The item's type, not its position, selects the function, so a reordered strip
                // still opens the right tool.
                jumpToFunction(it.itemType)
            }
        }
    }

    override fun loadData() {
    }

    /**
     * Maps a function item type to its action. Types not listed do nothing. The crop branch
     * launches without a dispatcher argument, so it runs on the scope's default context. Every
     * other branch that starts a coroutine runs its helper on Dispatchers.IO.
     * getIntentDataJumpToFunction also calls this for background materials.
     */
    fun jumpToFunction(type: Int) {
        when (type) {
            FunItemBean.MAIN_ITEM_CROP -> {
                //裁剪-进入到裁剪页面
                launch {
                    JumpToCrop(this@EditorHomeFragment).execute()
                }
            }
            FunItemBean.MAIN_ITEM_WORD -> {
                //文字-进入到文字编辑页面
                editorView?.run {
                    // Reuses a text dialog that is already attached under the tag. Only when none
                    // exists is a new TextLayer created and added to the editor, so opening the
                    // dialog again does not stack empty layers.
                    var stickerDialog: DialogFragment? =
                        (childFragmentManager.findFragmentByTag("TextEditDialog") as DialogFragment?)
                    if (stickerDialog == null) {
                        TextLayer(this)
                            .init()
                            .run {
                                addLayer(this)
                            }
                        stickerDialog = TextEditFragment.newInstance(false)
                    }
                    // The text dialog lives in childFragmentManager, while the sticker dialog uses
                    // parentFragmentManager. The tag lookup above only finds it in the child
                    // manager.
                    stickerDialog?.show(childFragmentManager, "TextEditDialog")
                }
            }
            FunItemBean.MAIN_ITEM_DOUBLE_EXPOSURE -> {
                // Runs only when the view model holds an input image Uri. Otherwise the tap does
                // nothing.
                getViewModel().inputImageUri.value?.run {
                    val doubleExposureFragment = DoubleExposureFragment()
                    // The replacement fragment reports its result through this listener, which
                    // records it as a step on the host.
                    doubleExposureFragment.saveListener = {
                        switchFragmentInterface?.addStepItem(it)
                    }
                    switchFragmentInterface?.replaceFragment(doubleExposureFragment)
                }
            }
            FunItemBean.MAIN_ITEM_STICKER -> {
                //贴纸-进入到贴纸的DialogFragment页面
                showSticker(null)
            }
            FunItemBean.MAIN_ITEM_CUTOUT -> {
                //更换背景
                launch(Dispatchers.IO) {
                    JumpToCutout(this@EditorHomeFragment).execute()
                }
            }
            FunItemBean.MAIN_ITEM_FILTER -> {
                //滤镜-进入到滤镜处理页面
                launch(Dispatchers.IO) {
                    JumpToFilter(this@EditorHomeFragment, null).execute()
                }
            }
            FunItemBean.MAIN_ITEM_ADJUST -> {
                //调色-进入到调色处理页面
                launch(Dispatchers.IO) {
                    jumpToAdjust()
                }
            }
            FunItemBean.MAIN_ITEM_ADD -> {
                //画中画-进入到画中画处理页面
                launch(Dispatchers.IO) {
                    jumpToAdd()
                }
            }
            FunItemBean.MAIN_ITEM_BLUR -> {
                //背景虚化-进入到背景虚化处理页面
                launch(Dispatchers.IO) {
                    jumpToBlur()
                }
            }
            FunItemBean.MAIN_ITEM_CLIPBOARD -> {
                //拼图-进入到拼图处理的页面
                launch(Dispatchers.IO) {
                    jumpToClipboard(null)
                }
            }
            FunItemBean.MAIN_ITEM_PHOTO_MASK -> {
                //照片蒙版-进入到照片蒙版处理的页面
                launch(Dispatchers.IO) {
                    JumpToPhotoMask(this@EditorHomeFragment).execute()
                }
            }
            FunItemBean.MAIN_ITEM_ATMOSPHERE -> {
                //氛围-进入到氛围处理的页面
                launch(Dispatchers.IO) {
                    jumpToAtmosphere(null)
                }
            }
            FunItemBean.MAIN_ITEM_FRAME -> {
                //边框-进入到边框处理的页面
                launch(Dispatchers.IO) {
                    JumpToFrame(this@EditorHomeFragment).execute()
                }
            }
            FunItemBean.MAIN_ITEM_REMOVE_BRUSH -> {
                //消除笔-进入到消除笔处理的页面
                context?.analysis(
                    com.sysalor.editor.R.string.anal_remove,
                    com.sysalor.editor.R.string.anal_com_editor,
                    com.sysalor.editor.R.string.anal_icon_click
                )
                launch(Dispatchers.IO) {
                    jumpToRemove()
                }
            }
            FunItemBean.MAIN_ITEM_BLEMISH -> {
                launch(Dispatchers.IO) {
                    jumpToBlemish()
                }
            }
            FunItemBean.MAIN_ITEM_CLONE_STAMP -> {
                launch(Dispatchers.IO) {
                    jumpToStamp()
                }
            }
            FunItemBean.MAIN_ITEM_REPLACE_SKY -> {
                //换天空-进入到换天空处理的页面
                context?.analysis(
                    com.sysalor.editor.R.string.anal_replace_sky,
                    com.sysalor.editor.R.string.anal_com_editor,
                    com.sysalor.editor.R.string.anal_icon_click
                )
                launch(Dispatchers.IO) {
                    jumpToRpSky()
                }
            }
            FunItemBean.MAIN_ITEM_GRAFFITI -> {
                //绘图-进入到绘图处理页面
                launch(Dispatchers.IO) {
                    JumpToGraffiti(this@EditorHomeFragment).execute()
                }
            }
            FunItemBean.MAIN_ITEM_MOSAIC -> {
                //马赛克-进入到马赛克处理页面
                launch(Dispatchers.IO) {
                    JumpToMosaic(this@EditorHomeFragment).execute()
                }
            }
        }
    }

    /**
     * Opens the sticker picker, preset with material data when given. fitCenter runs first, so the
     * canvas is centred before a sticker is placed. Each chosen sticker is forwarded to the host's
     * addSticker.
     */
    fun showSticker(data: EditorMaterialJumpData?) {
        editorView?.fitCenter()
        val stickerDialog = if (data != null) {
            EditorStickerDialogFragment.newInstance(data)
        } else {
            EditorStickerDialogFragment.newInstance()
        }
        stickerDialog.addStickerListener {
            this@EditorHomeFragment.switchFragmentInterface?.addSticker(it)
        }
        stickerDialog.show(parentFragmentManager, "stickerDialog")
    }

    /**
     * Runs the function that matches the material passed in the host intent. The extra is removed
     * after dispatch, so a later call, such as after recreation, does not open the function again.
     * A category not listed here is dropped, but its extra is still removed. A serializable of
     * another type is left in place.
     */
    fun getIntentDataJumpToFunction() {
        activity?.let { activity ->
            activity.intent?.getSerializableExtra("MATERIAL_DATA")?.let { serializable ->
                if (serializable is EditorMaterialJumpData) {
                    when (serializable.categoryId) {
                        MaterialCategory.Frame.categoryid, MaterialCategory.COLORFUL_FRAME.categoryid, MaterialCategory.TEMPLATE_FRAME.categoryid -> this@EditorHomeFragment.activity?.let {
                            // Copies the editor's layer at index 0 into the shared input slot that
                            // FrameActivity reads. It is a copy, so the frame screen cannot change
                            // the live layer.
                            BitmapCache.inputBitmap =
                                BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
                            val intent = Intent(context, FrameActivity::class.java)
                            // The material travels on to FrameActivity under the same key, so the
                            // frame screen can preselect it.
                            intent.putExtra("MATERIAL_DATA", serializable)
                            FrameActivity.startActivityForResult(
                                this@EditorHomeFragment,
                                intent,
                                REQUEST_FRAME_IMAGE
                            )
                        }
                        MaterialCategory.Sticker.categoryid -> this@EditorHomeFragment.showSticker(
                            serializable
                        )
                        // Both atmosphere categories share one entry point, with the material
                        // passed on so it can be preselected.
                        MaterialCategory.ATMOSPHERE.categoryid, MaterialCategory.SMART_ATMOSPHERE.categoryid -> launch(Dispatchers.IO) {
                            jumpToAtmosphere(
                                serializable
                            )
                        }
                        MaterialCategory.Filter.categoryid -> launch(Dispatchers.IO) {
                            JumpToFilter(this@EditorHomeFragment, serializable).execute()
                        }
                        // Small and big background materials open the clipboard function with the
                        // material.
                        MaterialCategory.SMALL_BACKGROUND.categoryid, MaterialCategory.BIG_BACKGROUND.categoryid -> launch(Dispatchers.IO) {
                            jumpToClipboard(
                                serializable
                            )
                        }
                        // Template text runs in its own activity. Its result returns as a sticker
                        // in the REQUEST_TEMPLATE_TEXT_IMAGE branch.
                        MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid -> TemplateTextActivity.startActivityForResult(
                            this@EditorHomeFragment,
                            serializable,
                            REQUEST_TEMPLATE_TEXT_IMAGE
                        )
                        // Background materials reuse the cutout function. The material itself is
                        // not forwarded.
                        MaterialCategory.Background.categoryid, MaterialCategory.B3D_BACKGROUND.categoryid, MaterialCategory.HD_BACKGROUND.categoryid -> jumpToFunction(
                            FunItemBean.MAIN_ITEM_CUTOUT
                        )
                    }
                    this@EditorHomeFragment.activity?.intent?.removeExtra("MATERIAL_DATA")
                }
            }
        }
    }

    /**
     * Results that are not OK, such as cancelled ones, are ignored entirely. Most branches push
     * BitmapCache.outputBitmap to the host as a new step with fresh AdjustParams and false as the
     * third argument. A missing output bitmap ends the method without adding a step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Cutout returns a Uri in the result intent rather than a cached bitmap, so the Uri
            // overload of addStepItem is used.
            REQUEST_CUT_OUT_IMAGE -> data?.data?.let {//抠图
                switchFragmentInterface?.addStepItem(it)
            }
            REQUEST_FILTER_IMAGE -> {//滤镜
                //滤镜滤镜处理完成后,将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                // The filter screen adds a step only when it sets add_step to true. A missing
                // extra counts as false, and then the result is read but not recorded.
                if (data?.getBooleanExtra("add_step", false) == true) {
                    switchFragmentInterface?.addStepItem(
                        BitmapCache.outputBitmap!!,
                        AdjustParams(),
                        false
                    )
                }
            }
            REQUEST_ADJUST_IMAGE -> {//调色
                //调色完成后,将Bitmap进行更换操作
                if (ParamsCache.adjustParams == null) return
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, ParamsCache.adjustParams!!)
            }
            REQUEST_ADD_IMAGE -> {//画中画
                //画中画完成后,将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            // Not a finished edit: the gallery's picked Uri starts AddActivity with a copy of the
            // editor's layer at index 0. The final result returns under REQUEST_ADD_IMAGE.
            REQUEST_GALLERY_ADD_IMAGE -> {//在相册选择图片
                data?.data?.let {
                    BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
                    val intent = Intent(context, AddActivity::class.java)
                    intent.data = it
                    AddActivity.startActivityForResult(
                        this@EditorHomeFragment,
                        intent,
                        REQUEST_ADD_IMAGE
                    )
                }
            }
            REQUEST_BLUR_IMAGE -> {//背景虚化
                //背景虚化处理完成后,将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_CLIPBOARD_IMAGE -> {//拼图
                //拼图处理完成后，将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.apply {
                    addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
                }
            }
            REQUEST_PHOTO_MASK_IMAGE -> {//照片蒙版
                //照片蒙版处理完成后，将Bitmap进行更换操作
                //照片蒙版完成之后进行加到栈中就行了
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_ATMOSPHERE_IMAGE -> {//氛围
                //氛围处理完成后，将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_FRAME_IMAGE -> {//边框
                //边框处理完成后，将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_REMOVE_BRUSH_IMAGE -> {//消除笔
                //消除笔处理完成后,将Bitmap进行更换操作
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_BLEMISH_IMAGE -> {//祛瑕疵
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_CLONE_STAMP -> {//仿制图章
                //修复完成之后，保存当前的照片
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_REPLACE_SKY -> {//换天空
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_GRAFFITI -> {//绘图
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_FACE -> {
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            REQUEST_MOSAIC -> {//马赛克
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addStepItem(BitmapCache.outputBitmap!!, AdjustParams(), false)
            }
            // Template text is added to the host as a sticker scaled by the x236 dimension
            // resource, not as a replacement step.
            REQUEST_TEMPLATE_TEXT_IMAGE -> {//模板文字
                if (BitmapCache.outputBitmap == null) return
                switchFragmentInterface?.addSticker(
                    BitmapCache.outputBitmap!!,
                    resources.getDimension(R.dimen.x236)
                )
            }
        }
    }
}
