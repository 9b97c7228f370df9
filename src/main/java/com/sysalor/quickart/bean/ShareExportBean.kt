package com.sysalor.quickart.bean

/**
 * A row of the share screen's list: itemType 2 shares straight to [share]'s app, 3 opens the
 * bottom share sheet.
 */
class ShareExportBean(val itemType: Int, val share: Share)
