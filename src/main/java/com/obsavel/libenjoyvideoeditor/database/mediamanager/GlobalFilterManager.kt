/*
 * Keeps timeline filters in the media database's filterList and mirrors them into the engine's
 * video effect manager. addFilter and updateFilter fill an entity either from an existing material
 * path or from a built-in id. addFilterEntity then places the entity at a render time, sorts the
 * list by start, and gives it a span that stops at the next filter or the project end.
 * updateFilterTime moves one or both edges, clamping against neighbouring filters. It then calls
 * refreshCurrentFilter, which adds, removes or re-times the engine filter registered under the
 * entity's uuid.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager.KEY_FILTER_EFFECT
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.effect.EngineFilter

import java.util.Collections
import java.util.Comparator

/**
 * Compares the millisecond time against the inclusive gVideo range and returns the first match in
 * list order. With the list sorted by start, that is the earliest-starting match.
 */
fun MediaDatabase.getFxFilterEntityByTime(time: Int): FxFilterEntity? {
    var fxFilterEntity: FxFilterEntity? = null
    for (filter in filterList) {
        if (time >= filter.gVideoStartTime && time <= filter.gVideoEndTime) {
            if (fxFilterEntity == null) {
                fxFilterEntity = filter
            }
        }
    }
    return fxFilterEntity
}


/**
 * Only the list entry is removed; the engine effect goes away through refreshCurrentFilter with
 * Delete.
 */
fun MediaDatabase.deleteFilter(fxFilterEntity: FxFilterEntity) {
    filterList.remove(fxFilterEntity)
}

fun MediaDatabase.addFilter(
    id: Int,
    fxId: Int,
    materialPath: String,
    renderTime: Int
): FxFilterEntity? {
    val fxFilterEntity = FxFilterEntity()
    fxFilterEntity.id = id
    fxFilterEntity.filterPath = materialPath
    // An existing file path makes this a material filter with filterId -1. Otherwise the built-in
    // fxId is used and the path is cleared, and refreshCurrentFilter reads these fields to pick
    // the engine call.
    if (FileUtil.isExistFile(fxFilterEntity.filterPath)) {
        fxFilterEntity.filterId = -1
        initFilterEntity(fxFilterEntity)
    } else {
        fxFilterEntity.filterId = fxId
        fxFilterEntity.filterPath = ""
    }

    // Type 0 entities start at power 0.85.
    if (fxFilterEntity.type == 0) {
        fxFilterEntity.filterPower = 0.85f
    }
    // A failed placement, where there is too little room at the render time, leaves the entity out
    // of the list and returns null.
    if (addFilterEntity(fxFilterEntity, renderTime)) {
        return fxFilterEntity
    }
    return null
}

/**
 * Rewrites the source fields the same way as addFilter but leaves times, list position and the
 * engine effect untouched.
 */
fun MediaDatabase.updateFilter(
    id: Int,
    fxId: Int,
    materialPath: String,
    fxFilterEntity: FxFilterEntity
): FxFilterEntity? {
    fxFilterEntity.id = id
    fxFilterEntity.filterPath = materialPath
    if (FileUtil.isExistFile(fxFilterEntity.filterPath)) {
        fxFilterEntity.filterId = -1
        initFilterEntity(fxFilterEntity)
    } else {
        fxFilterEntity.filterId = fxId
        fxFilterEntity.filterPath = ""
    }

    if (fxFilterEntity.type == 0) {
        fxFilterEntity.filterPower = 0.85f
    }
    return fxFilterEntity
}

fun MediaDatabase.updateFilterTime(
    mediaController: EnMediaController,
    filterEntity: FxFilterEntity,
    startTime: Long,
    endTime: Long
): Boolean {
    // There are three cases: only the end moved, only the start moved, or both moved. If neither
    // moved, nothing changes and no refresh runs. A moved end is capped at the next filter's start
    // and a moved start is raised to the previous filter's end, which relies on filterList being
    // sorted by start. For example, with filters at 0-2000, 2000-4000 and 5000-7000, dragging the
    // middle filter's end to 6000 leaves it at 5000.
    var updateFilter = false
    if (endTime != filterEntity.gVideoEndTime
        && startTime == filterEntity.gVideoStartTime
    ) {
        updateFilter = true
        val index = filterList.indexOf(filterEntity)
        if (filterList.size == 1 || index == filterList.size - 1) {
            filterEntity.gVideoEndTime = endTime
        } else {
            filterEntity.gVideoEndTime = endTime
            val nextFilterItem = filterList[index + 1]
            if (filterEntity.gVideoEndTime > nextFilterItem.gVideoStartTime) {
                filterEntity.gVideoEndTime = nextFilterItem.gVideoStartTime
            }
        }
        // The float end is recomputed from the clamped millisecond value.
        filterEntity.endTime = filterEntity.gVideoEndTime / 1000f
    } else if (endTime == filterEntity.gVideoEndTime
        && startTime != filterEntity.gVideoStartTime
    ) {
        updateFilter = true
        val index = filterList.indexOf(filterEntity)
        if (filterList.size == 1 || index == 0) {
            filterEntity.gVideoStartTime = startTime
        } else {
            filterEntity.gVideoStartTime = startTime
            val lastFilterItem = filterList[index - 1]
            if (filterEntity.gVideoStartTime < lastFilterItem.gVideoEndTime) {
                filterEntity.gVideoStartTime = lastFilterItem.gVideoEndTime
            }
        }
        // The float start is recomputed from the clamped millisecond value.
        filterEntity.startTime = filterEntity.gVideoStartTime / 1000f
    } else if (endTime != filterEntity.gVideoEndTime
        && startTime != filterEntity.gVideoStartTime
    ) {
        updateFilter = true
        val index = filterList.indexOf(filterEntity)
        if (filterList.size == 1 || index == filterList.size - 1) {
            filterEntity.gVideoEndTime = endTime
        } else {
            filterEntity.gVideoEndTime = endTime
            val nextFilterItem = filterList[index + 1]
            if (filterEntity.gVideoEndTime > nextFilterItem.gVideoStartTime) {
                filterEntity.gVideoEndTime = nextFilterItem.gVideoStartTime
            }
        }

        if (filterList.size == 1 || index == 0) {
            filterEntity.gVideoStartTime = startTime
        } else {
            filterEntity.gVideoStartTime = startTime
            val lastFilterItem = filterList[index - 1]
            if (filterEntity.gVideoStartTime < lastFilterItem.gVideoEndTime) {
                filterEntity.gVideoStartTime = lastFilterItem.gVideoEndTime
            }
        }
        filterEntity.startTime = filterEntity.gVideoStartTime / 1000f
        filterEntity.endTime = filterEntity.gVideoEndTime / 1000f
    }
    // Only an actual change pushes the new in/out points to the engine.
    if (updateFilter) {
        mediaController.refreshCurrentFilter(
            this, filterEntity,
            EffectOperateType.Update
        )
    }
    return updateFilter
}

fun EnMediaController.refreshCurrentFilter(
    mediaDatabase: MediaDatabase,
    fxFilterEntity: FxFilterEntity, effectOperateType: EffectOperateType
) {
    fxMediaDatabase = mediaDatabase
    // For any operation other than Delete or Add, such as Update, the existing engine filter is
    // kept, then re-timed and re-registered below.
    var engineFilter: EngineFilter? = enEffectManager.getFilterEffectById(fxFilterEntity.uuid)
    if (effectOperateType == EffectOperateType.Delete) {
        enEffectManager.removeFilterEffect(fxFilterEntity.uuid)
        engineFilter?.removeFromParent()
        // Clearing the reference skips the re-timing and registration step.
        engineFilter = null
    } else if (effectOperateType == EffectOperateType.Add) {
        // A built-in id wins over a path, as for a clip's filter (setClipFilterEffect).
        val effectMgr = timeline.videoEffectMgr
        engineFilter = if (fxFilterEntity.filterId != -1) {
            effectMgr.addBuiltInEffect(KEY_FILTER_EFFECT, EnFxManager.getFilterKey(fxFilterEntity.filterId))
        } else if (fxFilterEntity.engineType == 2) {
            // Engine type 2 loads the 1.videofx file inside the material folder, and any other
            // type goes to engine 1 with the path itself. Either add may yield null, and then
            // nothing is registered.
            effectMgr.addEngineFilter(KEY_FILTER_EFFECT, 2)?.apply { setEng23VideoFxFile("${fxFilterEntity.filterPath}/1.videofx") }
        } else {
            effectMgr.addEngineFilter(KEY_FILTER_EFFECT, 1)?.apply { setEng1HLFilter(fxFilterEntity.filterPath) }
        }
    }
    if (engineFilter != null) {
        // Entity times are milliseconds; the effect takes microseconds.
        engineFilter.setInOutPoint(TimeUtil.getMsToUs(fxFilterEntity.gVideoStartTime), TimeUtil.getMsToUs(fxFilterEntity.gVideoEndTime))
        engineFilter.setPower(fxFilterEntity.filterPower.toDouble())
        // Registering under the uuid lets later Update and Delete calls find this filter.
        enEffectManager.addFilterEffect(fxFilterEntity.uuid, engineFilter)
    }
    // The listener is notified for every operation, including a Delete or an add that produced no
    // filter.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

/**
 * Places the entity at the given time, sorts the list by start, and uses the new index to find the
 * next filter. The span is 2000 ms, cut at the next filter's start or the project end, and less
 * than 150 ms of room rejects the entity. For example, in a 10000 ms project, time 9000 ends at
 * 10000, while time 9900 leaves 100 ms and fails.
 */
fun MediaDatabase.addFilterEntity(filterEntity: FxFilterEntity, time: Int): Boolean {
    filterEntity.gVideoStartTime = time.toLong()
    mMediaCollection.filterList.add(filterEntity)

    val comparator1 = object : Comparator<FxFilterEntity> {
        override fun compare(o1: FxFilterEntity, o2: FxFilterEntity): Int {
            return o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
        }
    }
    Collections.sort(mMediaCollection.filterList, comparator1)

    val nSize = mMediaCollection.filterList.size
    val index = mMediaCollection.filterList.indexOf(filterEntity)
    val totalTime = (mediaTotalTime * 1000).toLong()
    // The last filter is bounded by the project length, any other by its successor.
    if (nSize == 1 || index == nSize - 1) {
        if (totalTime - time < 150) {
            // A rejected entity is taken back out so the list stays as it was.
            mMediaCollection.filterList.remove(filterEntity)
            return false
        }
        filterEntity.gVideoEndTime = filterEntity.gVideoStartTime + 2000
        if (filterEntity.gVideoEndTime > totalTime) {
            filterEntity.gVideoEndTime = totalTime
        }
    } else {
        val nextItem = mMediaCollection.filterList[index + 1]
        if (nextItem.gVideoStartTime - time < 150) {
            mMediaCollection.filterList.remove(filterEntity)
            return false
        }
        filterEntity.gVideoEndTime = filterEntity.gVideoStartTime + 2000
        if (filterEntity.gVideoEndTime > nextItem.gVideoStartTime) {
            filterEntity.gVideoEndTime = nextItem.gVideoStartTime
        }
    }
    filterEntity.startTime = filterEntity.gVideoStartTime / 1000f
    filterEntity.endTime = filterEntity.gVideoEndTime / 1000f
    // Only an accepted entity gets a uuid, which also becomes its nodeId.
    filterEntity.uuid = serialUUID
    filterEntity.nodeId = filterEntity.uuid
    return true
}
