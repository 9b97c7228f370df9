/*
 * Holds one titled group of emoticons whose entries are packed into a single content string. It is
 * built from a JSON payload plus a string resource and passed between components as a Parcelable.
 */
package com.sysalor.editor.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sysalor.common.BaseContext
import com.google.gson.Gson

class EmoticonsDataBean() : Parcelable {
    var titleResId = 0
    var title = ""
    var content = ""

    constructor(titleResId: Int, json: String) : this() {
        // Only content is taken from the parsed JSON, and if Gson yields null the content stays
        // empty. The title always comes from the resource through BaseContext.instance.
        val bean: EmoticonsDataBean? = Gson().fromJson(json, EmoticonsDataBean::class.java)
        if (bean != null) {
            this.content = bean.content
        }
        this.titleResId = titleResId
        this.title = BaseContext.instance.getString(titleResId)
    }

    fun getEmoticons(): List<String>? {
        return if (TextUtils.isEmpty(content)) {
            mutableListOf()
        } else {
            // Entries are separated by ",,": "a,,b" gives [a, b], and a trailing ",," leaves an
            // empty last entry.
            content.split(",,")
        }
    }

    // What the Parcelize compiler plugin writes, written by hand (no compiler plugin runs here).
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleResId)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmoticonsDataBean> {
            override fun createFromParcel(parcel: Parcel) = EmoticonsDataBean().apply {
                titleResId = parcel.readInt()
                title = parcel.readString() ?: ""
                content = parcel.readString() ?: ""
            }

            override fun newArray(size: Int) = arrayOfNulls<EmoticonsDataBean>(size)
        }
    }
}
