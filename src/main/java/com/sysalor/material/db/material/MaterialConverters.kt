/*
 * Room uses these two converters to store a package's MaterialDbBean list as one Gson JSON string
 * and to rebuild the list when reading; a null list or a null string stays null.
 */
package com.sysalor.material.db.material

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysalor.material.bean.db.MaterialDbBean

/** Stores a package's materials in one column as JSON. */
class MaterialConverters {
    private val gson = Gson()

    @TypeConverter
    fun objectToString(list: List<MaterialDbBean>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToObject(value: String?): List<MaterialDbBean>? =
        value?.let { gson.fromJson(it, object : TypeToken<List<MaterialDbBean>>() {}.type) }
}
