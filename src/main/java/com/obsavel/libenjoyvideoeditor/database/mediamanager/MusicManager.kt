/*
 * Extension functions that keep a project's background-music list and the playback engine's audio
 * clips in step. The MediaDatabase functions edit the sound list: a track added at a render time
 * is sorted by timeline start, and its timeline end is clamped to the next track's start or to the
 * video length. The whole-project variant replaces every track with one looping track. The
 * EnMediaController functions copy an entity's times, trim, loop flag and volume into an
 * AimaAudioClip registered under the entity's uuid, and also set video clip volumes and the music
 * fade. refreshCurrentMusic reads the entity's fields, so those fields must be set before it runs.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.AimaAudioClip
import hl.productor.fxlib.FxConfig
import java.util.Comparator

/**
 * 删除单首音乐
 *
 * @param soundEntity
 */
fun MediaDatabase.deleteMusic(soundEntity: SoundEntity) {
    mMediaCollection.soundList.remove(soundEntity)
}

/**
 * 删除所有音乐
 */
fun MediaDatabase.deleteAllMusic(mediaController: EnMediaController) {
    mMediaCollection.soundList.clear()
    // The track may be null, so engine clips are removed only when it exists.
    if (mediaController.musicAudioTrack != null) {
        mediaController.musicAudioTrack.removeAllClips()
    }
}


/**
 * 根据指定时间获得其所在的音乐
 *
 * @param time
 * @return 若此处无音乐则返回null
 */
fun MediaDatabase.getMusicByTime(time: Int): SoundEntity? {
    try {
        // Both bounds are inclusive, so where one track ends and the next begins, the earlier one
        // in list order wins; tracks 0–5000 and 5000–9000 at time 5000 return the first.
        soundList.forEach {
            if (time.toLong() >= it.gVideoStartTime && time.toLong() <= it.gVideoEndTime) {
                return it
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}


/**
 * 更新音乐时间
 *
 * @param soundEntity
 */
fun MediaDatabase.updateMusicTime(soundEntity: SoundEntity, startTime: Long, endTime: Long): Boolean {
    // Returns true only when exactly one bound changes; when both change, both are written but
    // false is returned. For example, (1000,4000) to (1000,5000) returns true.
    if (endTime != soundEntity.gVideoEndTime && startTime != soundEntity.gVideoStartTime) {
        soundEntity.gVideoEndTime = endTime
        soundEntity.gVideoStartTime = startTime
    } else if (endTime != soundEntity.gVideoEndTime) {
        soundEntity.gVideoEndTime = endTime
        return true
    } else if (startTime != soundEntity.gVideoStartTime) {
        soundEntity.gVideoStartTime = startTime
        return true
    }
    return false
}

/**
 * 添加音乐
 *
 * @param soundEntity
 */
fun MediaDatabase.addMusic(soundEntity: SoundEntity, renderTime: Int): SoundEntity? {
    // 为soundEntity重新生成UUID
    soundEntity.uuid = serialUUID
    // An end of zero or less means the full source duration is used.
    if (soundEntity.end_time <= 0) {
        soundEntity.end_time = soundEntity.duration
    }
    // On rejection the entity keeps its new uuid and end_time but is not in the list.
    if (!addMusicEntity(soundEntity, renderTime)) {
        return null
    }
    return soundEntity
}

/**
 * 添加一首音乐到全部
 *
 * @param soundEntity
 */
fun MediaDatabase.addMusicToAllClip(soundEntity: SoundEntity): SoundEntity {
    // 为soundEntity重新生成UUID
    soundEntity.uuid = serialUUID
    if (soundList.size > 0) {
        soundList.clear()
        // upCameraClipAudio runs only when tracks existed before the clear.
        upCameraClipAudio()
    }
    soundEntity.isLoop = true
    if (soundEntity.start_time < 0) {
        soundEntity.start_time = 0
    }
    if (soundEntity.end_time <= 0) {
        soundEntity.end_time = soundEntity.duration
    }
    addMusicEntity(soundEntity)
    // This is the trimmed source length, not the timeline span, which addMusicEntity sets to
    // totalDuration.
    musicTotalDuration = (soundEntity.end_time - soundEntity.start_time).toInt()
    return soundEntity
}

/**
 * Inserts the track at time and returns false, with the list unchanged, when less than 150 of room
 * remains before the next boundary.
 */
fun MediaDatabase.addMusicEntity(soundEntity: SoundEntity, time: Int): Boolean {
    soundEntity.gVideoStartTime = time.toLong()
    // Without per-track volume support, the new track copies the first sound's volume, or else the
    // first voice entry's volume, so all share one level.
    if (!FxConfig.is_support_multi_audio_volume) {
        if (mMediaCollection.soundList.size > 0) {
            soundEntity.volume = mMediaCollection.soundList[0].volume
        } else {
            if (mMediaCollection.voiceList.size > 0) {
                soundEntity.volume = mMediaCollection.voiceList[0].volume
            }
        }
    }
    mMediaCollection.soundList.add(soundEntity)
    // Starts are compared after truncation to Int, and indexOf then finds the new entity's
    // position to choose its neighbour.
    mMediaCollection.soundList.sortWith(Comparator { o1, o2 ->
        o1.gVideoStartTime.toInt().compareTo(o2.gVideoStartTime.toInt())
    })

    val it = mMediaCollection.soundList.indexOf(soundEntity)
    val musicCount = mMediaCollection.soundList.size
    // mediaTotalTime is scaled by 1000 to the unit of time and the timeline fields.
    val videoTotalTime = (mediaTotalTime * 1000).toLong()
    // 剩余空间不足150毫秒时不添加
    if (musicCount == 1 || it == musicCount - 1) {

        // For the last or only track, room runs to the video end; with a video of 10000 and a time
        // of 9900, the gap of 100 is below 150, so the track is removed.
        if (videoTotalTime - time < 150) {
            mMediaCollection.soundList.remove(soundEntity)
            return false
        }

        // The end is start plus trimmed length when that fits, otherwise the video end; start
        // 2000, trim 0–3000 and video 10000 give an end of 5000.
        if (soundEntity.end_time - soundEntity.start_time < videoTotalTime - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + (soundEntity.end_time - soundEntity.start_time)
        } else {
            soundEntity.gVideoEndTime = videoTotalTime
        }
    } else {
        // Otherwise the next track's start bounds the gap, with the same 150 minimum and the same
        // clamping.
        val nextSoundEntity = mMediaCollection.soundList[it + 1]
        if (nextSoundEntity.gVideoStartTime - time < 150) {
            mMediaCollection.soundList.remove(soundEntity)
            return false
        }

        if (soundEntity.end_time - soundEntity.start_time < nextSoundEntity.gVideoStartTime - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + (soundEntity.end_time - soundEntity.start_time)
        } else {
            soundEntity.gVideoEndTime = nextSoundEntity.gVideoStartTime
        }
    }
    return true
}

/**
 * Whole-timeline variant spanning 0 to totalDuration; volume is copied before the clear below,
 * then the entity becomes the only sound.
 */
fun MediaDatabase.addMusicEntity(soundEntity: SoundEntity) {
    soundEntity.gVideoStartTime = 0
    soundEntity.gVideoEndTime = totalDuration.toLong()
    if (!FxConfig.is_support_multi_audio_volume) {
        if (mMediaCollection.soundList.size > 0) {
            soundEntity.volume = mMediaCollection.soundList[0].volume
        } else {
            if (mMediaCollection.voiceList.size > 0) {
                soundEntity.volume = mMediaCollection.voiceList[0].volume
            }
        }
    }
    mMediaCollection.soundList.clear()
    mMediaCollection.soundList.add(soundEntity)
}

fun EnMediaController.refreshCurrentMusic(mMediaDB: MediaDatabase, soundEntity: SoundEntity, effectOperateType: EffectOperateType) {
    fxMediaDatabase = mMediaDB
    // Delete unregisters and detaches the clip, and the null then skips the property block. Add
    // appends a new clip from path. Any other type updates the existing clip in place.
    var aimaAudioClip: AimaAudioClip? = enEffectManager.getMusicEffectById(soundEntity.uuid)
    if (effectOperateType == EffectOperateType.Delete) {
        enEffectManager.removeMusicEffect(soundEntity.uuid)
        if (aimaAudioClip != null) {
            aimaAudioClip.removeFromParent()
        }
        aimaAudioClip = null
        timelineContext.flushADevice()
    } else if (effectOperateType == EffectOperateType.Add) {
        aimaAudioClip = musicAudioTrack.appendClip(soundEntity.path)
    }
    if (aimaAudioClip != null) {
        if (soundEntity.gVideoStartTime < 0) {
            soundEntity.gVideoStartTime = 0
        }
        // An empty or inverted span is widened to 150, the same minimum that adding enforces.
        if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + 150
        }
        // Millisecond fields become microseconds: track in/out place the clip on the timeline, and
        // trim in/out select the source range.
        aimaAudioClip.trackIn = TimeUtil.getMsToUs(soundEntity.gVideoStartTime)
        aimaAudioClip.trackOut = TimeUtil.getMsToUs(soundEntity.gVideoEndTime)
        if (soundEntity.start_time < 0) {
            soundEntity.start_time = 0
        }
        aimaAudioClip.trimIn = TimeUtil.getMsToUs(soundEntity.start_time)
        aimaAudioClip.trimOut = TimeUtil.getMsToUs(soundEntity.end_time)
        aimaAudioClip.isLoop = soundEntity.isLoop
        // Volume is stored as a percentage, so 80 becomes 0.8f.
        aimaAudioClip.volume = soundEntity.volume / 100f
        // Registering under the uuid lets refreshMusicVolume and later refreshes find this clip.
        enEffectManager.addMusicEffect(soundEntity.uuid, aimaAudioClip)
    }
    // The listener is told for every operation type, even when no clip was found.
    if (iMediaListener != null) {
        iMediaListener.onEffectRefreshComplete(effectOperateType)
    }
}


fun EnMediaController.refreshMusicVolume(soundEntity: SoundEntity) {
    val aimaAudioClip = enEffectManager.getMusicEffectById(soundEntity.uuid)
    if (aimaAudioClip != null) {
        aimaAudioClip.volume = soundEntity.volume / 100f
    }
}

fun EnMediaController.refreshAllMusicVolume(mMediaDB: MediaDatabase, volume: Int) {
    for (entity in mMediaDB.soundList) {
        entity.volume = volume
        entity.volume_tmp = volume
        // volume_tmp gets the same value; entities without a registered clip change in data only.
        val aimaAudioClip = enEffectManager.getMusicEffectById(entity.uuid) ?: continue
        aimaAudioClip.volume = entity.volume / 100f
    }
}

fun EnMediaController.refreshVideoVolume(mediaClip: MediaClip, volume: Int) {
    if (fxMediaDatabase == null)
        return
    mediaClip.videoVolume = volume
    val clipList = aimaVideoTrack?.clipList

    clipList?.let {
        // The engine clip is looked up by the clip's index, so a negative or out-of-range index
        // changes the data only.
        if (mediaClip.index >= 0 && it.size > mediaClip.index) {
            val aimaVideoClip = it[mediaClip.index]
            aimaVideoClip.volume = mediaClip.videoVolume / 100f
        }
    }
}

fun EnMediaController.refreshAllVideoVolume(volume: Int) {
    if (fxMediaDatabase == null) {
        return
    }
    // Each engine clip takes the videoVolume of the database clip at the same position, and only
    // video clips are changed.
    fxMediaDatabase!!.videoVolume = volume
    aimaVideoTrack?.clipList?.let {
        var i = 0
        for (aimaVideoClip in it) {
            val mediaClip = fxMediaDatabase!!.getClip(i++)
            if (mediaClip?.mediaType == VideoEditData.VIDEO_TYPE) {
                aimaVideoClip.volume = mediaClip.videoVolume / 100f
            }
        }
    }
}

fun EnMediaController.setMusicFade(isFade: Boolean) {
    fxMediaDatabase?.isMusicFade = isFade
    // Turning the fade on sets 2000 ms, converted to microseconds; turning it off sets zero.
    if (isFade) {
        musicAudioTrack?.setFadeDur(TimeUtil.getMsToUs(2000))
    } else {
        musicAudioTrack?.setFadeDur(0)
    }
}
