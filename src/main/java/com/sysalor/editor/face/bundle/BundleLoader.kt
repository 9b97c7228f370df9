/*
 * Loads effect bundles on pool threads and keeps their handles in a shared array: slot 0 for the
 * face bundle, 1 for hair, 2 for stickers. init starts two independent loads, and each sets
 * Statue.loaded to true only when both face and hair handles are nonzero. destroyHandles zeroes
 * all of them. addTask hands work to a worker thread that waits on lock.
 */
package com.sysalor.editor.face.bundle

import android.content.Context
import com.sysalor.editor.EditorLib
import com.sysalor.editor.face.renderer.Statue
import com.sysalor.common.util.ThreadPoolUtil
import java.util.Arrays
import java.util.LinkedList

object BundleLoader {
    internal var lock = Object()
    internal var tasks = LinkedList<Runnable>()
    var beautyHandles = IntArray(3)
    private var beautyFaceHandle = 0
    private var beautyHairHandle = 0
    private var stickerLoading = false

    fun addTask(runnable: Runnable) {
        synchronized(lock) {
            // push puts the task at the head, so the worker's pop takes the newest one; notify
            // wakes that waiting worker.
            tasks.push(runnable)
            lock.notify()
        }
    }

    fun destroyHandles() {
        beautyFaceHandle = 0
        beautyHairHandle = 0
        Arrays.fill(beautyHandles, 0)
    }

    private fun loadBundle(context: Context, path: String): Int {
        return 0
    }

    fun init() {
        val context: Context = EditorLib.getContext()
        ThreadPoolUtil.execute {
            val faceHandle = loadBundle(context, "graphics/face_beautification.bundle")
            // Both loads write under the same monitor, so whichever finishes second sees the
            // other's handle when computing loaded.
            synchronized(this) {
                beautyFaceHandle = faceHandle
                beautyHandles[0] = beautyFaceHandle
                Statue.loaded = beautyFaceHandle!=0 && beautyHairHandle!=0
            }
        }
        ThreadPoolUtil.execute {
            val hairHandle = loadBundle(context, "effect/hair_seg/hair_gradient.bundle")
            synchronized(this) {
                beautyHairHandle = hairHandle
                beautyHandles[1] = beautyHairHandle
                Statue.loaded = beautyFaceHandle!=0 && beautyHairHandle!=0
            }
        }
    }

    fun loadStickerBundle(context: Context, bundlePath: String) {
        if (stickerLoading) return
        stickerLoading = true

        beautyHandles[2] = 0
        stickerLoading = false
    }
}
