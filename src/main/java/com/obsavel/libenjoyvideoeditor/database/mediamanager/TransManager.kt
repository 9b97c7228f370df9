/*
 * Records transitions on media clips and applies them to the playback engine. Built-in materials
 * are matched by id through three parallel tables, so position i in the id, name and duration
 * tables describes the same transition; other materials use the duration the caller passes in. The
 * addOrUpdateTrans overloads and deleteTrans only change the clip's FxTransEntityNew and then call
 * addCameraClipAudio. refreshCurrentTrans copies that entity onto the clip's effect fields,
 * shortens or drops it so it fits both neighbouring clips, and applies it to the video track
 * before recomputing clip times and total length.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.aeengine.isAeConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.setClipTransEffect
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.fxlib.MediaType
import hl.productor.fxlib.Utility

import org.json.JSONException
import org.json.JSONObject

/**
 * Built-in transition ids. A material's position here is the index used for text_trans and
 * trans_duration, so the three arrays must keep the same length and order.
 */
private var trans_id = intArrayOf(
        90001,90002,90003,90004,90005,90006,
        90007,90008,90009,90010,90011,90012,
        90013,90014,90015,90016,90017,90018,
        90019,90020,90021,90022,90023,90024
)

private var text_trans = intArrayOf(
        R.string.trans_new_90001, R.string.trans_new_90002, R.string.trans_new_90003,
        R.string.trans_new_90004, R.string.trans_new_90005, R.string.trans_new_90006,
        R.string.trans_new_90007, R.string.trans_new_90008, R.string.trans_new_90009,
        R.string.trans_new_90010, R.string.trans_new_90011, R.string.trans_new_90012,
        R.string.trans_new_90013, R.string.trans_new_90014, R.string.trans_new_90015,
        R.string.trans_new_90016, R.string.trans_new_90017, R.string.trans_new_90018,
        R.string.trans_new_90019, R.string.trans_new_90020, R.string.trans_new_90021,
        R.string.trans_new_90022, R.string.trans_new_90023,R.string.trans_new_90024
)

/**
 * Default length in milliseconds for each built-in transition, read at the same index as trans_id;
 * the first entry is zero.
 */
private val trans_duration = intArrayOf(
        0, 1000, 2000,
        3000, 2000, 1000,
        3000, 3000, 3000,
        3000, 2000, 2000,
        1000, 3000, 2000,
        1000, 1000, 1000,
        1000, 1000, 1000,
        1000, 3000, 3000
)

fun MediaDatabase.deleteTrans(mediaClip:MediaClip){
    // Clearing assigns an empty entity rather than null, so code that later reads fxTransEntityNew
    // still finds an object.
    mediaClip.fxTransEntityNew = FxTransEntityNew()
    //重新全部赋值clip
    addCameraClipAudio()
}
/**
 *  新转场添加
 */
@Throws(JSONException::class)
fun MediaDatabase.addOrUpdateTrans(mediaClip: MediaClip, fxTransEntityNew: FxTransEntityNew){
    mediaClip.fxTransEntityNew = fxTransEntityNew
    //引擎标记设置
    val configFile = fxTransEntityNew.effectPath + "/config.json"
    // If the effect folder has no config.json, the engine type and duration stay as the caller
    // supplied them.
    if (FileUtil.isFile(configFile)) {
        FileUtil.read(configFile)?.let {
            val json = JSONObject(it)
            // AE configs get engine type 3 and must carry "duration" in milliseconds, since getInt
            // throws JSONException when the key is absent. Other configs get 2 when the boolean
            // EngineType is true, and 1 when it is false or missing.
            val isAeEffect = isAeConfig(json)
            if (isAeEffect) {
                mediaClip.fxTransEntityNew?.engineType = 3
                mediaClip.fxTransEntityNew?.duration = json.getInt("duration") / 1000f
            } else {
                val e = json.has("EngineType")
                if (e) {
                    if (json.getBoolean("EngineType")) {
                        mediaClip.fxTransEntityNew?.engineType = 2
                    } else {
                        mediaClip.fxTransEntityNew?.engineType = 1
                    }
                } else {
                    mediaClip.fxTransEntityNew?.engineType = 1
                }
            }
            // This is the same object as mediaClip.fxTransEntityNew. A non-positive duration falls
            // back to the config's milliseconds converted to seconds, or to one second; an AE
            // config has already set it above.
            if (fxTransEntityNew.duration <=0){
                fxTransEntityNew.duration = if (json.has("duration")) {
                    json.getInt("duration") / 1000f
                } else {
                    1f
                }
            }
        }
    }

    //重新全部赋值clip
    addCameraClipAudio()
}
/**
 *  新转场添加
 */
fun MediaDatabase.addOrUpdateTrans(materialId: Int,materialPath: String,materialDuration: Int,mediaClip: MediaClip){
    // Index is -1 for a material that is not built in. For example, 90003 gives index 2, so the
    // duration becomes 2000 / 1000 = 2.0 seconds from trans_duration instead of materialDuration.
    val index = trans_id.indexOf(materialId)
    val effectDuration: Float
    val ften = FxTransEntityNew()
    ften.uuid =serialUUID
    ften.effectPath = materialPath
    ften.transId =  EnFxManager.getFxTransIdByPosition(index)
    effectDuration = if (index == -1) {
        materialDuration/1000f
    } else {
        (trans_duration[index]) / 1000f
    }
    ften.duration = effectDuration
    ften.index = index
    // A missing file sets effectMode to 0 and drops the path, leaving only transId to identify the
    // effect.
    if (FileUtil.isExistFile(ften.effectPath)) {
        ften.effectMode = 1
    } else {
        ften.effectMode = 0
        ften.effectPath = null
    }
    mediaClip.fxTransEntityNew = ften
    //重新全部赋值clip
    addCameraClipAudio()
}


fun EnMediaController.refreshCurrentTrans(mMediaDB: MediaDatabase, mediaClip: MediaClip,effectOperateType: EffectOperateType){
    aimaVideoTrack ?: return
    val clipIndex = mediaClip.index
    //移除对应index的Transition
    aimaVideoTrack.removeTransition(clipIndex - 1)
    if (effectOperateType != EffectOperateType.Delete) {
        // The first clip has no predecessor, so when getClip returns null no transition is added.
        val clip = mMediaDB.getClip(clipIndex - 1)
        if (clip != null) {
            //修改Transition时间& path
            val clipType = mediaClip.mediaClipType

            if (mediaClip.fxTransEntityNew == null){
                val ften = FxTransEntityNew()
                mediaClip.fxTransEntityNew = ften
            }

            mediaClip.fxTransEntityNew?.let {
                mediaClip.effectDuration = it.duration
                mediaClip.effectID = it.transId
                mediaClip.effectPath = it.effectPath
                mediaClip.effectMode = it.effectMode
                // An effect counts as absent only when it has neither a transId nor a path.
                mediaClip.hasEffect = if (it.transId == -1&&it.effectPath == null) {
                    false
                } else {
                    true
                }
            }
            if (mediaClip.hasEffect) {
                var effectDuration = mediaClip.effectDuration
                // Both neighbours must be longer than the effect. For example, a 2.0 s effect
                // between a 3.0 s clip and a 1.5 s clip is cut to 1.0 s, because 1.5 <= 2.0 but
                // both clips exceed 1.0. With a 0.8 s clip it is disabled and its duration set to
                // 0. When the previous clip is an image, this check runs only if the current clip
                // is a video.
                if (MediaType.Image == clip.mediaClipType) {
                    if (MediaType.Video == clipType) {
                        //视频转场参数调整
                        if (mediaClip.fxDuration <= effectDuration || clip.fxDuration <= effectDuration) {
                            if (mediaClip.fxDuration > 1.0f && clip.fxDuration > 1.0f) {
                                effectDuration = 1.0f
                                mediaClip.effectDuration = effectDuration
                            } else {
                                mediaClip.hasEffect = false
                                mediaClip.effectDuration = 0f
                            }
                        }
                    }
                } else {
                    //图片转场参数调整 或者 视频转场
                    if (mediaClip.fxDuration <= effectDuration || clip.fxDuration <= effectDuration) {
                        if (clip.fxDuration > 1.0f && mediaClip.fxDuration > 1.0f) {
                            effectDuration = 1.0f
                            mediaClip.effectDuration = effectDuration
                        } else {
                            mediaClip.hasEffect = false
                            mediaClip.effectDuration = 0f
                        }
                    }
                }
                if (mediaClip.hasEffect) {
                    //视频转场或者图片转场参数调整
                    this.setClipTransEffect(mMediaDB, mediaClip, clipIndex - 1, Utility.getAspect(this.glViewWidth, this.glViewHeight))
                }
            }
        }
    }

    // This runs for every operation, including Delete, because a change in the number of
    // transitions changes track timing; the total time is then read back from the timeline in
    // seconds.
    this.resetClipTime(aimaVideoTrack.clipList)
    //转场数量变化时修改总时刻长度
    mMediaDB.mediaTotalTime = TimeUtil.getUsToS(this.timeline.duration)
}
