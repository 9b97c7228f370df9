package com.sysalor.quickart.init

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`

/**
 * Starts ARouter and hands it the app's route groups. ARouter finds the route tables that its
 * annotation processor writes by scanning the app's dex files; here the tables are written by hand
 * (com.alibaba.android.arouter.routes) and registered through ARouter.addRouteGroup.
 */
class RouterInit : Initializer {
    override fun init(context: Context) {
        ARouter.init(context.applicationContext as Application)
        val groups = HashMap<String, Class<out IRouteGroup>>()
        `ARouter$$Root$$app`().loadInto(groups)
        for (group in groups.values) {
            ARouter.getInstance().addRouteGroup(group.getDeclaredConstructor().newInstance())
        }
    }
}
