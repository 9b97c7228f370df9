/*
 * Shows the images picked so far as a horizontal strip. Its data comes from the activity-scoped
 * GalleryViewModel2, so the list is shared with other fragments of the same activity. The
 * imageList LiveData drives the adapter. The delete button asks the view model to remove the
 * image, and the shorter list comes back through the same observer. Rows can be dragged and
 * swiped. Tips show as the empty view until a non-empty list arrives.
 */
package com.sysalor.gallery.ui.fragment

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.gallery.R
import com.sysalor.gallery.adapter.SelectImageAdapter
import com.sysalor.gallery.bean.ImageBean
import com.sysalor.gallery.ui.base.BaseFragment
import com.sysalor.gallery.viewmodel.GalleryViewModel2
import java.util.ArrayList
import kotlinx.android.synthetic.main.gallery_fragment_select_image.*

class SelectImageFragment : BaseFragment() {

    private val viewModel by activityViewModels<GalleryViewModel2>()

    private var imageAdapter: SelectImageAdapter? = null

    override fun getLayoutId(): Int = R.layout.gallery_fragment_select_image

    override fun initView(rootView: View) {
        imageAdapter = SelectImageAdapter(R.layout.gallery_rv_item_select_image, ArrayList())
        //开启拖拽功能
        imageAdapter?.draggableModule?.isDragEnabled = true

        //开启滑动功能
        imageAdapter?.draggableModule?.isSwipeEnabled = true

        // Child clicks on iv_delete reach the listener below only after its id is registered here.
        imageAdapter?.addChildClickViewIds(R.id.iv_delete)
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // The adapter is not changed directly; it updates when imageList emits again.
                    viewModel.removeImage(adapter.getItem(position) as ImageBean)
                }
                else -> {
                }
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recycler_view.adapter = imageAdapter
        imageAdapter?.setEmptyView(R.layout.gallery_layout_select_image_drag_tips)

        viewModel.imageList.observe(viewLifecycleOwner, {
            if (!it.isNullOrEmpty()) {
                // Nothing here sets isUseEmpty back to true, so a later empty list shows no tips.
                imageAdapter?.isUseEmpty = false
            }
            imageAdapter?.setList(it)
        })

    }

    override fun loadData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
