package com.obsavel.libenjoyvideoeditor

/**
 * The listener of an export: its progress (0 to 100), its end with the output's path, its stop and
 * its failure.
 */
interface IExportListener {
    fun onExportUpdateProcess(progress: Int)
    fun onExportFinish(path: String)
    fun onExportStop()
    fun onExportUnException(exInfo: String)
}
