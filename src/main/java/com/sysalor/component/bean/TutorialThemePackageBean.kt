package com.sysalor.component.bean

/**
 * One tutorial package of the resource server's list: its id is the package type that a tool asks
 * for (e.g. "TutorialsHSL"), its videos are the tutorials shown.
 */
class TutorialThemePackageBean(
    var id: String = "",
    var videoList: MutableList<TutorialBean> = mutableListOf()
)
