/*
 * Describes a change to material data as a status code plus the category it affects, built through
 * the factory functions and checked by isNotifyDataType.
 */
package com.sysalor.component.bean.material

data class MaterialChangeStatus(var type: Int, var categoryId: Int) {

    companion object {
        // 被删除的
        const val STATUS_DELETE = 1

        // 新添加
        const val STATUS_INSERT = 2

        // 状态变更
        const val STATUS_UPDATE = 3

        // 恢复正常状态
        const val STATUS_NORMAL = 4
        fun DeleteStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_DELETE, categoryId)
        }

        fun InsertStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_INSERT, categoryId)
        }

        fun UpdateStatus(categoryId: Int): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_UPDATE, categoryId)
        }

        /**
         * A reset status has no category of its own, so categoryId is fixed at 0.
         */
        fun NormalStatus(): MaterialChangeStatus {
            return MaterialChangeStatus(STATUS_NORMAL, 0)
        }
    }

    /**
     * Only deletions and updates count as needing a notify; inserts and resets return false.
     */
    fun isNotifyDataType(): Boolean {
        return type == STATUS_DELETE || type == STATUS_UPDATE
    }

    /**
     * An unknown type code prints an empty label, e.g. type 9 with category 5 gives "状态类型:,
     * 素材类型:5".
     */
    override fun toString(): String {
        return "状态类型:${
            when (type) {
                STATUS_DELETE -> "删除"
                STATUS_INSERT -> "新增"
                STATUS_UPDATE -> "更新"
                STATUS_NORMAL -> "恢复默认"
                else -> ""
            }
        }, 素材类型:$categoryId"
    }
}
