/*
 * Hosts DirectoryFontListFragment as a child in its content container and adds a back icon that
 * triggers the activity's back handling.
 */
package com.sysalor.material.ui.fragment.material.list.font.importfont

import com.sysalor.material.R
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import kotlinx.android.synthetic.main.material_fragment_import_typeface_main.*

class ImportFontMainFragment : BaseMaterialFragment(R.layout.material_fragment_import_typeface_main) {
    companion object {
        fun newInstance(): ImportFontMainFragment = ImportFontMainFragment()
    }

    private var mainFragment: DirectoryFontListFragment? = null

    override fun init() {
        iv_back.setOnClickListener { activity?.onBackPressed() }

        // The child is placed in this fragment's own container through childFragmentManager.
        mainFragment = DirectoryFontListFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_import_main_content, mainFragment!!)
            .commit()
    }

    // Returns false until init has created the child, and after that returns whatever the child
    // returns.
    fun onBackPressed() = mainFragment?.onBackPressed() == true
}
