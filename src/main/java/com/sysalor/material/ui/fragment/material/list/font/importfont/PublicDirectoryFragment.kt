/*
 * Shows the entries of the folder given in the arguments, read by ImportFontViewModel on an IO
 * thread and set into DocumentAdapter on the main thread. Tapping a folder stacks a new instance
 * of this fragment for that path. Tapping any other entry imports it as a font in a coroutine,
 * announces a Font insert, records the result in ResultData and finishes the activity with it.
 */
package com.sysalor.material.ui.fragment.material.list.font.importfont

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.R
import com.sysalor.material.adapter.DocumentAdapter
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.resultData
import com.sysalor.material.viewmodels.font.ImportFontViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.material_fragment_public_directory.*
import kotlinx.coroutines.launch

/**
 * Browses one folder of public storage: a tapped folder opens over this one (back returns here), a
 * tapped font file is imported into the fonts of the material store and handed back as the font
 * list hands back its fonts.
 */
class PublicDirectoryFragment : BaseMaterialFragment(R.layout.material_fragment_public_directory) {
    companion object {
        private const val PATH = "path"

        /**
         * The path travels in the arguments, so a fragment rebuilt by the system still reads it.
         */
        fun newInstance(path: String) = PublicDirectoryFragment().apply {
            arguments = Bundle().apply { putString(PATH, path) }
        }
    }

    private val viewModel: ImportFontViewModel by viewModels()

    private val documentAdapter = DocumentAdapter(null)

    override fun init() {
        // With no path nothing is bound, and the list stays empty.
        val path = requireArguments().getString(PATH) ?: return
        tv_path.text = path
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = documentAdapter
        documentAdapter.setOnItemClickListener { _, _, position ->
            val bean = documentAdapter.getItem(position)
            if (bean.fileType == FileDirectoryBean.FILE_TYPE_FOLDER) openFolder(bean.path) else importFont(bean)
        }
        // The subscription is kept in compositeDisposable; a failed read only shows a toast and
        // leaves the list empty.
        compositeDisposable.add(
            viewModel.getDirectoryFiles(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ documentAdapter.setNewInstance(it.toMutableList()) }, { ToastUtil.longBottom(context, R.string.a092) })
        )
    }

    private fun openFolder(path: String) {
        val fragment = newInstance(path)
        // add keeps this fragment under the new one, and the back stack entry lets Back pop just
        // that one; the slide-out animation plays on the pop.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.material_slide_in, 0, 0, R.anim.material_slide_out)
            .add(R.id.fl_detail_content, fragment, "PublicDirectoryFragment")
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    private fun importFont(bean: FileDirectoryBean) {
        launch {
            val result = viewModel.importFont(bean)
            // A null result means the import failed: only a toast is shown, and the screen stays
            // open.
            if (result == null) {
                ToastUtil.longBottom(context, R.string.a212)
                return@launch
            }
            MaterialCenterLocalDataRepository.getInstance()
                .postMaterialChange(MaterialChangeStatus.InsertStatus(MaterialCategory.Font.categoryid))
            // The result is recorded before resultData builds the activity's answer from
            // ResultData, with needSelect true, and finishes the activity.
            ResultData.addResultData(2, result)
            requireActivity().resultData(true)
        }
    }
}
