/*
 * Extension functions that keep two audio lists in a MediaDatabase (clip and camera audio in the
 * sound list, timed sound effects in the voice list) and push sound-effect settings to an
 * EnMediaController's playback effects. addCameraClipAudio rebuilds the sound list, keeping
 * non-camera entries and appending, through addClipAudio, one looping entry per clip that carries
 * a videoSound at a running timeline position. addSoundEffect goes through addSoundEntity, which
 * keeps the voice list sorted by start time and ends each new effect before the next one or the
 * project end, rejecting it when under 150 ms would fit. The controller functions then find the
 * playback effect registered under the entity's uuid and apply its track times, trim, loop and
 * volume.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.MediaSourceInfo
import hl.productor.fxlib.FxConfig
import hl.productor.fxlib.MediaType
import java.util.Collections
import java.util.Comparator

/**
 * Clears the camera flag on all sounds and drops the clips' video sounds.
 */
fun MediaDatabase.upCameraClipAudio() {
    // Without the camera-audio flag nothing is changed; after this runs the flag is false, so a
    // following addCameraClipAudio returns at once.
    if (isCameraAudio.not()) return
    for (soundItem in mMediaCollection.soundList) {
        if (soundItem.isCamera) {
            soundItem.isCamera = false
        }
    }
    for (clipItem in mMediaCollection.clipArray) {
        if (clipItem.videoSound != null) clipItem.videoSound = null
    }
    isCameraAudio = false
}

/**
 * Adds a clip audio entry to the sound list.
 * @param soundId int
 * @param name String?
 * @param path String?
 * @param start_time long
 * @param end_time long
 * @param duration long
 * @param gVideoStartTime long
 * @param gVideoEndTime long
 */
fun MediaDatabase.addClipAudio(
    soundId: Int, name: String?, path: String?,
    start_time: Long,
    end_time: Long,
    duration: Long,
    isLoop: Boolean,
    gVideoStartTime: Long,
    gVideoEndTime: Long,
    isCamera: Boolean,
    isTheme: Boolean,
): SoundEntity? {
    val soundEntity = SoundEntity().apply {
        uuid = serialUUID
        this.soundId = soundId
        this.name = name
        this.path = path
        this.local_path = path
        this.start_time = start_time
        // An end at or before the start means the entry plays the whole source, e.g. start 0 and
        // end 0 with duration 8000 give end_time 8000.
        if (end_time <= start_time) {
            this.end_time = duration
        } else {
            this.end_time = end_time
        }
        this.gVideoEndTime = gVideoEndTime
        this.gVideoStartTime = gVideoStartTime
        this.duration = duration
        this.isLoop = isLoop
        this.isCamera = isCamera
        this.isTheme = isTheme
        // Camera entries start muted, but the shared-volume branch below overwrites this 0
        // whenever either list already holds an entry.
        if (isCamera) {
            volume = 0
        }
    }

    // Without per-audio volume support every new entry copies the first sound's volume, or else
    // the first voice's, so all audio shares one level.
    if (FxConfig.is_support_multi_audio_volume.not()) {
        if (mMediaCollection.soundList.size > 0) {
            soundEntity.volume = mMediaCollection.soundList[0].volume
        } else if (mMediaCollection.voiceList.size > 0) {
            soundEntity.volume = mMediaCollection.voiceList[0].volume
        }
    }
    mMediaCollection.soundList.add(soundEntity)
    return soundEntity
}

/**
 *  camera_audio=true:(camera audio)add
 *  camera_audio=false: (music audio)delete add(show)
 */
fun MediaDatabase.addCameraClipAudio() {
    // The flag is cleared first and set back to true only inside the clip loop, so it ends true
    // only when at least one clip had a videoSound.
    if (isCameraAudio.not()) return
    this.isCameraAudio = false
    val listtmp = arrayListOf<SoundEntity>()

    // Records the volume of the first entry before camera entries are filtered out; -1 means the
    // list was empty.
    var volumetmp = -1
    for (soundItem in mMediaCollection.soundList) {
        if (volumetmp == -1) {
            volumetmp = soundItem.volume
        }

        if (soundItem.isCamera.not()) {
            listtmp.add(soundItem)
        }
    }
    // The sound list is replaced by a new list holding only non-camera entries, dropping every
    // earlier camera entry before re-adding them.
    this.mMediaCollection.soundList = listtmp

    var position_tmp = 0L

    for (clipItem in mMediaCollection.clipArray) {
        val soundClip = clipItem.videoSound
        soundClip?.apply {
            this@addCameraClipAudio.isCameraAudio = true

            // Each clip's audio is added as a looping camera entry spanning position_tmp to
            // position_tmp + clip duration - 1, e.g. 0 to 4999 for a 5000 ms clip at position 0.
            this@addCameraClipAudio.addClipAudio(
                this.soundId,
                this.name, this.path,
                this.start_time,
                this.end_time,
                this.duration,
                true,
                position_tmp,
                position_tmp + clipItem.duration - 1,
                true,
                false
            )
        }

        // For an image the clip duration is added at once and the block yields only its transition
        // time, converted from seconds by ×1000, so a 3000 ms image with a 0.5 transition advances
        // the position by 3500; the transition counts only when index > 0.
        val durationTmp = if (clipItem.mediaClipType == MediaType.Image) {
            position_tmp += clipItem.duration
            val clipTransition = clipItem.fxTransEntityNew
            var durationms = 0L
            if (clipItem.index > 0 && clipTransition != null
                && (clipTransition.transId > -1 || clipTransition.effectPath != null)
            ) {
                // the clip has a transition
                val transitionDuration = (clipTransition.duration * 1000).toInt()
                durationms = transitionDuration.toLong()
            }
            durationms
        } else {
            // For a video clip with no trim (both times 0) the full duration is used, otherwise
            // endTime minus startTime.
            if (clipItem.startTime == 0L && clipItem.endTime == 0L) {
                clipItem.duration
            } else {
                clipItem.endTime - clipItem.startTime
            }
        }
        position_tmp += durationTmp
    }
    // Restores the recorded volume onto whatever entry is now first, which may be a newly added
    // camera entry.
    if (this.mMediaCollection.soundList.size > 0 && volumetmp >= 0) {
        this.mMediaCollection.soundList[0].volume = volumetmp
    }
}

// Adds a sound effect at the given time
fun MediaDatabase.addSoundEffect(materialId: Int, materialPath: String, renderTime: Int): SoundEntity? {
    val soundEntity = SoundEntity().apply {
        uuid = serialUUID
        this.soundId = materialId
        this.path = materialPath
        this.originalPath = materialPath
    }

    // On failure addSoundEntity has already removed the entity from the voice list, so nothing is
    // kept.
    if (this.addSoundEntity(soundEntity, renderTime).not()) return null

    return soundEntity
}

// Returns the sound effect playing at the given time
fun MediaDatabase.getSoundEffectByTime(time: Int): SoundEntity? {
    // Bounds are inclusive, and the list is kept sorted by start, so the earliest-starting effect
    // covering the time wins.
    for (sound in voiceList) {
        if (time >= sound.gVideoStartTime && time <= sound.gVideoEndTime
        ) {
            return sound
        }
    }
    return null
}

// Deletes a sound effect
fun MediaDatabase.deleteSoundEffect(soundEntity: SoundEntity) {
    this.mMediaCollection.voiceList.remove(soundEntity)
}

// Inserts a sound effect and fits its timing between its neighbours
fun MediaDatabase.addSoundEntity(soundEntity: SoundEntity, time: Int): Boolean {
    soundEntity.gVideoStartTime = time.toLong()

    if (FxConfig.is_support_multi_audio_volume.not()) {
        if (mMediaCollection.soundList.size > 0) {
            soundEntity.volume = mMediaCollection.soundList[0].volume
        } else if (mMediaCollection.voiceList.size > 0) {
            soundEntity.volume = mMediaCollection.voiceList[0].volume
        }
    }
    this.mMediaCollection.voiceList.add(soundEntity)

    // Starts are compared after toInt; the sort is stable, so a new effect sharing a start time
    // sorts after existing ones.
    Collections.sort(this.mMediaCollection.voiceList, object : Comparator<SoundEntity> {
        override fun compare(o1: SoundEntity,
                             o2: SoundEntity): Int {
            return (o1.gVideoStartTime).toInt().compareTo((o2.gVideoStartTime).toInt())
        }
    })

    // Duration comes from the file; 0 is treated as unreadable and the entry is removed with
    // false.
    soundEntity.duration = MediaSourceInfo.getMediaSourceDurationMs(soundEntity.path)
    soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + soundEntity.duration
    soundEntity.end_time = soundEntity.gVideoEndTime - soundEntity.gVideoStartTime

    if (soundEntity.duration == 0L) {
        mMediaCollection.voiceList.remove(soundEntity)
        return false
    }

    val curIndex = mMediaCollection.voiceList.indexOf(soundEntity)
    val lastIndex = (mMediaCollection.voiceList.size - 1)
    // mediaTotalTime is scaled by 1000 to give the timeline end used as the bound for the last
    // effect.
    val duration_tmp = (this.mediaTotalTime * 1000).toLong()

    // The last effect must start at least 150 before the end, e.g. end 10000 and time 9900 is
    // rejected; at time 8000 a 3000 ms effect is cut to end at 10000.
    if (mMediaCollection.voiceList.size == 1 || curIndex == lastIndex) {

        if (duration_tmp - time < 150) {
            mMediaCollection.voiceList.remove(soundEntity)
            return false
        }

        if (soundEntity.duration < duration_tmp - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + soundEntity.duration
        } else {
            soundEntity.gVideoEndTime = duration_tmp
        }
    } else {
        // Otherwise the next effect bounds it: with the next at 5000 and time 4000, a 2500 ms
        // effect ends at 5000.
        val soundNext = mMediaCollection.voiceList[curIndex + 1]
        if (soundNext.gVideoStartTime - time < 150) {
            mMediaCollection.voiceList.remove(soundEntity)
            return false
        }
        if (soundEntity.duration < soundNext.gVideoStartTime - soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + soundEntity.duration
        } else {
            soundEntity.gVideoEndTime = soundNext.gVideoStartTime
        }
    }
    return true
}


// Refreshes a sound effect on the timeline
fun EnMediaController.refreshCurrentSoundEffect(
    mMediaDB: MediaDatabase,
    soundEntity: SoundEntity,
    effectOperateType: EffectOperateType,
) {
    // The database is set first so the controller works against the current lists.
    this.setFxMediaDatabase(mMediaDB)
    // Looked up before deletion so the existing playback clip can be detached from its parent.
    var soundEffectAudio = enEffectManager.getSoundEffectById(soundEntity.uuid)
    if (effectOperateType == EffectOperateType.Delete) {
        enEffectManager.removeSoundEffect(soundEntity.uuid)
        soundEffectAudio?.removeFromParent()
        timelineContext.flushADevice()
        soundEffectAudio = null
    } else if (effectOperateType == EffectOperateType.Add) {
        // Only Add creates a new clip; any other type reuses the clip found by uuid, and does
        // nothing if none exists.
        soundEffectAudio = soundAudioTrack.appendClip(soundEntity.path)
    }
    if (soundEffectAudio != null) {
        soundEffectAudio.setFilePath(soundEntity.path)
        // Start is clamped to 0 and the span forced to at least 150, and both fixes are written
        // back to the entity.
        if (soundEntity.gVideoStartTime < 0) {
            soundEntity.gVideoStartTime = 0
        }
        if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime) {
            soundEntity.gVideoEndTime = soundEntity.gVideoStartTime + 150
        }
        // reapply the sound effect's timing and settings
        soundEffectAudio.setTrackIn(TimeUtil.getMsToUs(soundEntity.gVideoStartTime))
        soundEffectAudio.setTrackOut(TimeUtil.getMsToUs(soundEntity.gVideoEndTime))
        if (soundEntity.start_time < 0) {
            soundEntity.start_time = 0
        }
        // Trim bounds are converted from ms to µs like the track bounds.
        soundEffectAudio.setTrimIn(TimeUtil.getMsToUs(soundEntity.start_time))
        soundEffectAudio.setTrimOut(TimeUtil.getMsToUs(soundEntity.end_time))
        soundEffectAudio.setLoop(soundEntity.isLoop)
        // Volume is divided by 100, so 80 becomes 0.8.
        soundEffectAudio.setVolume(soundEntity.volume.toFloat() / 100f)
        // Re-registering under the uuid lets later lookups, such as the volume refreshes, find
        // this clip.
        enEffectManager.addSoundEffect(soundEntity.uuid, soundEffectAudio)
    }

    // The listener is notified in every case, including when no clip was found.
    iMediaListener?.onEffectRefreshComplete(effectOperateType)
}

// Updates the volume of one sound effect clip
fun EnMediaController.refreshSoundVolume(soundEntity: SoundEntity) {
    // Does nothing when no playback clip is registered for this uuid.
    val soundEffectAudio = enEffectManager.getSoundEffectById(soundEntity.uuid)
    if (soundEffectAudio != null) {
        soundEffectAudio.setVolume(soundEntity.volume.toFloat() / 100f)
    }
}

/**
 * Sets volume and volume_tmp on every voice entry, but only entries with a registered playback
 * clip change what is heard now.
 */
fun EnMediaController.refreshAllSoundVolume(mMediaDB: MediaDatabase, volume: Int) {
    for (mediaSound in mMediaDB.voiceList) {
        mediaSound.volume = volume
        mediaSound.volume_tmp = volume
        val soundEffectAudio = enEffectManager.getSoundEffectById(mediaSound.uuid)
        if (soundEffectAudio != null) {
            soundEffectAudio.setVolume(mediaSound.volume.toFloat() / 100f)
        }
    }
}
