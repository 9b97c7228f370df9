/*
 * Searches an online picture service for the one picture type fixed at construction and downloads
 * a chosen picture into the app cache. Both calls return Observables passed through io2main. The
 * factory lets ViewModelProvider build the model with that type argument.
 */
package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.App
import com.sysalor.quickart.api.OnlineSearchApi
import com.sysalor.quickart.api.QuickArtApi
import com.sysalor.quickart.bean.PixaBayImageDataBean
import com.sysalor.quickart.utils.io2main
import io.reactivex.Observable
import java.io.File

/** The gallery's online tab: searches pictures of one type (photo, illustration) and fetches one. */
class OnlineSearchViewModel(private val imageType: String) : ViewModel() {
    /**
     * The API client is created once per view model and reused for every search.
     */
    private val api = RetrofitClient.getInstance().create(OnlineSearchApi::class.java)

    fun getPixaBayImages(keyword: String, page: Int): Observable<PixaBayImageDataBean> =
        api.search(keyword, imageType, page).compose(io2main())

    /** Fetches the picture into the app's cache; gives its path. */
    fun download(url: String, name: String): Observable<String> {
        // Makes the "online" cache folder if it is not there. The file is always named name plus
        // ".jpg".
        val folder = File(App.getApp().cacheDir, "online").apply { mkdirs() }
        return QuickArtApi.downloadFileAsync(url, folder.absolutePath, "$name.jpg").compose(io2main())
    }
}

class OnlineSearchViewModelFactory(private val imageType: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OnlineSearchViewModel(imageType) as T
}
