/*
 * Shows the user's Photo Lab favorites in a two-column grid and reloads them each time the
 * fragment resumes. onResume empties the repository and the adapter, then builds a Flowable whose
 * source reads the local favorites on the io scheduler and delivers them on the main thread. The
 * subscribe consumer keeps the Subscription in pendingRequest and pulls one list. After that, only
 * the adapter's load-more listener pulls more. Delivered lists go to successFavoriteList and
 * failures go to fetchError. An item click publishes the whole list and the clicked position
 * through the activity-scoped PhotoLabViewModel.
 */
package com.sysalor.quickart.ui.fragment.photolab

import android.util.Log
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalor.quickart.adapter.photolab.PhotoLabFavoritesAdapter
import com.sysalor.quickart.bean.PhotoLabResourceEntity
import com.sysalor.quickart.repositorys.PhotoLabRepository
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.view.BaseQuickLoadMoreView
import com.sysalor.quickart.viewmodel.PhotoLabViewModel
import com.sysalor.quickart.widget.decoration.GridSpacingItemDecoration
import com.sysalor.quickarte.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_photo_lab_favorites.*
import org.reactivestreams.Subscription

class PhotoLabFavoritesFragment : BaseFragment(R.layout.fragment_photo_lab_favorites) {
    /**
     * Upstream handle that load-more uses to pull the next list; the subscribe consumer sets it
     * and complete clears it.
     */
    private var pendingRequest: Subscription? = null
    private var hasResumed = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val viewModel by  activityViewModels<PhotoLabViewModel>()

    lateinit var adapter: PhotoLabFavoritesAdapter

    override fun init() {
        adapter = PhotoLabFavoritesAdapter(R.layout.rv_item_photo_lab_favorites,null)

        adapter.loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)
        adapter.loadMoreModule.isEnableLoadMore

        rv_photo_lab_effects.layoutManager = GridLayoutManager(context,2)
        val widthSpacing = resources.getDimension(R.dimen.x8).toInt()
        rv_photo_lab_effects.addItemDecoration(GridSpacingItemDecoration(2, widthSpacing, true))
        rv_photo_lab_effects.adapter = adapter

        // Sets the full list and the index before mSubscribe, so anything observing mSubscribe
        // finds data and mIndex already filled in.
        adapter.setOnItemClickListener { _, view, position ->
            viewModel.data.value = adapter.data
            viewModel.mIndex.value = position
            viewModel.mSubscribe.value = true
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Only lists that are requested are delivered: onSubscribe requests the first one.
            // Requests are ignored once the stream completes and pendingRequest is cleared.
            pendingRequest?.request(1)
        }
    }

    private fun successFavoriteList(photoLabResourceEntities: MutableList<PhotoLabResourceEntity>) {
        // The first list after onResume lands in an empty adapter and replaces its contents; any
        // later list from load-more is appended.
        if(adapter.data.isEmpty()){
            adapter.setNewInstance(photoLabResourceEntities)
        } else {
            adapter.addData(photoLabResourceEntities)
        }
        // The load-more footer follows the repository's flag, not the size of the list just added.
        adapter.checkLoadMoreState(PhotoLabRepository.getInstance().isMoreFavoritesState())
        view?.let {
            iv_loading.setVisibility(View.GONE)
            tv_loading.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("getPhotoLabFavoriteList","onResume")
        hasResumed = true
        // Clearing the repository and the adapter first makes every resume rebuild the list from
        // nothing, so the first delivered list goes through setNewInstance.
        PhotoLabRepository.getInstance().clear()
        adapter.setNewInstance(null)
        // BUFFER keeps any emitted list that has not been requested yet instead of dropping it.
        val flowable = Flowable.create(favoritesSource, BackpressureStrategy.BUFFER)
        disposables.add(flowable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(next,error,complete,subscribe))

    }

    /**
     * Reads the local favorites once, emits them as one list and completes, so load-more never
     * receives a second list from this source.
     */
    private fun getFavoriteContentAndSuccess(subscriber: FlowableEmitter<MutableList<PhotoLabResourceEntity>>) {
        val localFavoriteResources =  PhotoLabRepository.getInstance().getLocalFavoriteResources(activity)
        Log.d("getPhotoLabFavoriteList","mapList localFavoriteResources")
        subscriber.onNext(localFavoriteResources)
        subscriber.onComplete()
    }

    private val favoritesSource = FlowableOnSubscribe<MutableList<PhotoLabResourceEntity>> {
        getFavoriteContentAndSuccess(it)
    }
    private val next = Consumer<MutableList<PhotoLabResourceEntity>> { successFavoriteList(it) }

    private val error = Consumer<Throwable> { fetchError() }

    private val complete = Action { pendingRequest = null }

    private val subscribe = Consumer<Subscription> {
        pendingRequest = it
        it.request(1)
    }

    private fun fetchError(){
        if (activity == null || activity?.isFinishing == true)
            return
        // The error image and text appear only when nothing is loaded; an existing list stays on
        // screen.
        if (adapter.data.isNullOrEmpty()){
            iv_loading?.setVisibility(View.VISIBLE)
            tv_loading?.visibility = View.VISIBLE
            tv_loading?.setText(R.string.ah_oh_something_went_wrong)
            iv_loading?.setImageResource(R.drawable.ic_photo_lab_sorry)
        }
        adapter.checkLoadMoreState(false)
    }

}
