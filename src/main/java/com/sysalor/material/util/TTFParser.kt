/*
 * parse seeks through the font's table directory to the 'name' record and passes its offset to
 * readNameTable. readNameTable keeps the first full name (nameID 4) and the first family name
 * (nameID 1) it meets. fontName is cleared first, so it stays null when there is no 'name' table
 * or neither ID is present; read errors surface as IOExceptions.
 */
package com.sysalor.material.util

import java.io.RandomAccessFile
import java.nio.charset.Charset

/** Reads a TrueType/OpenType font's name from its 'name' table (full name, else family name). */
class TTFParser {
    var fontName: String? = null
        private set

    fun parse(path: String) {
        fontName = null
        RandomAccessFile(path, "r").use { file ->
            file.seek(4)
            // numTables is at byte 4. The table records begin at byte 12, 16 bytes each: tag,
            // checksum, offset, length.
            val numTables = file.readUnsignedShort()
            file.seek(12)
            for (i in 0 until numTables) {
                val tag = ByteArray(4).also { file.readFully(it) }
                file.readInt()
                val offset = file.readInt().toLong()
                file.readInt()
                if (String(tag, Charsets.US_ASCII) == "name") {
                    readNameTable(file, offset)
                    return
                }
            }
        }
    }

    private fun readNameTable(file: RandomAccessFile, table: Long) {
        file.seek(table + 2)
        val count = file.readUnsignedShort()
        // Each string's offset counts from this storage start, which itself counts from the start
        // of the table.
        val strings = table + file.readUnsignedShort()
        val names = HashMap<Int, String>()
        for (i in 0 until count) {
            // Records follow a 6-byte header, 12 bytes each: record 2 starts at table + 30.
            file.seek(table + 6 + i * 12L)
            val platformId = file.readUnsignedShort()
            file.readUnsignedShort()
            file.readUnsignedShort()
            val nameId = file.readUnsignedShort()
            val length = file.readUnsignedShort()
            val offset = file.readUnsignedShort()
            if ((nameId == 1 || nameId == 4) && !names.containsKey(nameId)) {
                val bytes = ByteArray(length)
                file.seek(strings + offset)
                file.readFully(bytes)
                // Windows and Unicode names are UTF-16BE; Macintosh names are single-byte.
                names[nameId] = String(bytes, if (platformId == 1) Charset.forName("ISO-8859-1") else Charsets.UTF_16BE)
            }
        }
        fontName = names[4] ?: names[1]
    }
}
