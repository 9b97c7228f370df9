/*
 * Room entity for one art filter row, stored in the table keyed by filter id plus collect serial
 * number. materialIsFree decides from vipFun and expirationDate whether the filter may be used
 * without membership.
 */
package com.sysalor.artfilter.bean.db

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable

/**
 * The key is composite, so the same artFilterId can be stored more than once if the serial numbers
 * differ.
 */
@Entity(primaryKeys = ["art_filter_id", "collect_serial_number"])
open class ArtFilterDBBean : Serializable {
    @ColumnInfo(name = "art_filter_id")
    var artFilterId = ""

    /**
     * With no ColumnInfo, Room names this column after the property.
     */
    var collect = false

    @ColumnInfo(name = "collect_serial_number")
    var collectSerialNumber = 0

    @ColumnInfo(name = "category_id")
    var categoryId = 0

    @ColumnInfo(name = "filter_name")
    var filterName = ""

    @ColumnInfo(name = "icon_image")
    var iconImage = ""

    @ColumnInfo(name = "pic_image")
    var picImage = ""

    @ColumnInfo(name = "theme_id")
    var themeId = ""
    var vipFun = false

    @ColumnInfo(name = "expiration_date")
    var expirationDate = "-1"

    @ColumnInfo(name = "theme_package_name")
    var themePackageName = ""

    @ColumnInfo(name = "title_bg_color")
    var titleBgColor = 0

    fun materialIsFree(): Boolean {
        // A non-VIP row or the "-1" value counts as free. Any other non-empty value is parsed as
        // epoch millis and is free only while the current time is before it, so a non-numeric
        // value throws NumberFormatException.
        return !vipFun || "-1" == expirationDate ||
                (!TextUtils.isEmpty(expirationDate) && System.currentTimeMillis() < expirationDate.toLong())
    }
}
