package com.obsavel.libenjoyvideoeditor

import android.graphics.SurfaceTexture

/**
 * The listener of the player's camera mode: told when the camera's clip is ready, with the surface
 * that the camera draws into.
 */
interface ICameraListener {
    fun onCameraComplete(surfaceTexture: SurfaceTexture?)
}
