/*
 * Opens the material center's screens for other modules through the routed navigation service, and
 * keeps no state of its own. The three navigation overloads differ only in the host: a plain
 * Context starts the center with no result, while an Activity or a Fragment starts it with a
 * request code. The detail page takes the database bean, so navigationDetail converts the
 * component bean with a Gson round trip first. The report dialog is looked up by its ARouter path
 * and shown on the given FragmentManager.
 */
package com.sysalor.material.service.impl

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.component.bean.material.MaterialPackageBean
import com.sysalor.component.service.material.MaterialResult
import com.sysalor.component.service.material.service.MCNavigationService
import com.sysalor.material.ui.activity.MaterialCenterActivity
import com.sysalor.material.ui.activity.MaterialDetailActivity
import com.google.gson.Gson

@Route(name = "素材中心服务", path = "/material/navigationService")
class MaterialCenterImpl : MCNavigationService {

    /**
     * 素材中心跳转
     * @param context Context
     * @param materialResult MaterialResult
     */
    override fun navigation(context: Context, materialResult: MaterialResult) {
        // A plain start with no request code, so no result comes back to the caller.
        MaterialCenterActivity.startActivity(context, materialResult)
    }

    override fun init(context: Context?) {

    }

    /**
     * 跳转到素材中心详情页面
     * @param context Activity
     * @param materialPackageBean MaterialPackageBean
     */
    override fun navigationDetail(
        context: Activity,
        materialPackageBean: MaterialPackageBean
    ) {
        //转成db的MaterialPackageBean
        val json = Gson().toJson(materialPackageBean)
        // Fields are matched by name between the two bean classes; any field the database bean
        // lacks is dropped.
        val bean = Gson().fromJson(
            json,
            com.sysalor.material.bean.db.MaterialPackageBean::class.java
        )
        MaterialDetailActivity.startActivity(context, bean)
    }

    /**
     * If navigation() returns null or an object that is not a DialogFragment, the as? cast yields
     * null and no dialog is shown.
     */
    override fun showReportDialog(
        fragmentManager: FragmentManager,
        themeId: String
    ) {
        (ARouter.getInstance().build("/dialog/report")
            .withString("themeId", themeId)
            .navigation() as? DialogFragment)?.show(
            fragmentManager, "reportDialog"
        )
    }

    /**
     * 素材中心跳转，通过activity跳转素材中心
     * @param context Activity
     * @param materialResult MaterialResult
     */
    override fun navigation(
        context: Activity,
        materialResult: MaterialResult,
        requestCode: Int
    ) {
        // The result returns to this activity's onActivityResult under requestCode.
        MaterialCenterActivity.startActivityForResult(context, materialResult, requestCode)
    }

    /**
     * 素材中心跳转，通过fragment跳转素材中心
     * @param context Fragment
     * @param materialResult MaterialResult
     */
    override fun navigation(
        context: Fragment,
        materialResult: MaterialResult,
        requestCode: Int
    ) {
        // Started from the fragment, so the result is delivered to the fragment rather than to its
        // activity.
        MaterialCenterActivity.startActivityForResult(context, materialResult, requestCode)
    }
}
