package com.sysalor.quickart.init

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`

/**
 * Starts ARouter with the route groups loaded. ARouter finds the route tables that its annotation
 * processor writes by scanning the app's dex files; here the app's tables are written by hand
 * (com.alibaba.android.arouter.routes) and, with ARouter's own table (its interceptor service),
 * registered through LogisticsCenter.addRouteGroupDynamic before ARouter.init looks them up.
 */
class RouterInit : Initializer {
    override fun init(context: Context) {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        `ARouter$$Root$$arouterapi`().loadInto(groups)
        `ARouter$$Root$$app`().loadInto(groups)
        for ((name, group) in groups) {
            LogisticsCenter.addRouteGroupDynamic(name, group.getDeclaredConstructor().newInstance())
        }
        ARouter.init(context.applicationContext as Application)
    }
}
