/*
 * Holds one material item as a serializable bean that Gson can fill from JSON. A list of these is
 * kept in MaterialPackageBean.materialBeans, a column that goes through MaterialConverters.
 */
package com.sysalor.material.bean.db

import androidx.room.ColumnInfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MaterialDbBean : Serializable {
    var thumbnailIcon: String? = null
    var showIcon: String? = null
    var iconPath: String? = null
    var themeName: String? = null
    var fusionParameter: String = "2"

    /**
     * Gson reads either the downNum or the downnum key into this field, and it keeps 0 when
     * neither key is present.
     */
    @SerializedName(value = "downNum", alternate = ["downnum"])
    var downNum:Int=0
    var favor:Int=0
    var id: String? = null

    @ColumnInfo(name = "id_name")
    var idName: String? = null
    var categoryId: Int? = null

    /**
     * Accepts both cancelFavor and cancelfavor keys, the same way downNum does.
     */
    @SerializedName(value = "cancelFavor", alternate = ["cancelfavor"])
    var cancelFavor: Int = 0
    var banner: String? = null
    var pic: String? = null
    var themeDescription: String? = null
    var freePeriodDate: String = "-1"
    var themeTitle: String? = ""
    var adLock: Int = 0
    var themeWebLink: String? = null
    var picFgImage: String? = null
    var picBgImage: String? = null
    var titleBgColor: String? = null
}
