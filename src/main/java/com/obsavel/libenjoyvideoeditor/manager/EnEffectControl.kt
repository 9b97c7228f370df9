/*
 * Turns touch gestures on an on-screen editing cell (down, move, up) into edits of text, sticker,
 * mosaic and 3D-fx entities. Each handler writes position, scale, rotation and matrix values back
 * to the entity and asks the EnMediaController to refresh it. Public per-kind entry points
 * delegate to shared private text and sticker handlers, passing an integer effect type that picks
 * the refresh call. When drag recording is selected, down trims the motion path, stretches the end
 * time, starts playback and sets isMoveDrag; moves then append timed FxMoveDragEntity segments,
 * and up closes, merges and seeks. Because gesture state lives in fields, one instance handles one
 * gesture at a time, and down must come first.
 */
package com.obsavel.libenjoyvideoeditor.manager

import android.graphics.PointF
import android.graphics.RectF

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentCoverText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentDynalText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentFx
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentMosaic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentMosaicFx
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentFxSticker
import com.obsavel.libenjoyvideoeditor.database.mediamanager.refreshCurrentText
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.view.CellData
import com.obsavel.libenjoyvideoeditor.view.FreeCell

import hl.productor.aveditor.opengl.GlUtil

/**
 * @title 字幕效果操控控制器
 */
class EnEffectControl {
    /***缩放比例*/
    private var fxScale: Float = 0f
    /***缩放比例*/
    private var subtitleScale: Float = 0f
    /**
     * Captured by fxTextOnDown from textEntity.size, and only when the text's effectMode is 0;
     * otherwise it keeps its previous value or the default of 50.
     */
    private var mFontSize: Float = 50f
    /**
     * Base text scale snapshotted on down. fxTextOnMove multiplies it by the gesture's scale_sx,
     * so scaling is relative to touch-down rather than compounding per event; for example 0.06 ×
     * 1.5 gives 0.09.
     */
    private var scale: Float = 0.06f
    /***stickerView宽度*/
    private var stickerInitWidth: Float = 0f
    /***stickerView高度*/
    private var stickerInitHeight: Float = 0f
    /***是否开启移动拖动功能*/
    private var isMoveDrag: Boolean = false
    //移动拖动数组
    private var moveDragArr: ArrayList<FxMoveDragEntity> = ArrayList()

    /**
     * Segment most recently built while recording. Move reads it to compute gVideoEndTime, and up
     * closes the path with it; up resets it to null so the next gesture starts clean.
     */
    private var moveArr: FxMoveDragEntity? = null
    /***移动拖动起始时间*/
    private var moveDragDownTime: Float = 0f
    /***移动拖动结束时间*/
    private var moveDragEndTime: Float = 0f

    /**
     * 用于贴纸移动运动数据移除和转动、图片缩放等操作
     * @param isDragSelect 是否是移动菜单按钮被选中
     * @param curFxStickerEntity 操作对象
     */
    fun stickerOnDown(view: EnMediaController?,
                      mediaDatabase: MediaDatabase?,
                      curFxStickerEntity: FxStickerEntity?,
                      isDragSelect: Boolean) {
        // Sticker entry point: effect type 4 is forwarded unchanged to every
        // refreshCurrentFxSticker call made by the shared handler, so the down, move and up calls
        // of one gesture must all use this same sticker variant.
        fxStickerOnDown(view, mediaDatabase, curFxStickerEntity, isDragSelect, 4)
    }

    /**
     * 用于贴纸移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun stickerOnMove(view: EnMediaController?,
                      mediaDatabase: MediaDatabase?,
                      curFxStickerEntity: FxStickerEntity?,
                      cellData: CellData) {
        // Same shared move handler and effect type 4 as the other sticker calls; only the refresh
        // argument differs between kinds.
        fxStickerOnMove(view, mediaDatabase, curFxStickerEntity, cellData, 4)
    }

    /**
     * 用于贴纸移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun stickerOnUp(view: EnMediaController?,
                    mediaDatabase: MediaDatabase?,
                    curFxStickerEntity: FxStickerEntity?,
                    cellData: CellData) {
        // Ends the gesture begun by stickerOnDown; if recording was started there, this is where
        // recorded segments are merged into the entity.
        fxStickerOnUp(view, mediaDatabase, curFxStickerEntity, cellData, 4)
    }

    /**
     * 用于涂鸦画笔移动运动数据移除和转动、图片缩放等操作
     * @param isDragSelect 是否是移动菜单按钮被选中
     * @param curFxStickerEntity 操作对象
     */
    fun drawOnDown(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   curFxStickerEntity: FxStickerEntity?,
                   isDragSelect: Boolean) {
        // Drawing entry point: the shared sticker handlers run with effect type 6 for the refresh
        // call.
        fxStickerOnDown(view, mediaDatabase, curFxStickerEntity, isDragSelect, 6)
    }

    /**
     * 用于涂鸦画笔移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun drawOnMove(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   curFxStickerEntity: FxStickerEntity?,
                   cellData: CellData) {
        // Effect type 6 reaches refreshCurrentFxSticker during both the move and the scale/rotate
        // branches.
        fxStickerOnMove(view, mediaDatabase, curFxStickerEntity, cellData, 6)
    }

    /**
     * 用于涂鸦画笔移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun drawOnUp(view: EnMediaController?,
                 mediaDatabase: MediaDatabase?,
                 curFxStickerEntity: FxStickerEntity?,
                 cellData: CellData) {
        // Closes a drawing gesture with the same effect type 6 as its down and move calls.
        fxStickerOnUp(view, mediaDatabase, curFxStickerEntity, cellData, 6)
    }

    /**
     * 用于Gif特效移动运动数据移除和转动、图片缩放等操作
     * @param isDragSelect 是否是移动菜单按钮被选中
     * @param curFxStickerEntity 操作对象
     */
    fun gifOnDown(view: EnMediaController?,
                  mediaDatabase: MediaDatabase?,
                  curFxStickerEntity: FxStickerEntity?,
                  isDragSelect: Boolean) {
        // GIF entry point: same shared sticker logic, effect type 13 passed through to the
        // refresh.
        fxStickerOnDown(view, mediaDatabase, curFxStickerEntity, isDragSelect, 13)
    }

    /**
     * 用于Gif特效移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun gifOnMove(view: EnMediaController?,
                  mediaDatabase: MediaDatabase?,
                  curFxStickerEntity: FxStickerEntity?,
                  cellData: CellData) {
        // Effect type 13 is forwarded to refreshCurrentFxSticker; no other behaviour differs from
        // the sticker variant.
        fxStickerOnMove(view, mediaDatabase, curFxStickerEntity, cellData, 13)
    }

    /**
     * 用于Gif特效移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun gifOnUp(view: EnMediaController?,
                mediaDatabase: MediaDatabase?,
                curFxStickerEntity: FxStickerEntity?,
                cellData: CellData) {
        // Closes a GIF gesture with the same effect type 13 as its down and move calls.
        fxStickerOnUp(view, mediaDatabase, curFxStickerEntity, cellData, 13)
    }

    /**
     * 用于视频特效移动运动数据移除和转动、图片缩放等操作
     * @param isDragSelect 是否是移动菜单按钮被选中
     * @param curFxStickerEntity 操作对象
     */
    fun videoOnDown(view: EnMediaController?,
                    mediaDatabase: MediaDatabase?,
                    curFxStickerEntity: FxStickerEntity?,
                    isDragSelect: Boolean) {
        // Video-effect entry point: shared sticker handlers with effect type 19.
        fxStickerOnDown(view, mediaDatabase, curFxStickerEntity, isDragSelect, 19)
    }

    /**
     * 用于视频特效移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun videoOnMove(view: EnMediaController?,
                    mediaDatabase: MediaDatabase?,
                    curFxStickerEntity: FxStickerEntity?,
                    cellData: CellData) {
        // Effect type 19 is forwarded to refreshCurrentFxSticker during both move and
        // scale/rotate.
        fxStickerOnMove(view, mediaDatabase, curFxStickerEntity, cellData, 19)
    }

    /**
     * 用于视频特效移动运动数据移除和转动、图片缩放等操作
     * @param cellData 操作对象数据
     * @param curFxStickerEntity 操作对象
     */
    fun videoOnUp(view: EnMediaController?,
                  mediaDatabase: MediaDatabase?,
                  curFxStickerEntity: FxStickerEntity?,
                  cellData: CellData) {
        // Closes a video-effect gesture with the same effect type 19 as its down and move calls.
        fxStickerOnUp(view, mediaDatabase, curFxStickerEntity, cellData, 19)
    }


    /**
     * 用于特效移动运动数据移除和转动、图片缩放等操作
     * @param view 播放器
     * @param mediaDatabase
     * @param fxU3DEntity 操作对象
     * @param isDragSelect 是否是移动菜单被选中
     */
    fun fxEffectOnDown(view: EnMediaController?,
                       mediaDatabase: MediaDatabase?,
                       fxU3DEntity: FxU3DEntity?,
                       isDragSelect: Boolean) {
        // Any null argument makes the call a no-op, which leaves fxScale holding the value from an
        // earlier gesture.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Snapshot of the base scale so fxEffectOnMove scales relative to touch-down; with fxScale
        // 2 and scale_sx 1.25 the entity gets 2.5 on each event, not 2.5 compounded per event.
        fxScale = fxU3DEntity.fxScale
    }

    /**
     * 用于特效设置旋转角度和缩放系数等操作
     * @param view 播放器
     * @param mediaDatabase
     * @param fxU3DEntity 操作对象
     */
    fun fxEffectOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                       fxU3DEntity: FxU3DEntity?, cellData: CellData) {
        // Same null guards as down; if any guard fires, nothing is written and nothing is
        // refreshed.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Only modes 1 and 3 are handled; any other mode leaves the entity unchanged and triggers
        // no refresh.
        when (cellData.mode) {
            //移动
            1 -> {
                // Centre of the cell becomes the effect offset; the matrix below carries the full
                // transform for rendering.
                fxU3DEntity.offset_x = cellData.centerX
                fxU3DEntity.offset_y = cellData.centerY
                // Matrix.getValues copies the nine matrix entries into the entity's existing
                // array, which must therefore hold at least nine floats.
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                view.refreshCurrentFx(mediaDatabase, fxU3DEntity, EffectOperateType.Update)
            }
            //缩放、旋转
            3 -> {
                // Relative scaling: the base captured in fxEffectOnDown times the gesture factor,
                // so a factor of 1 restores the touch-down size.
                fxU3DEntity.fxScale = fxScale * cellData.scale_sx
                // Both the current and the starting rotation are stored, so rendering can use
                // either the absolute angle or the change since touch-down.
                fxU3DEntity.rotate_rest = cellData.curRotation
                fxU3DEntity.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                // Refreshes the effect after scale and rotation; the refresh must follow the field
                // writes so the update sees the new values.
                view.refreshCurrentFx(mediaDatabase, fxU3DEntity, EffectOperateType.Update)
            }
        }
    }


    /**
     * 用于移动是数据移除的运行结束操作
     * @param view 播放器
     * @param mediaDatabase
     * @param fxU3DEntity 操作对象
     * @param cellData 操作对象数据
     */
    fun fxEffectOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                     fxU3DEntity: FxU3DEntity?, cellData: CellData) {
        // Null guards as in down and move; any null argument skips the commit.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Only a move gesture is committed on release; scale/rotate values were already written
        // and refreshed during move.
        if (cellData.mode == 1) {
            fxU3DEntity.offset_x = cellData.centerX
            fxU3DEntity.offset_y = cellData.centerY
            cellData.matrix.getValues(fxU3DEntity.matrix_value)
            // Final refresh after writing the release position and matrix.
            view.refreshCurrentFx(mediaDatabase, fxU3DEntity, EffectOperateType.Update)
        }
    }

    /**
     * Plain, dynamic, mark and cover text all share fxTextOnDown, which takes no effect type; when
     * recording starts there, it refreshes through refreshCurrentText whatever the kind.
     */
    fun textOnDown(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   textEntity: TextEntity?,
                   isDragSelect: Boolean) {
        // Delegates to the shared text down handler, which snapshots base scale values and may
        // start drag recording.
        fxTextOnDown(view, mediaDatabase, textEntity, isDragSelect)
    }

    /**
     * Effect type 1 matches neither 14 nor 22, so fxTextOnMove falls through to
     * refreshCurrentText.
     */
    fun textOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                   textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 1 so the shared move handler refreshes through refreshCurrentText.
        fxTextOnMove(view, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * Ends a plain-text gesture; effect type 1 makes the final refresh go through
     * refreshCurrentText.
     */
    fun textOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                 textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 1, matching the move call of the same gesture.
        fxTextOnUp(view, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * Dynamic text uses the same down logic as plain text; the kind only matters from move onward.
     */
    fun dynalTextOnDown(view: EnMediaController?,
                        mediaDatabase: MediaDatabase?,
                        textEntity: TextEntity?,
                        isDragSelect: Boolean) {
        // Delegates to the shared text down handler, like every other text kind.
        fxTextOnDown(view, mediaDatabase, textEntity, isDragSelect)
    }

    /**
     * Effect type 14 routes refreshes to refreshCurrentDynalText and, in mode 3, also maps the
     * text bounds through the gesture matrix.
     */
    fun dynalTextOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                   textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 14 so refreshes go through refreshCurrentDynalText.
        fxTextOnMove(view, mediaDatabase, textEntity, cellData, 14)
    }

    /**
     * Closes a dynamic-text gesture; type 14 sends the final refresh to refreshCurrentDynalText.
     */
    fun dynalTextOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                 textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 14, matching the move call of the same gesture.
        fxTextOnUp(view, mediaDatabase, textEntity, cellData, 14)
    }

    /**
     * Mark text shares the plain-text down logic.
     */
    fun markTextOnDown(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   textEntity: TextEntity?,
                   isDragSelect: Boolean) {
        // Delegates to the shared text down handler.
        fxTextOnDown(view, mediaDatabase, textEntity, isDragSelect)
    }

    /**
     * Mark text uses effect type 1, exactly as plain text does, so it too refreshes through
     * refreshCurrentText.
     */
    fun markTextOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                   textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 1, the same value plain text uses.
        fxTextOnMove(view, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * Closes a mark-text gesture with effect type 1.
     */
    fun markTextOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                 textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 1, matching the move call.
        fxTextOnUp(view, mediaDatabase, textEntity, cellData, 1)
    }

    /**
     * Mark stickers go through the sticker handlers, not the text ones, with effect type 15.
     */
    fun markStickerOnDown(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   curFxStickerEntity: FxStickerEntity?,
                   isDragSelect: Boolean) {
        // Effect type 15 is forwarded to refreshCurrentFxSticker.
        fxStickerOnDown(view, mediaDatabase, curFxStickerEntity, isDragSelect, 15)
    }

    /**
     * Same shared sticker move handler; type 15 is used only for the refresh call.
     */
    fun markStickerOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                   curFxStickerEntity: FxStickerEntity?, cellData: CellData) {
        // Passes effect type 15, matching the down call.
        fxStickerOnMove(view, mediaDatabase, curFxStickerEntity, cellData, 15)
    }

    /**
     * Closes a mark-sticker gesture with the same type 15.
     */
    fun markStickerOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                 curFxStickerEntity: FxStickerEntity?, cellData: CellData) {
        // Passes effect type 15, matching the down and move calls.
        fxStickerOnUp(view, mediaDatabase, curFxStickerEntity, cellData, 15)
    }

    /**
     * Cover text shares the plain-text down logic.
     */
    fun coverTextOnDown(view: EnMediaController?,
                        mediaDatabase: MediaDatabase?,
                        textEntity: TextEntity?,
                        isDragSelect: Boolean) {
        // Delegates to the shared text down handler.
        fxTextOnDown(view, mediaDatabase, textEntity, isDragSelect)
    }

    /**
     * Effect type 22 routes refreshes to refreshCurrentCoverText.
     */
    fun coverTextOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                        textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 22 so refreshes go through refreshCurrentCoverText.
        fxTextOnMove(view, mediaDatabase, textEntity, cellData, 22)
    }

    /**
     * Closes a cover-text gesture; type 22 sends the final refresh to refreshCurrentCoverText.
     */
    fun coverTextOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                      textEntity: TextEntity?, cellData: CellData) {
        // Passes effect type 22, matching the move call.
        fxTextOnUp(view, mediaDatabase, textEntity, cellData, 22)
    }


    /**
     * 用于文字移动运动数据移除和转动、文字缩放、物体旋转等操作
     * @param isDragSelect 是否是移动菜单按钮被选中
     * @param textEntity 操作对象
     */
    private fun fxTextOnDown(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                             textEntity: TextEntity?, isDragSelect: Boolean) {
        // Returning on any null argument also skips the scale snapshots at the end, so a later
        // move would reuse values from an earlier gesture.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (textEntity == null) {
            return
        }
        //是否是移动单选按钮
        if (isDragSelect && !EnVideoEditor.isSlideShowEditor) {
            // Recording starts only when the drag button is selected and the editor is not in
            // slide-show mode. Segments left over from an earlier gesture are dropped first.
            moveDragArr.clear()
            //取当前预览位置的时间
            moveDragDownTime = view.renderTime / 1000f
            //结束时间
            moveDragEndTime = textEntity.endTime

            //判断已存在的数据中是否含有移动坐标信息
            if (textEntity.moveDragList.isNotEmpty()) {
                // Rebuilds the motion path, keeping segments that start at or before the
                // touch-down time. For example, with [0,1], [1,2], [2,3] and down at 1.5, the
                // first two are kept and the scan stops at [2,3], because it starts after 1.5 and
                // ends after it.
                val moveDragList = ArrayList<FxMoveDragEntity>()
                for (index in textEntity.moveDragList.withIndex()) {
                    if (index.value.startTime <= moveDragDownTime) {
                        moveDragList.add(index.value)
                    } else {
                        // A segment that starts after the down time stops the scan when it also
                        // ends after that time; otherwise it is skipped and the scan goes on.
                        if (index.value.endTime > moveDragDownTime) {
                            break
                        }
                    }
                }
                if (moveDragList.size > 0) {
                    // Recording resumes from the end of the last kept segment, not the playhead;
                    // in the example above the first new segment starts at 2 even though down was
                    // at 1.5.
                    moveDragDownTime = moveDragList[moveDragList.size - 1].endTime
                }
                // Replaces the entity's list, so every segment after the kept ones is discarded
                // and will be re-recorded.
                textEntity.moveDragList = moveDragList
            }

            // Stretches the entity to 0.01 below the total media time so it stays visible while
            // playback records; the original end was saved in moveDragEndTime and is restored or
            // extended on up.
            textEntity.endTime = mediaDatabase.mediaTotalTime - 0.01f
            //刷新时间
            view.refreshCurrentText(mediaDatabase, textEntity, EffectOperateType.Update)
            // Playback is started so renderTime advances and successive move events get increasing
            // timestamps for their segments.
            if (!view.isPlaying()) {
                view.play()
            }
            //开启移动拖动功能
            isMoveDrag = true
        }
        // Font size is captured only for effectMode 0; base scales are captured for every text,
        // whether or not recording started.
        if (textEntity.effectMode == 0) {
            mFontSize = textEntity.size
        }
        // Base subtitle scale; fxTextOnMove multiplies it by scale_sx when effectMode is 1.
        subtitleScale = textEntity.subtitleScale
        scale = textEntity.scale
    }

    /**
     * 用于文字设置旋转角度和缩放系数等操作
     * @param cellData 操作对象
     * @param textEntity 操作对象
     */
    private fun fxTextOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                             textEntity: TextEntity?, cellData: CellData, effectType: Int) {
        // Null guards; a skipped event neither records a segment nor moves the text.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (textEntity == null) {
            return
        }
        // Only mode 1 (move) and mode 3 (scale/rotate) are handled.
        when (cellData.mode) {
            //移动
            1 -> {
                //是否开启移动拖动功能
                if (!EnVideoEditor.isSlideShowEditor) {
                    // Recording path. It runs only while isMoveDrag is set by a down with drag
                    // selected and is never entered in slide-show mode.
                    if (isMoveDrag) {
                        val dragArrSize = moveDragArr.size
                        // First event of the gesture: a segment from moveDragDownTime to the
                        // current render time. For example, down at 2.0 s and a move at 2.3 s give
                        // [2.0, 2.3] at the cell centre.
                        if (dragArrSize == 0) {
                            // renderTime is divided by 1000 here and multiplied by 1000 when
                            // written back in up, converting it to the same unit as the entity's
                            // start and end times.
                            moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragDownTime, view.renderTime / 1000f,
                                    cellData.centerX, cellData.centerY)
                            moveDragArr.add(moveArr!!)
                        } else {
                            // Later events chain from the previous segment's end, so the path
                            // stays contiguous: [2.0,2.3] then [2.3,2.6], and so on.
                            val tempEndTime = view.renderTime / 1000f
                            // Events at a render time of zero or less add no segment.
                            if (tempEndTime > 0) {
                                moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragArr[dragArrSize - 1].endTime, tempEndTime, cellData.centerX,
                                        cellData.centerY)
                                moveDragArr.add(moveArr!!)
                                // When the entity already kept a path from down, segments after
                                // the first are also appended to it live, so playback shows them
                                // at once; otherwise segments reach the entity only on up.
                                if (textEntity.moveDragList.isNotEmpty() && moveArr != null) {
                                    textEntity.moveDragList.add(moveArr!!)
                                }
                            }
                        }
                        if (moveArr != null) {
                            // End time in render units is the larger of the segment end and the
                            // original end, times 1000. For example, 5.2 against 4.0 gives 5200,
                            // so the text stays alive as long as the recording runs.
                            textEntity.gVideoEndTime = ((if (moveArr!!.endTime >= moveDragEndTime) moveArr!!.endTime else moveDragEndTime) * 1000).toLong()
                        }
                    } else {
                        // Not recording: dragging edits the position of the existing path segment
                        // at the playhead instead of adding time.
                        val moveDragSize = textEntity.moveDragList.size
                        if (moveDragSize > 0) {
                            val currentTime = view.renderTime / 1000f
                            // Before the first segment the first one is moved, after the last the
                            // last one is moved, and otherwise every segment covering the current
                            // time is moved.
                            if (currentTime <= textEntity.moveDragList[0].startTime) {
                                textEntity.moveDragList[0].posX = cellData.centerX
                                textEntity.moveDragList[0].posY = cellData.centerY
                            } else if (currentTime >= textEntity.moveDragList[moveDragSize - 1].endTime) {
                                textEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                                textEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                            } else {
                                // The index advances only when no element was removed, so removing
                                // a null entry does not skip the element that shifts into its
                                // slot.
                                var i = 0
                                while (i < textEntity.moveDragList.size) {
                                    val moveDrag: FxMoveDragEntity? = textEntity.moveDragList[i]
                                    //移除空数据
                                    if (moveDrag == null) {
                                        textEntity.moveDragList.removeAt(i)
                                        continue
                                    }
                                    i++
                                    if (currentTime >= moveDrag.startTime && currentTime < moveDrag.endTime) {
                                        moveDrag.posX = cellData.centerX
                                        moveDrag.posY = cellData.centerY
                                    }
                                    // The list is scanned in order, and the scan stops at the
                                    // first segment starting after the playhead.
                                    if (moveDrag.startTime > currentTime) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // Pauses playback on a move without drag selection, so the position edit
                    // applies to a still frame.
                    if (!cellData.isDragSelect && view.isPlaying()) {
                        view.pause()
                    }
                }
                // The static offset and matrix are written in every move branch, recording or not,
                // so the preview follows the finger.
                textEntity.offset_x = cellData.centerX
                textEntity.offset_y = cellData.centerY
                cellData.matrix.getValues(textEntity.matrix_value)

                // 14 and 22 pick the dynamic and cover refresh; every other type, including 1,
                // uses refreshCurrentText.
                when (effectType) {
                    14 -> view.refreshCurrentDynalText(mediaDatabase, textEntity, EffectOperateType.Update)
                    22 -> view.refreshCurrentCoverText(mediaDatabase, textEntity, EffectOperateType.Update)
                    else -> view.refreshCurrentText(mediaDatabase, textEntity, EffectOperateType.Update)
                }
            }
            //缩放、旋转
            3 -> {
                // Raw gesture factors are stored as-is; the derived scale fields below are
                // relative to the touch-down snapshot.
                textEntity.scale_sx = cellData.scale_sx
                textEntity.scale_sy = cellData.scale_sy
                if (textEntity.effectMode == 1) {
                    // Subtitle scale follows the gesture only in effectMode 1, relative to the
                    // value captured on down.
                    textEntity.subtitleScale = subtitleScale * cellData.scale_sx
                }
                // A non-positive factor leaves scale untouched, so the text scale cannot become
                // zero or negative; for example 0.06 × 1.5 gives 0.09.
                if (cellData.scale_sx > 0) {
                    textEntity.scale = scale * textEntity.scale_sx
                }
                // Matrix and rotation are copied after scaling, so a refresh sees the full
                // transform.
                cellData.matrix.getValues(textEntity.matrix_value)
                textEntity.rotate_rest = cellData.curRotation
                textEntity.rotate_init = cellData.oldRotation
                when (effectType) {
                    14 -> {
                        // Maps the text's unscaled width and height through the gesture matrix to
                        // get its on-screen bounds.
                        var textRect: RectF = RectF(0f, 0f, textEntity.text_width.toFloat(), textEntity.text_height.toFloat())
                        cellData.matrix.mapRect(textRect)
                        val p: PointF = PointF(textRect.width(), textRect.height())
                        view.refreshCurrentDynalText(mediaDatabase, textEntity, EffectOperateType.Update)
                    }
                    22 -> view.refreshCurrentCoverText(mediaDatabase, textEntity, EffectOperateType.Update)
                    else -> view.refreshCurrentText(mediaDatabase, textEntity, EffectOperateType.Update)
                }
            }
        }


    }

    private fun fxTextOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                           textEntity: TextEntity?, cellData: CellData, effectType: Int) {
        // Null guards; the release is ignored and recording state is left as it was.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (textEntity == null) {
            return
        }
        // Only a move release is committed; scale/rotate was fully applied during move.
        if (cellData.mode == 1) {
            //是否包含移动拖动坐标转换
            if (!EnVideoEditor.isSlideShowEditor) {
                // Finishing a recording: the flag is cleared before anything else, so later moves
                // cannot append segments.
                if (isMoveDrag) {
                    //关闭移动拖动功能
                    isMoveDrag = false
                    //结束移动拖动操作、当前移动拖动时间动作结束
                    if (view.isPlaying()) {
                        // Pausing stops renderTime advancing, so the closing segment gets a stable
                        // end time.
                        view.pause()
                    }
                    // At least one segment was recorded during move.
                    if (moveDragArr.size > 0) {
                        val tempEndTime = view.renderTime / 1000f
                        //仍然是拖动移动
                        if (tempEndTime > 0) {
                            // The closing segment is created with start 0, and its start is then
                            // set to the previous segment's end, keeping the path contiguous.
                            moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, 0f, tempEndTime,
                                    cellData.centerX, cellData.centerY)
                            moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                            // The end is clamped to at least 0.5 past the entity's own start, not
                            // the segment start; for example, with entity start 3.0 and release at
                            // 3.2 the end becomes 3.5.
                            if (moveArr!!.endTime - textEntity.startTime < 0.5f) {
                                moveArr!!.endTime = textEntity.startTime + 0.5f
                            }
                            moveDragArr.add(moveArr!!)
                        } else {
                            // With a non-positive render time, the last recorded segment is reused
                            // as the closing one.
                            moveArr = moveDragArr[moveDragArr.size - 1]
                        }
                        //更新 endTime
                        if (moveArr!!.endTime >= moveDragEndTime) {
                            // The end time becomes the larger of the path end and the original
                            // end. For example, original 4.0 and path end 6.1 give 6.1, while a
                            // release before 4.0 restores 4.0 and undoes the stretch applied on
                            // down.
                            textEntity.endTime = moveArr!!.endTime
                        } else {
                            textEntity.endTime = moveDragEndTime
                        }
                        // gVideoEndTime mirrors endTime times 1000, the same unit conversion used
                        // for renderTime.
                        textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
                        // When the entity list already has entries, only the closing segment is
                        // added here, because later segments of the gesture were appended during
                        // move. When it is empty, every recorded segment is copied in.
                        if (textEntity.moveDragList.size > 0) {
                            textEntity.moveDragList.add(moveArr!!)
                        } else {
                            textEntity.moveDragList.addAll(moveDragArr)
                        }
                    } else {
                        // Down with recording but no move: only the stretched end time is undone.
                        textEntity.endTime = moveDragEndTime
                        textEntity.gVideoEndTime = (textEntity.endTime * 1000).toLong()
                    }
                    // Clears the shared recording state so the next gesture starts fresh.
                    moveDragArr.clear()
                    moveArr = null
                    // Seeks the preview just before the new end time, so the last frame of the
                    // path is shown; for example, an end of 6.1 gives about 6099.
                    view.renderTime = ((textEntity.endTime - 0.001f) * 1000).toLong()
                } else {
                    // Not recording: the released position overwrites the path segment at the
                    // playhead, using the same rules as the non-recording move branch.
                    val moveDragSize = textEntity.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = view.renderTime / 1000f
                        if (currentTime <= textEntity.moveDragList[0].startTime) {
                            textEntity.moveDragList[0].posX = cellData.centerX
                            textEntity.moveDragList[0].posY = cellData.centerY
                        } else if (currentTime >= textEntity.moveDragList[moveDragSize - 1].endTime) {
                            textEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                            textEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                        } else {
                            // This loop does not remove null entries, unlike the index loop used
                            // during move.
                            for (index in textEntity.moveDragList.withIndex()) {
                                if (currentTime >= index.value.startTime && currentTime < index.value.endTime) {
                                    index.value.posX = cellData.centerX
                                    index.value.posY = cellData.centerY
                                }
                                if (index.value.startTime > currentTime) {
                                    break
                                }
                            }
                        }
                    }
                }


            }
            // The static offset and matrix are committed in every mode-1 release, including
            // slide-show mode, followed by the kind-specific refresh.
            textEntity.offset_x = cellData.centerX
            textEntity.offset_y = cellData.centerY
            cellData.matrix.getValues(textEntity.matrix_value)
            when (effectType) {
                14 -> view.refreshCurrentDynalText(mediaDatabase, textEntity, EffectOperateType.Update)
                22 -> view.refreshCurrentCoverText(mediaDatabase, textEntity, EffectOperateType.Update)
                else -> view.refreshCurrentText(mediaDatabase, textEntity, EffectOperateType.Update)
            }
        }
    }

    /**
     * @param isDragSelect 移动功能按钮是否选中
     * @param curFxStickerEntity 操作对象
     */
    private fun fxStickerOnDown(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                                curFxStickerEntity: FxStickerEntity?, isDragSelect: Boolean, effectType: Int) {
        // Unlike the text handler, only the entity is required up front; view and database are
        // needed only when recording starts, and there is no slide-show check.
        if (curFxStickerEntity == null) {
            return
        }
        //是否是移动单选按钮
        if (isDragSelect) {
            if (view == null) {
                return
            }
            if (mediaDatabase == null) {
                return
            }
            // Recording setup, following the same steps as text: clear old segments, take the down
            // time, and save the original end.
            moveDragArr.clear()
            //取当前预览位置的时间
            moveDragDownTime = view.renderTime / 1000f
            //结束时间
            moveDragEndTime = curFxStickerEntity.endTime

            //判断已存在的数据中是否含有移动坐标信息
            if (curFxStickerEntity.moveDragList.isNotEmpty()) {
                // Keeps the segments starting at or before the down time and stops at the first
                // later one that ends after it; for example, [0,1],[1,2],[2,3] with down at 1.5
                // keeps two.
                val moveDragList = ArrayList<FxMoveDragEntity>()
                for (index in curFxStickerEntity.moveDragList.withIndex()) {
                    if (index.value.startTime <= moveDragDownTime) {
                        moveDragList.add(index.value)
                    } else {
                        if (index.value.endTime > moveDragDownTime) {
                            break
                        }
                    }
                }
                if (moveDragList.size > 0) {
                    // The new recording starts at the end of the last kept segment.
                    moveDragDownTime = moveDragList[moveDragList.size - 1].endTime
                }
                curFxStickerEntity.moveDragList = moveDragList
            }

            // The sticker is stretched to 0.01 below the total media time while recording; the
            // original end is restored or extended on up.
            curFxStickerEntity.endTime = mediaDatabase.mediaTotalTime - 0.01f
            //刷新时间
            view.refreshCurrentFxSticker(mediaDatabase, curFxStickerEntity, EffectOperateType.Update, effectType)
            // Playback drives the timestamps that move events use for new segments.
            if (!view.isPlaying()) {
                view.play()
            }
            //开启移动拖动功能
            isMoveDrag = true
        }
        // Base size is snapshotted on every down, recording or not; fxStickerOnMove scales from
        // these values.
        stickerInitWidth = curFxStickerEntity.stickerWidth
        stickerInitHeight = curFxStickerEntity.stickerHeight
    }

    private fun fxStickerOnMove(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                                curFxStickerEntity: FxStickerEntity?, cellData: CellData, effectType: Int) {
        // Null guards; a skipped event records nothing and leaves the sticker where it was.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (curFxStickerEntity == null) {
            return
        }
        // Mode 1 moves or records, mode 3 scales and rotates; other modes are ignored.
        when (cellData.mode) {
            //移动
            1 -> {
                //是否开启移动拖动功能
                if (isMoveDrag) {
                    val dragArrSize = moveDragArr.size
                    // First event creates the segment from the down time to the playhead, for
                    // example [2.0, 2.3].
                    if (dragArrSize == 0) {
                        moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragDownTime, view.renderTime / 1000f,
                                cellData.centerX, cellData.centerY)
                        moveDragArr.add(moveArr!!)
                    } else {
                        val tempEndTime = view.renderTime / 1000f
                        // Later events add segments chained from the previous end, but only while
                        // the render time is positive.
                        if (tempEndTime > 0) {
                            moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragArr[dragArrSize - 1].endTime, tempEndTime, cellData.centerX,
                                    cellData.centerY)
                            moveDragArr.add(moveArr!!)
                            // Live append happens only when the entity kept a path from down;
                            // otherwise the segments wait in moveDragArr until up.
                            if (curFxStickerEntity.moveDragList.isNotEmpty() && moveArr != null) {
                                curFxStickerEntity.moveDragList.add(moveArr!!)
                            }
                        }
                    }
                    if (moveArr != null) {
                        // gVideoEndTime is the larger of the segment end and the original end, in
                        // render units: 5.2 against 4.0 gives 5200.
                        curFxStickerEntity.gVideoEndTime = ((if (moveArr!!.endTime >= moveDragEndTime) moveArr!!.endTime else moveDragEndTime) * 1000).toLong()
                    }
                } else {
                    // Without recording, dragging repositions the existing path segment at the
                    // playhead: first, last, or every one covering it.
                    val moveDragSize = curFxStickerEntity.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = view.renderTime / 1000f
                        if (currentTime <= curFxStickerEntity.moveDragList[0].startTime) {
                            curFxStickerEntity.moveDragList[0].posX = cellData.centerX
                            curFxStickerEntity.moveDragList[0].posY = cellData.centerY
                        } else if (currentTime >= curFxStickerEntity.moveDragList[moveDragSize - 1].endTime) {
                            curFxStickerEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                            curFxStickerEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                        } else {
                            // The index advances only past kept elements, so removing a null does
                            // not skip its successor.
                            var i = 0
                            while (i < curFxStickerEntity.moveDragList.size) {
                                val moveDrag: FxMoveDragEntity? = curFxStickerEntity.moveDragList[i]
                                //移除空数据
                                if (moveDrag == null) {
                                    curFxStickerEntity.moveDragList.removeAt(i)
                                    continue
                                }
                                i++
                                if (currentTime >= moveDrag.startTime && currentTime < moveDrag.endTime) {
                                    moveDrag.posX = cellData.centerX
                                    moveDrag.posY = cellData.centerY
                                }
                                // Segments are assumed ordered by start time; the scan ends at the
                                // first one beginning after the playhead.
                                if (moveDrag.startTime > currentTime) {
                                    break
                                }
                            }
                        }
                    }
                }
                // A plain drag without the drag button pauses playback so the edit lands on a
                // still frame.
                if (!cellData.isDragSelect && view.isPlaying()) {
                    view.pause()
                }
                // The static position is updated on every move so the preview tracks the finger in
                // both recording and editing.
                curFxStickerEntity.stickerPosX = cellData.centerX
                curFxStickerEntity.stickerPosY = cellData.centerY
                cellData.matrix.getValues(curFxStickerEntity.matrix_value)
                view.refreshCurrentFxSticker(mediaDatabase, curFxStickerEntity, EffectOperateType.Update, effectType)
            }
            //缩放、旋转
            3 -> {
                // Size is the base from down times the gesture factor on each axis; 200 × 1.5
                // gives 300, independent of earlier events.
                curFxStickerEntity.stickerWidth = stickerInitWidth * cellData.scale_sx
                curFxStickerEntity.stickerHeight = stickerInitHeight * cellData.scale_sy
                // The rotation's fractional part is dropped by toInt before GlUtil.rotateNormal
                // runs, so stickerRotation is always a whole number.
                curFxStickerEntity.stickerRotation = GlUtil.rotateNormal(cellData.curRotation.toInt()).toFloat()
                curFxStickerEntity.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(curFxStickerEntity.matrix_value)
                view.refreshCurrentFxSticker(mediaDatabase, curFxStickerEntity, EffectOperateType.Update, effectType)
            }
        }
    }

    private fun fxStickerOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                              curFxStickerEntity: FxStickerEntity?, cellData: CellData, effectType: Int) {
        // Null guards; the release is ignored and isMoveDrag stays set.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (curFxStickerEntity == null) {
            return
        }
        // Only a move release is committed; scale/rotate values were already written and refreshed
        // during move.
        if (cellData.mode == 1) {
            if (isMoveDrag) {
                // Clearing the flag first ends recording for any late move events.
                isMoveDrag = false
                //结束移动拖动操作、当前移动拖动时间动作结束
                if (view.isPlaying()) {
                    view.pause()
                }
                if (moveDragArr.size > 0) {
                    val tempEndTime = view.renderTime / 1000f
                    //仍然是拖动移动
                    if (tempEndTime > 0) {
                        // The closing segment runs from the previous segment's end to the paused
                        // playhead, with the end clamped to at least 0.5 past the sticker's start.
                        moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, 0f, tempEndTime,
                                cellData.centerX, cellData.centerY)
                        moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                        if (moveArr!!.endTime - curFxStickerEntity.startTime < 0.5f) {
                            moveArr!!.endTime = curFxStickerEntity.startTime + 0.5f
                        }
                        moveDragArr.add(moveArr!!)
                    } else {
                        // A non-positive render time reuses the last recorded segment instead of
                        // adding one.
                        moveArr = moveDragArr[moveDragArr.size - 1]
                    }

                    //更新 endTime
                    if (moveArr!!.endTime >= moveDragEndTime) {
                        // The end is max(path end, original end), so recording past the original
                        // end lengthens the sticker, and a shorter recording restores it.
                        curFxStickerEntity.endTime = moveArr!!.endTime
                    } else {
                        curFxStickerEntity.endTime = moveDragEndTime
                    }
                    curFxStickerEntity.gVideoEndTime = (curFxStickerEntity.endTime * 1000).toLong()
                    // A non-empty entity list gets only the closing segment here; an empty one
                    // receives all recorded segments.
                    if (curFxStickerEntity.moveDragList.size > 0) {
                        curFxStickerEntity.moveDragList.add(moveArr!!)
                    } else {
                        curFxStickerEntity.moveDragList.addAll(moveDragArr)
                    }
                } else {
                    curFxStickerEntity.endTime = moveDragEndTime
                    curFxStickerEntity.gVideoEndTime = (curFxStickerEntity.endTime * 1000).toLong()
                }
                moveDragArr.clear()
                moveArr = null
                // Seeks just before the new end; for example, an end of 6.1 gives about 6099
                // render units.
                view.renderTime = ((curFxStickerEntity.endTime - 0.001f) * 1000).toLong()
            } else {
                // Without recording, the release position overwrites the segment at the playhead,
                // the same rule as during move.
                val moveDragSize = curFxStickerEntity.moveDragList.size
                if (moveDragSize > 0) {
                    val currentTime = view.renderTime / 1000f
                    if (currentTime <= curFxStickerEntity.moveDragList[0].startTime) {
                        curFxStickerEntity.moveDragList[0].posX = cellData.centerX
                        curFxStickerEntity.moveDragList[0].posY = cellData.centerY
                    } else if (currentTime >= curFxStickerEntity.moveDragList[moveDragSize - 1].endTime) {
                        curFxStickerEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                        curFxStickerEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                    } else {
                        for (index in curFxStickerEntity.moveDragList.withIndex()) {
                            if (currentTime >= index.value.startTime && currentTime < index.value.endTime) {
                                index.value.posX = cellData.centerX
                                index.value.posY = cellData.centerY
                            }
                            if (index.value.startTime > currentTime) {
                                break
                            }
                        }
                    }
                }
            }
            // The static position, matrix and refresh are committed for every mode-1 release.
            curFxStickerEntity.stickerPosX = cellData.centerX
            curFxStickerEntity.stickerPosY = cellData.centerY
            cellData.matrix.getValues(curFxStickerEntity.matrix_value)
            view.refreshCurrentFxSticker(mediaDatabase, curFxStickerEntity, EffectOperateType.Update, effectType)
        }
    }

    /**
     * Everything here sits inside the drag-selected branch, so a plain touch-down on a mosaic
     * changes no state; mode 6 in move uses the mosaic's origin size rather than a snapshot.
     */
    fun mosaicOnDown(view: EnMediaController?,
                     mediaDatabase: MediaDatabase?,
                     curFxStickerEntity: MosaicParameter?,
                     isDragSelect: Boolean) {
        //是否是移动单选按钮
        if (isDragSelect) {
            if (view == null) {
                return
            }
            if (mediaDatabase == null) {
                return
            }
            if (curFxStickerEntity == null) {
                return
            }
            // Recording setup matching the sticker handler: clear segments, take the down time,
            // and save the original end.
            moveDragArr.clear()
            //取当前预览位置的时间
            moveDragDownTime = view.renderTime / 1000f
            //结束时间
            moveDragEndTime = curFxStickerEntity.endTime

            //判断已存在的数据中是否含有移动坐标信息
            if (curFxStickerEntity.moveDragList.isNotEmpty()) {
                // Trims the path to the segments starting at or before the down time, as for
                // stickers and text.
                val moveDragList = ArrayList<FxMoveDragEntity>()
                for (index in curFxStickerEntity.moveDragList.withIndex()) {
                    if (index.value.startTime <= moveDragDownTime) {
                        moveDragList.add(index.value)
                    } else {
                        if (index.value.endTime > moveDragDownTime) {
                            break
                        }
                    }
                }
                if (moveDragList.size > 0) {
                    // Recording resumes from the end of the last kept segment.
                    moveDragDownTime = moveDragList[moveDragList.size - 1].endTime
                }
                curFxStickerEntity.moveDragList = moveDragList
            }

            // Stretches the mosaic to 0.01 below the total media time for the duration of the
            // recording.
            curFxStickerEntity.endTime = mediaDatabase.mediaTotalTime - 0.01f
            //刷新时间
            view.refreshCurrentMosaic(mediaDatabase, curFxStickerEntity, EffectOperateType.Update)
            // Playback supplies the advancing timestamps for recorded segments.
            if (!view.isPlaying()) {
                view.play()
            }
            //开启移动拖动功能
            isMoveDrag = true
        }
    }

    fun mosaicOnMove(view: EnMediaController?,
                     mediaDatabase: MediaDatabase?,
                     curFxStickerEntity: MosaicParameter?,
                     cellData: CellData) {
        // Null guards; a skipped event records nothing.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (curFxStickerEntity == null) {
            return
        }
        // Mode 1 moves or records and mode 6 resizes; mode 3 is not handled for mosaics.
        when (cellData.mode) {
            //移动
            1 -> {
                //是否开启移动拖动功能
                if (isMoveDrag) {
                    val dragArrSize = moveDragArr.size
                    // First segment runs from the down time to the playhead; later ones chain from
                    // the previous end.
                    if (dragArrSize == 0) {
                        moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragDownTime, view.renderTime / 1000f,
                                cellData.centerX, cellData.centerY)
                        moveDragArr.add(moveArr!!)
                    } else {
                        val tempEndTime = view.renderTime / 1000f
                        if (tempEndTime > 0) {
                            moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, moveDragArr[dragArrSize - 1].endTime, tempEndTime, cellData.centerX,
                                    cellData.centerY)
                            moveDragArr.add(moveArr!!)
                            // Segments after the first are appended live only when the mosaic kept
                            // a path from down.
                            if (curFxStickerEntity.moveDragList.isNotEmpty() && moveArr != null) {
                                curFxStickerEntity.moveDragList.add(moveArr!!)
                            }
                        }
                    }
                    if (moveArr != null) {
                        // gVideoEndTime is max(segment end, original end) times 1000.
                        curFxStickerEntity.gVideoEndTime = ((if (moveArr!!.endTime >= moveDragEndTime) moveArr!!.endTime else moveDragEndTime) * 1000).toLong()
                    }
                } else {
                    // Without recording, the existing segment at the playhead is repositioned:
                    // first, last, or every covering one.
                    val moveDragSize = curFxStickerEntity.moveDragList.size
                    if (moveDragSize > 0) {
                        val currentTime = view.renderTime / 1000f
                        if (currentTime <= curFxStickerEntity.moveDragList[0].startTime) {
                            curFxStickerEntity.moveDragList[0].posX = cellData.centerX
                            curFxStickerEntity.moveDragList[0].posY = cellData.centerY
                        } else if (currentTime >= curFxStickerEntity.moveDragList[moveDragSize - 1].endTime) {
                            curFxStickerEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                            curFxStickerEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                        } else {
                            // The index advances only past kept elements, so removing a null skips
                            // nothing.
                            var i = 0
                            while (i < curFxStickerEntity.moveDragList.size) {
                                val moveDrag: FxMoveDragEntity? = curFxStickerEntity.moveDragList[i]
                                //移除空数据
                                if (moveDrag == null) {
                                    curFxStickerEntity.moveDragList.removeAt(i)
                                    continue
                                }
                                i++
                                if (currentTime >= moveDrag.startTime && currentTime < moveDrag.endTime) {
                                    moveDrag.posX = cellData.centerX
                                    moveDrag.posY = cellData.centerY
                                }
                                // The scan relies on start-time order and stops past the playhead.
                                if (moveDrag.startTime > currentTime) {
                                    break
                                }
                            }
                        }
                    }
                }
                // A plain drag pauses playback so the edit applies to a still frame.
                if (!cellData.isDragSelect && view.isPlaying()) {
                    view.pause()
                }
                // The mosaic centre follows the finger on every move event.
                curFxStickerEntity.mosaicCenterX = cellData.centerX
                curFxStickerEntity.mosaicCenterY = cellData.centerY
                cellData.matrix.getValues(curFxStickerEntity.matrix_value)
                view.refreshCurrentMosaic(mediaDatabase, curFxStickerEntity, EffectOperateType.Update)
            }
            //尺寸调整
            6 -> {
                // Resize also re-centres, since a handle drag can shift the centre.
                curFxStickerEntity.mosaicCenterX = cellData.centerX
                curFxStickerEntity.mosaicCenterY = cellData.centerY
                // The size comes from mapping the original rectangle through the matrix. For
                // example, 100×50 under a 2× scale gives 200×100; under rotation, mapRect returns
                // the axis-aligned bounding box, so the stored size grows.
                var stickerRect = RectF(0f, 0f, curFxStickerEntity.mosaicOriginWidth, curFxStickerEntity.mosaicOriginHeight)
                cellData.matrix.mapRect(stickerRect)
                val p: PointF = PointF(stickerRect.width(), stickerRect.height())
                curFxStickerEntity.mosaicWidth = p.x
                curFxStickerEntity.mosaicHeight = p.y
                cellData.matrix.getValues(curFxStickerEntity.matrix_value)
                view.refreshCurrentMosaic(mediaDatabase, curFxStickerEntity, EffectOperateType.Update)
            }
        }
    }

    fun mosaicOnUp(view: EnMediaController?,
                   mediaDatabase: MediaDatabase?,
                   curFxStickerEntity: MosaicParameter?,
                   cellData: CellData) {
        // Null guards; the release is ignored and isMoveDrag stays set.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (curFxStickerEntity == null) {
            return
        }
        // Only a move release is committed; a resize was fully applied during move.
        if (cellData.mode == 1) {
            if (isMoveDrag) {
                // Recording ends here: the flag is cleared and playback is paused before the
                // closing segment is built.
                isMoveDrag = false
                //结束移动拖动操作、当前移动拖动时间动作结束
                if (view.isPlaying()) {
                    view.pause()
                }
                if (moveDragArr.size > 0) {
                    val tempEndTime = view.renderTime / 1000f
                    //仍然是拖动移动
                    if (tempEndTime > 0) {
                        // The closing segment chains from the last recorded end, with a minimum
                        // end of the mosaic's start plus 0.5.
                        moveArr = FxMoveDragEntity(mediaDatabase.serialUUID, 0f, tempEndTime,
                                cellData.centerX, cellData.centerY)
                        moveArr!!.startTime = moveDragArr[moveDragArr.size - 1].endTime
                        if (moveArr!!.endTime - curFxStickerEntity.startTime < 0.5f) {
                            moveArr!!.endTime = curFxStickerEntity.startTime + 0.5f
                        }
                        moveDragArr.add(moveArr!!)
                    } else {
                        // A non-positive render time reuses the last recorded segment.
                        moveArr = moveDragArr[moveDragArr.size - 1]
                    }

                    //更新 endTime
                    if (moveArr!!.endTime >= moveDragEndTime) {
                        // The end is max(path end, original end), which undoes the stretch from
                        // down when the recording ends early.
                        curFxStickerEntity.endTime = moveArr!!.endTime
                    } else {
                        curFxStickerEntity.endTime = moveDragEndTime
                    }
                    curFxStickerEntity.gVideoEndTime = (curFxStickerEntity.endTime * 1000).toLong()
                    // A non-empty list gets only the closing segment; an empty list receives all
                    // recorded segments.
                    if (curFxStickerEntity.moveDragList.size > 0) {
                        curFxStickerEntity.moveDragList.add(moveArr!!)
                    } else {
                        curFxStickerEntity.moveDragList.addAll(moveDragArr)
                    }
                } else {
                    curFxStickerEntity.endTime = moveDragEndTime
                    curFxStickerEntity.gVideoEndTime = (curFxStickerEntity.endTime * 1000).toLong()
                }
                moveDragArr.clear()
                moveArr = null
                // Seeks the preview just before the mosaic's new end time.
                view.renderTime = ((curFxStickerEntity.endTime - 0.001f) * 1000).toLong()
            } else {
                // Without recording, the release position overwrites the segment at the playhead.
                val moveDragSize = curFxStickerEntity.moveDragList.size
                if (moveDragSize > 0) {
                    val currentTime = view.renderTime / 1000f
                    if (currentTime <= curFxStickerEntity.moveDragList[0].startTime) {
                        curFxStickerEntity.moveDragList[0].posX = cellData.centerX
                        curFxStickerEntity.moveDragList[0].posY = cellData.centerY
                    } else if (currentTime >= curFxStickerEntity.moveDragList[moveDragSize - 1].endTime) {
                        curFxStickerEntity.moveDragList[moveDragSize - 1].posX = cellData.centerX
                        curFxStickerEntity.moveDragList[moveDragSize - 1].posY = cellData.centerY
                    } else {
                        for (index in curFxStickerEntity.moveDragList.withIndex()) {
                            if (currentTime >= index.value.startTime && currentTime < index.value.endTime) {
                                index.value.posX = cellData.centerX
                                index.value.posY = cellData.centerY
                            }
                            if (index.value.startTime > currentTime) {
                                break
                            }
                        }
                    }
                }
            }
            // The centre, matrix and refresh are committed for every mode-1 release.
            curFxStickerEntity.mosaicCenterX = cellData.centerX
            curFxStickerEntity.mosaicCenterY = cellData.centerY
            cellData.matrix.getValues(curFxStickerEntity.matrix_value)
            view.refreshCurrentMosaic(mediaDatabase, curFxStickerEntity, EffectOperateType.Update)
        }
    }

    fun mosaicFxOnDown(view: EnMediaController?,
                       mediaDatabase: MediaDatabase?,
                       fxU3DEntity: FxU3DEntity?,
                       isDragSelect: Boolean) {
        // Null guards; fxScale keeps its earlier value if any argument is null.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Base scale snapshot for relative scaling in modes 3 and 6 of mosaicFxOnMove.
        fxScale = fxU3DEntity.fxScale
    }

    fun mosaicFxOnMove(view: EnMediaController?,
                       mediaDatabase: MediaDatabase?,
                       fxU3DEntity: FxU3DEntity?,
                       cellData: CellData,
                       freeCell: FreeCell) {
        // Null guards; nothing is written, including the free-cell size below.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Unlike the sticker and mosaic handlers, this one never records segments; mode 1 only
        // edits the existing path.
        when (cellData.mode) {
            //尺寸调整
            6 -> {
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                // Resize scales relative to the touch-down value, for example 2 × 1.5 gives 3.
                fxU3DEntity.fxScale = fxScale * cellData.scale_sx
            }
            //缩放、旋转
            3 -> {
                // Scale/rotate stores the relative scale and both rotations, but no refresh
                // happens until the shared tail below.
                fxU3DEntity.fxScale = fxScale * cellData.scale_sx
                fxU3DEntity.rotate_rest = cellData.curRotation
                fxU3DEntity.rotate_init = cellData.oldRotation
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
            }
            //移动
            1 -> {
                // Edits the existing path segment at the playhead using the same
                // first/last/covering rule as the other handlers.
                val size = fxU3DEntity.moveDragList.size
                if (size > 0) {
                    val currentTime = view.renderTime / 1000f
                    if (currentTime <= fxU3DEntity.moveDragList[0].startTime) {
                        fxU3DEntity.moveDragList[0].posX = cellData.centerX
                        fxU3DEntity.moveDragList[0].posY = cellData.centerY
                    } else if (currentTime >= fxU3DEntity.moveDragList[size - 1].endTime) {
                        fxU3DEntity.moveDragList[size - 1].posX = cellData.centerX
                        fxU3DEntity.moveDragList[size - 1].posY = cellData.centerY
                    } else {
                        var i = 0
                        // The index advances only past kept elements, so removing a null does not
                        // skip its successor.
                        while (i < fxU3DEntity.moveDragList.size) {
                            val moveDrag: FxMoveDragEntity? = fxU3DEntity.moveDragList[i]
                            //移除空数据
                            if (moveDrag == null) {
                                fxU3DEntity.moveDragList.removeAt(i)
                                continue
                            }
                            i++
                            if (currentTime >= moveDrag.startTime && currentTime < moveDrag.endTime) {
                                moveDrag.posX = cellData.centerX
                                moveDrag.posY = cellData.centerY
                            }
                            if (moveDrag.startTime > currentTime) {
                                break
                            }
                        }
                    }
                }
                // The position is written here and normalized from the cell centre, before the
                // tail below replaces offset_x and offset_y with the free cell's centre.
                fxU3DEntity.offset_x = cellData.centerX
                fxU3DEntity.offset_y = cellData.centerY
                cellData.matrix.getValues(fxU3DEntity.matrix_value)
                //位置坐标归一化
                fxU3DEntity.normalizedOffsetX = fxU3DEntity.offset_x / view.glViewWidth
                // The Y axis is flipped to a bottom-origin fraction; with glViewHeight 1000 and
                // offset_y 250 the result is 0.75.
                fxU3DEntity.normalizedOffsetY = (view.glViewHeight - fxU3DEntity.offset_y) / view.glViewHeight
            }
        }
        // Runs for every mode, including unhandled ones, so the free cell's size and centre are
        // always synced before refreshing.
        val freeCellWHPoint = freeCell.getFreeCellWHPoint()
        fxU3DEntity.cellWidth = freeCellWHPoint[0].toFloat()
        fxU3DEntity.cellHeight = freeCellWHPoint[1].toFloat()
        //数据转换
        fxU3DEntity.normalizedWidth = fxU3DEntity.cellWidth / view.glViewWidth
        // Expresses the same width as a fraction of the view height, which equals cellWidth /
        // glViewHeight; 300 in a 1920-high view gives 0.15625.
        fxU3DEntity.normalizedHeightAssociate = fxU3DEntity.normalizedWidth * view.glViewWidth / view.glViewHeight
        // Height is a fraction of the view height.
        fxU3DEntity.normalizedHeight = fxU3DEntity.cellHeight / view.glViewHeight
        // The free cell's centre overwrites the offset set from cellData in mode 1.
        fxU3DEntity.offset_x = freeCell.center.x
        fxU3DEntity.offset_y = freeCell.center.y
        //数据刷新
        view.refreshCurrentMosaicFx(mediaDatabase, fxU3DEntity, EffectOperateType.Update)
    }

    /**
     * 用于移动是数据移除的运行结束操作
     * @param cellData 操作对象数据
     * @param fxU3DEntity 操作对象
     */
    fun mosaicFxOnUp(view: EnMediaController?, mediaDatabase: MediaDatabase?,
                     fxU3DEntity: FxU3DEntity?, cellData: CellData) {
        // Null guards; the release is ignored.
        if (view == null) {
            return
        }
        if (mediaDatabase == null) {
            return
        }
        if (fxU3DEntity == null) {
            return
        }
        // Only a move release is committed, and, unlike move, no normalized values or free-cell
        // size are recomputed here.
        if (cellData.mode == 1) {
            // The release position overwrites the path segment at the playhead: first, last, or
            // every covering one.
            val size = fxU3DEntity.moveDragList.size
            if (size > 0) {
                val currentTime = view.renderTime / 1000f
                if (currentTime <= fxU3DEntity.moveDragList[0].startTime) {
                    fxU3DEntity.moveDragList[0].posX = cellData.centerX
                    fxU3DEntity.moveDragList[0].posY = cellData.centerY
                } else if (currentTime >= fxU3DEntity.moveDragList[size - 1].endTime) {
                    fxU3DEntity.moveDragList[size - 1].posX = cellData.centerX
                    fxU3DEntity.moveDragList[size - 1].posY = cellData.centerY
                } else {
                    // The index advances only past kept elements, so removing a null does not skip
                    // the next one.
                    var i = 0
                    while (i < fxU3DEntity.moveDragList.size) {
                        val moveDrag: FxMoveDragEntity? = fxU3DEntity.moveDragList[i]
                        //移除空数据
                        if (moveDrag == null) {
                            fxU3DEntity.moveDragList.removeAt(i)
                            continue
                        }
                        i++
                        if (currentTime >= moveDrag.startTime && currentTime < moveDrag.endTime) {
                            moveDrag.posX = cellData.centerX
                            moveDrag.posY = cellData.centerY
                        }
                        // The scan relies on start-time order and stops at the first segment after
                        // the playhead.
                        if (moveDrag.startTime > currentTime) {
                            break
                        }
                    }
                }
            }
            // The offset comes from the cell centre here, not the free cell's centre as in move.
            fxU3DEntity.offset_x = cellData.centerX
            fxU3DEntity.offset_y = cellData.centerY
            cellData.matrix.getValues(fxU3DEntity.matrix_value)
            // The final refresh applies the release position and matrix to the 3D effect.
            view.refreshCurrentMosaicFx(mediaDatabase, fxU3DEntity, EffectOperateType.Update)
        }
    }
}
