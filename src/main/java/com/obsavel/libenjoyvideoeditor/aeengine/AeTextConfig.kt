/*
 * Reads a JSON text-template file into an AETextData by filling its three lists from the optional
 * arrays "attrs", "const_info" and "group_attrs", in that order. It returns null when the path is
 * null or empty, is not a regular file, or reads as empty. A missing array leaves its list
 * untouched. Malformed JSON, or a key that holds a non-array, makes the JSONObject calls throw out
 * of the function.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.text.TextUtils
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import hl.productor.aveditor.Vec3
import java.io.File
import org.json.JSONObject

fun parseTextData(dataPath: String?): AETextData? {
    if (TextUtils.isEmpty(dataPath)) return null

    // dataPath!! cannot throw here, because the isEmpty check above already returned on null.
    val configFile = File(dataPath!!)
    if (!configFile.isFile) return null

    val configStr = FileUtil.read(dataPath)
    if (TextUtils.isEmpty(configStr)) return null

    val jsObj = JSONObject(configStr)

    val tc = AETextData()

    if (jsObj.has("attrs")) {
        val arr = jsObj.getJSONArray("attrs")
        val len = arr.length()
        if (len > 0) {
            for (it in 0 until len) {
                val obj = arr.optJSONObject(it)

                // Every field is read with opt*, so a missing key gives the type's default: false,
                // 0, an empty string, or NaN for font_size.
                val applyFill = obj.optBoolean("apply_fill")
                val applyStroke = obj.optBoolean("apply_stroke")
                val fillColor = Vec3()
                fillColor.setFromJsonArray(obj.optJSONArray("fill_color"))
                val fontName = obj.optString("font_name")
                val fontSize = obj.optDouble("font_size").toFloat()
                val justification = obj.optInt("justification")
                val strokeColor = Vec3()
                strokeColor.setFromJsonArray(obj.optJSONArray("stroke_color"))
                val strokeOverFill = obj.optBoolean("stroke_over_fill")
                val strokeWidth = obj.optInt("stroke_width")
                val text = obj.optString("text")
                val bold = obj.optBoolean("bold")
                val lean = obj.optBoolean("lean")
                val fontId = obj.optString("font_id")
                // time is the start time of this attribute set. AeTextPainter.drawPaint picks the
                // last set whose time is not after the requested time, so entries are expected in
                // ascending time order.
                val time = obj.optInt("time")
                val textAttr = TextAttrs(
                    applyFill,
                    applyStroke,
                    fillColor,
                    fontName,
                    fontSize,
                    justification,
                    strokeColor,
                    strokeOverFill,
                    strokeWidth,
                    text,
                    bold,
                    lean,
                    fontId,
                    time
                )
                // Entries are appended in file order, and nothing here sorts or deduplicates them.
                tc.attrs.add(textAttr)
            }
        }
    }

    if (jsObj.has("const_info")) {
        val arr = jsObj.getJSONArray("const_info")
        val len = arr.length()
        if (len > 0) {
            for (it in 0 until len) {
                val obj = arr.optJSONObject(it)
                val anchorPoint = obj.optInt("anchor_point")
                val fillStroke = obj.optInt("fill_stroke")
                val interCharBlending = obj.optInt("inter_char_blending")
                val constInfo = ConstInfo(anchorPoint, fillStroke, interCharBlending)
                tc.constInfo.add(constInfo)
            }
        }
    }

    if (jsObj.has("group_attrs")) {
        val arr = jsObj.getJSONArray("group_attrs")
        val len = arr.length()
        if (len > 0) {
            for (it in 0 until len) {
                val obj = arr.optJSONObject(it)
                val time = obj.optInt("time")
                // A missing value1 or value2 becomes NaN, because optDouble returns NaN for an
                // absent key.
                val value1 = obj.optDouble("value1").toFloat()
                val value2 = obj.optDouble("value2").toFloat()
                val attr = GroupAttr(time, value1, value2)
                tc.groupAttrs.add(attr)
            }
        }
    }
    return tc
}
