/*
 * Supplies crop-screen state: a list of fourteen aspect-ratio choices built once per ViewModel
 * instance, and a suspending save that writes a bitmap to a path on the IO dispatcher.
 * Construction first requires the application holder, and the caller of saveBitmap suspends until
 * the write returns.
 */
package com.sysalor.quickart.viewmodels.edit

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel

import com.sysalor.quickart.App
import com.sysalor.common.util.BitmapUtil
import com.sysalor.quickart.bean.AspectRatio
import com.sysalor.quickarte.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class CropViewModel : ViewModel() {

    /**
     * Init blocks and property initializers run top to bottom, so this check precedes
     * aspectRatios; the !! throws NullPointerException when getApp returns null, failing
     * construction.
     */
    init {
        // the shared holder must be set up before the ratios are built
        App.getApp()!!
    }

    /**
     * Each instance gets its own mutable ArrayList whose positions follow the add order: index 0
     * is the zero entry, index 1 Free.
     */
    val aspectRatios = run {
        val data = ArrayList<AspectRatio>()
        // Only entry with 0f by 0f, and it passes the same drawable in both icon slots, where
        // every other entry passes a separate _select_ drawable last.
        data.add(
            AspectRatio(
                "原始比例",
                0f,
                0f,
                R.drawable.ic_aspect_ratio_recovery_en,
                R.drawable.ic_aspect_ratio_recovery_en
            )
        )
        // Uses 100f by 100f and is the only entry created with isSelect = true, so it starts
        // selected.
        data.add(
            AspectRatio(
                "Free",
                100f,
                100f,
                R.drawable.ic_aspect_ratio_free,
                R.drawable.ic_aspect_ratio_select_free
            ).apply { isSelect = true })

        // The floats repeat the label's numbers in order, e.g. "4:5" gives 4f then 5f; mirrored
        // pairs such as 4:3 and 3:4 are distinct entries.
        data.add(
            AspectRatio(
                "1:1",
                1f,
                1f,
                R.drawable.ic_aspect_ratio_1_1,
                R.drawable.ic_aspect_ratio_select_1_1
            )
        )
        data.add(
            AspectRatio(
                "4:5",
                4f,
                5f,
                R.drawable.ic_aspect_ratio_4_5,
                R.drawable.ic_aspect_ratio_select_4_5
            )
        )
        data.add(
            AspectRatio(
                "4:3",
                4f,
                3f,
                R.drawable.ic_aspect_ratio_4_3,
                R.drawable.ic_aspect_ratio_select_4_3
            )
        )
        data.add(
            AspectRatio(
                "2:1",
                2f,
                1f,
                R.drawable.ic_aspect_ratio_2_1,
                R.drawable.ic_aspect_ratio_select_2_1
            )
        )
        data.add(
            AspectRatio(
                "11:6",
                11f,
                6f,
                R.drawable.ic_aspect_ratio_11_6,
                R.drawable.ic_aspect_ratio_select_11_6
            )
        )
        data.add(
            AspectRatio(
                "1:2",
                1f,
                2f,
                R.drawable.ic_aspect_ratio_1_2,
                R.drawable.ic_aspect_ratio_select_1_2
            )
        )
        data.add(
            AspectRatio(
                "2:3",
                2f,
                3f,
                R.drawable.ic_aspect_ratio_2_3,
                R.drawable.ic_aspect_ratio_select_2_3
            )
        )
        data.add(
            AspectRatio(
                "3:2",
                3f,
                2f,
                R.drawable.ic_aspect_ratio_3_2,
                R.drawable.ic_aspect_ratio_select_3_2
            )
        )
        data.add(
            AspectRatio(
                "3:4",
                3f,
                4f,
                R.drawable.ic_aspect_ratio_3_4,
                R.drawable.ic_aspect_ratio_select_3_4
            )
        )
        data.add(
            AspectRatio(
                "5:4",
                5f,
                4f,
                R.drawable.ic_aspect_ratio_5_4,
                R.drawable.ic_aspect_ratio_select_5_4
            )
        )
        data.add(
            AspectRatio(
                "9:16",
                9f,
                16f,
                R.drawable.ic_aspect_ratio_9_16,
                R.drawable.ic_aspect_ratio_select_9_16
            )
        )
        data.add(
            AspectRatio(
                "16:9",
                16f,
                9f,
                R.drawable.ic_aspect_ratio_16_9,
                R.drawable.ic_aspect_ratio_select_16_9
            )
        )
        data
    }

    /**
     * 保存图片
     */
    suspend fun saveBitmap(bitmap: Bitmap, path: String) {
        // Moves the blocking write to the IO pool and suspends the caller until it ends, so a
        // main-thread caller is not stalled.
        withContext(Dispatchers.IO) {
            Timber.tag("Crop").w("保存开始")
            BitmapUtil.saveBitmap(bitmap, path)
            // Reached only after BitmapUtil.saveBitmap returns; if it throws, the exception
            // reaches the caller and this log is skipped.
            Timber.tag("Crop").w("保存成功")
        }
    }

}
