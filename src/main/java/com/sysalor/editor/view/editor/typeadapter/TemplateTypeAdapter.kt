/*
 * A Gson type adapter for TemplateData that ignores its arguments. read never advances the
 * JsonReader, so the template's tokens are left unread.
 */
package com.sysalor.editor.view.editor.typeadapter

import com.sysalor.editor.view.editor.template.text.TemplateData
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 模板数据TypeAdapter，读取时返回 null，写入时不输出任何内容
 */
class TemplateTypeAdapter : TypeAdapter<TemplateData>() {
    override fun write(out: JsonWriter, value: TemplateData) {
    }

    override fun read(reader: JsonReader): TemplateData? {
        return null
    }
}
