package com.sysalor.quickart.viewmodel.materialcenter

import androidx.lifecycle.ViewModel
import com.sysalor.quickart.util.MaterialUtil
import java.io.File

/** The material manager's view model. */
class MaterialManagementViewModel : ViewModel() {
    /** Whether a downloaded material's folder still holds its record. */
    fun isMaterialExist(id: String, materialType: String): Boolean =
        File(MaterialUtil.getMaterialDir(id, materialType), "data.txt").exists()
}
