/*
 * Scans the MediaStore image table in one private query loop. That loop filters rows by MIME type,
 * excluded path prefixes and folder names, and hands each matching row to a callback that decides
 * whether reading goes on. getFolders drives the loop over every picture to tally folders;
 * getImages drives it to skip earlier pages and collect one page. The Observable wrappers put off
 * getImages until subscription. Nothing is cached, so each call queries afresh.
 */
package com.sysalor.quickart.repositories.gallery

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.sysalor.common.bean.GalleryFolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.App
import com.sysalor.quickarte.R

import io.reactivex.Observable

/**
 * The device's pictures, read from MediaStore: the folders (buckets) that hold them, and the
 * pictures of one or more folders a page at a time, newest first.
 *
 * A folder name is the picture's relative path ("DCIM/quickArt/Materials/") or its bucket's name;
 * an empty name stands for all folders.
 */
class GalleryRepository private constructor(private val context: () -> Context) {

    companion object {
        /**
         * Java sees this getter as sharedInstance(), so it doesn't clash with the getInstance()
         * function below.
         */
        @get:JvmName("sharedInstance")
        val instance: GalleryRepository by lazy { GalleryRepository { App.getContext() } }

        @JvmStatic
        fun getInstance(): GalleryRepository = instance

        @JvmField
        val mimeTypes = arrayOf("image/jpeg", "image/png", "image/webp", "image/bmp")

        /**
         * Newest modified first; getFolders relies on this to take each folder's cover from its
         * first row.
         */
        const val defaultSort = MediaStore.Images.Media.DATE_MODIFIED + " DESC"

        private val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_MODIFIED
        )
    }

    /**
     * The folders holding pictures, each with its count and newest picture; first all pictures,
     * named as the album tab names them, with the empty path that stands for all folders.
     */
    fun getFolders(): ArrayList<GalleryFolder> {
        // The empty relativePath matches the empty folder name that query treats as no folder
        // filter.
        val all = GalleryFolder(context().getString(R.string.all_picture)).apply { relativePath = "" }
        val folders = LinkedHashMap<String, GalleryFolder>()
        query(null, mimeTypes, emptyList(), defaultSort) { cursor, image ->
            if (all.count == 0) all.uri = image.uri
            all.count = all.count + 1
            // Rows without a bucket id are grouped together under the "" key.
            val bucketId = cursor.string(MediaStore.Images.Media.BUCKET_ID) ?: ""
            // The folder is created on its first, newest, row, which supplies its name, path and
            // cover.
            val folder = folders.getOrPut(bucketId) {
                GalleryFolder(cursor.string(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ?: "").apply {
                    this.bucketId = bucketId
                    relativePath = cursor.string(MediaStore.Images.Media.RELATIVE_PATH)
                    uri = image.uri
                }
            }
            folder.count = folder.count + 1
            true
        }
        return ArrayList<GalleryFolder>().apply {
            // With no pictures the result is empty, without an "all" entry.
            if (all.count > 0) add(all)
            addAll(folders.values)
        }
    }

    /** One page (from 0) of the pictures of one or more folders, newest first by default. */
    fun getImages(
        folderNames: Array<String>?,
        mimeTypes: Array<String> = GalleryRepository.mimeTypes,
        excludedPaths: List<String> = emptyList(),
        pageSize: Int,
        pageNo: Int,
        sort: String = defaultSort
    ): ArrayList<GalleryImage> {
        val images = ArrayList<GalleryImage>()
        // Counts only rows that pass the filters; for example, page 2 of size 30 skips 60 matching
        // rows.
        var skip = pageNo * pageSize
        query(folderNames, mimeTypes, excludedPaths, sort) { _, image ->
            if (skip > 0) {
                skip--
            } else {
                images.add(image)
            }
            // Returning false once the page is full stops the cursor early.
            images.size < pageSize
        }
        return images
    }

    /**
     * A folderName of "" reads every folder.
     */
    fun getGalleryImageList(folderName: String, pageNo: Int, pageSize: Int): Observable<MutableList<GalleryImage>> =
        Observable.fromCallable { getImages(arrayOf(folderName), pageSize = pageSize, pageNo = pageNo) }

    fun getAppImagesByFolderName(folderName: String, pageNo: Int, pageSize: Int): Observable<MutableList<GalleryImage>> =
        getGalleryImageList(folderName, pageNo, pageSize)

    fun getAppImagesByFolderName(
        folderNames: Array<String>,
        pageNo: Int,
        pageSize: Int,
        sort: String
    ): Observable<List<GalleryImage>> =
        Observable.fromCallable { getImages(folderNames, pageSize = pageSize, pageNo = pageNo, sort = sort) }

    /** Reads the pictures in order; [each] answers whether to go on. */
    private fun query(
        folderNames: Array<String>?,
        mimeTypes: Array<String>,
        excludedPaths: List<String>,
        sort: String,
        each: (Cursor, GalleryImage) -> Boolean
    ) {
        // Empty names are dropped, so null or [""] means no folder filter.
        val folders = folderNames?.filter { it.isNotEmpty() }.orEmpty()
        // No selection is passed, so all filtering happens in the loop below. A null cursor leaves
        // every caller with an empty result.
        val cursor = context().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort
        ) ?: return
        cursor.use {
            while (it.moveToNext()) {
                val mime = it.string(MediaStore.Images.Media.MIME_TYPE)
                val relativePath = it.string(MediaStore.Images.Media.RELATIVE_PATH) ?: ""
                val bucket = it.string(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ?: ""
                // A row with a null MIME type is also skipped.
                if (mime !in mimeTypes) continue
                if (excludedPaths.any { path -> relativePath.startsWith(path, ignoreCase = true) }) continue
                // A name matches either the exact relative path, trailing slash included, or the
                // bucket's display name.
                if (folders.isNotEmpty() && folders.none { name -> name == relativePath || name == bucket }) continue
                if (!each(it, image(it, bucket, mime))) break
            }
        }
    }

    private fun image(cursor: Cursor, bucket: String, mime: String?): GalleryImage {
        // _ID must be in the projection; getColumnIndexOrThrow throws otherwise.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
        return GalleryImage().apply {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            name = cursor.string(MediaStore.Images.Media.DISPLAY_NAME)
            folder = bucket
            type = mime
            size = cursor.long(MediaStore.Images.Media.SIZE)
            // A missing or NULL size column reads as 0.
            width = cursor.long(MediaStore.Images.Media.WIDTH).toInt()
            height = cursor.long(MediaStore.Images.Media.HEIGHT).toInt()
            date = cursor.long(MediaStore.Images.Media.DATE_MODIFIED)
        }
    }

    private fun Cursor.string(column: String): String? {
        val index = getColumnIndex(column)
        // An absent column and a SQL NULL both give null.
        return if (index < 0 || isNull(index)) null else getString(index)
    }

    private fun Cursor.long(column: String): Long {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) 0L else getLong(index)
    }
}
