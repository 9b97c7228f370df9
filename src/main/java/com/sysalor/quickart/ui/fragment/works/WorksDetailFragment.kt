/*
 * Shows the works images shared through the activity's WorksViewModel in a horizontal ViewPager2,
 * starting at the page given in the arguments. The bottom actions share, set as wallpaper, open in
 * a gallery app, show info for, or delete the current image. The currentPosition LiveData drives
 * the "n/total" title and closes the screen once the list is empty. Every removal also writes a
 * new random string to viewModel.viewMode so other observers refresh. A failed delete keeps its
 * uri in pendingDeleteUri, and onActivityResult finishes that delete; onResume drops an image the
 * external viewer removed.
 */
package com.sysalor.quickart.ui.fragment.works

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.androidQRecoverableSecurity
import com.sysalor.common.ui.dialog.ExitDialog
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.delete
import com.sysalor.common.util.uriIsExists
import com.sysalor.quickart.adapter.WorksDetailAdapter
import com.sysalor.quickart.ui.activity.WorksInfoActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.dialog.BottomShareDialog
import com.sysalor.quickart.viewmodels.WorksViewModel
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.fragment_works_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.UUID

class WorksDetailFragment : BaseFragment(R.layout.fragment_works_detail), View.OnClickListener {

    /**
     * Built in init over viewModel.worksImages.value, so click handlers and observers rely on init
     * having run first.
     */
    lateinit var worksDetailAdapter: WorksDetailAdapter
    private val viewModel by activityViewModels<WorksViewModel>()

    /**
     * Image last handed to an external viewer; onResume checks it once and then clears it.
     */
    private var currentImage: GalleryImage? = null

    /**
     * Index of the shown page; the observer turns position 2 with 5 items into the title "3/5".
     */
    private val currentPosition = MutableLiveData<Int>()
    /**
     * Uri whose delete threw, kept until the permission result comes back with deleteRequestCode.
     */
    private var pendingDeleteUri: Uri? = null
    private val deleteRequestCode = 1002

    override fun init() {
        context?.let { context ->
            context.analysis(
                R.string.anal_work_reveal,
                R.string.anal_page_start
            )
        }

        //设置是否可以进行滑动
        viewpager2?.isUserInputEnabled = false
        // Falls back to 0 when there are no arguments or the key is missing.
        val position = arguments?.getInt("image_position", 0) ?: 0
        currentPosition.value = position
        worksDetailAdapter = WorksDetailAdapter(
            R.layout.layout_works_detail_image_item, viewModel.worksImages.value
        )
        viewpager2?.adapter = worksDetailAdapter
        viewpager2?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping stays off until after the delayed jump, so a user swipe cannot race the initial
        // positioning.
        launch {
            //延迟100ms后再定位到指定页
            delay(100)
            viewpager2?.setCurrentItem(position, false)
            //延迟结束之后再设置是否可以进行滑动
            viewpager2?.isUserInputEnabled = true
        }

        // Runs on each page change and after each removal; an adapter left with no items backs out
        // of the screen.
        currentPosition.observe(this, Observer {
            tv_title.text = "${it + 1}/${worksDetailAdapter.data.size}"
            if (worksDetailAdapter.data.size == 0) {
                activity?.onBackPressed()
            }
        })
        // Feeds swipes into currentPosition so the title follows the visible page.
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition.value = position
            }
        })
        ll_share.setOnClickListener(this)
        ll_delete.setOnClickListener(this)
        ll_desktop.setOnClickListener(this)
        ll_photo_folder.setOnClickListener(this)
        iv_info.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    /**
     * Finishes a delete that first needed user consent; it acts only on RESULT_OK with the
     * matching request code and removes the page currently shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == deleteRequestCode) {
            pendingDeleteUri?.let {
                delete(requireContext(), it)
                worksDetailAdapter.remove(viewpager2.currentItem)
                worksDetailAdapter.notifyDataSetChanged()
                // Each change writes a new random value to viewMode so its observers know the
                // list was modified.
                viewModel.viewMode.value = UUID.randomUUID().toString()
                // Re-emitting the position refreshes the title against the shorter list and
                // triggers the empty-list exit.
                currentPosition.value = viewpager2.currentItem
            }
        }
    }


    override fun onClick(v: View?) {
        // Ignores a click that comes within 100 ms of the previous one.
        if (ClickUtil.isFastDoubleClick(100)) {
            return
        }
        when (v?.id) {
            R.id.iv_back -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_work_reveal,
                        R.string.anal_back,
                        R.string.anal_click
                    )
                }

                activity?.onBackPressed()
            }
            R.id.iv_info -> {
                val baseActivity = (activity as BaseActivity)
                // The cast assumes every adapter item is a GalleryImage, as the other actions also
                // do.
                val image = worksDetailAdapter.getItem(viewpager2.currentItem) as GalleryImage
                val intent = Intent(baseActivity, WorksInfoActivity::class.java)
                // Passes on the hosting BaseActivity's clickPosition together with the image
                // itself.
                intent.putExtra("intent_click_position", baseActivity.clickPosition)
                intent.putExtra("intent_bundle_image", image)
                baseActivity.startActivity(intent)
            }
            R.id.ll_share -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_work_reveal,
                        R.string.anal_share,
                        R.string.anal_click
                    )
                }
                // Shares only the current image, wrapped in a one-item list to match the dialog's
                // list parameter.
                BottomShareDialog.showShareDialog(
                    childFragmentManager,
                    arrayListOf(worksDetailAdapter.getItem(viewpager2.currentItem) as GalleryImage),
                    9911,
                    "image/*",
                    getString(R.string.app_share)
                )
            }
            R.id.ll_desktop -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_work_reveal,
                        R.string.anal_set_wallpaper,
                        R.string.anal_click
                    )
                }
                val activity = activity
                val uri = (worksDetailAdapter.getItem(viewpager2.currentItem) as GalleryImage).uri
                // ATTACH_DATA lets the user pick an app that can use the image, such as a
                // wallpaper setter; the read grant lets that app open the uri.
                val intent = Intent("android.intent.action.ATTACH_DATA")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra("mimeType", "image/*")
                intent.data = uri
                try {
                    // The resolveActivity check skips the launch when no app handles the intent,
                    // and the catch covers any launch failure.
                    if (intent.resolveActivity(activity!!.packageManager) != null) {
                        activity.startActivityForResult(intent, 112)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.ll_photo_folder -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_work_reveal,
                        R.string.anal_photo_folder,
                        R.string.anal_click
                    )
                }
                // Stored so onResume can check, after returning from the viewer, whether the image
                // still exists.
                val image = worksDetailAdapter.getItem(viewpager2.currentItem) as GalleryImage?
                currentImage = image
                val uri = image?.uri
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // NEW_TASK opens the viewer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(uri, "image/*");
                startActivity(intent)
            }

            R.id.ll_delete -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_work_reveal,
                        R.string.anal_delete,
                        R.string.anal_click
                    )
                }
                // Nothing is deleted until the user confirms in this dialog.
                val exitDialog = ExitDialog.newInstance(getString(R.string.works_4))
                exitDialog.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The uri is read on confirmation, so it belongs to the page shown at that
                        // moment.
                        val uri = (worksDetailAdapter.getItem(viewpager2.currentItem) as GalleryImage).uri
                        try {
                            // A false result leaves the list unchanged; only a successful delete
                            // removes the page and notifies observers.
                            if(delete(requireContext(), uri)){
                                worksDetailAdapter.remove(viewpager2.currentItem)
                                worksDetailAdapter.notifyDataSetChanged()
                                viewModel.viewMode.value = UUID.randomUUID().toString()
                                currentPosition.value = viewpager2.currentItem
                            }
                        } catch (e: Exception) {
                            // On failure the uri is saved and the exception is passed on with
                            // deleteRequestCode, so onActivityResult can retry this delete.
                            pendingDeleteUri = uri
                            this@WorksDetailFragment.androidQRecoverableSecurity(e, deleteRequestCode)
                        }
                    }

                })
                exitDialog.show(childFragmentManager, "exitDialog")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //回到页面时检查打开过的图片是否仍然存在，不存在则从列表移除
        launch {
            currentImage?.let {
                // The existence check runs on the IO dispatcher, and the UI updates below run back
                // on the coroutine's own context.
                val exists = withContext(Dispatchers.IO) {
                    it.uri.uriIsExists(requireContext())
                }
                if (!exists) {
                    // Removes by item rather than by index, because the pager may show a different
                    // page than the one opened.
                    worksDetailAdapter.remove(it)
                    viewModel.viewMode.value = UUID.randomUUID().toString()
                    currentPosition.value = viewpager2.currentItem
                }
                // Cleared in every case, so each opened image is checked only once.
                currentImage = null
            }
        }
    }
}
