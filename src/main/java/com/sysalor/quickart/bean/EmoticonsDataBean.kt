/*
 * Holds one titled group of emoticons kept as a single delimited string. The secondary constructor
 * takes content from JSON and the title from a string resource, and the Parcelable code lets the
 * object be written to and rebuilt from a Parcel.
 */
package com.sysalor.quickart.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.sysalor.quickart.App
import com.google.gson.Gson

class EmoticonsDataBean() : Parcelable {
    var title: String = ""
    var content: String = ""
    var titleResId: Int = 0

    constructor(titleResId: Int, json: String) : this() {
        // Only content is copied from the parsed object; a null result leaves it empty.
        Gson().fromJson(json, EmoticonsDataBean::class.java)?.let {
            this.content = it.content
        }
        this.titleResId = titleResId
        this.title = App.getApp().getString(titleResId)
    }

    fun getEmoticons(): List<String>? {
        if (TextUtils.isEmpty(content)) {
            // Avoids split returning a list with one blank entry for empty content.
            return ArrayList()
        }
        // For example "a,,b" yields [a, b].
        return content.split(",,")
    }

    // What the Parcelize compiler plugin writes, written by hand (no compiler plugin runs here).
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel.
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
