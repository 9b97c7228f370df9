/*
 * Turns user drags on a GreatSeekBar into HSL edits for the AdjustFragment. Each user-driven
 * progress value is first shown in the label that fragment.colorMode selects: 11 is hue, 12 is
 * saturation and 13 is luminance. The value is then written into the hslParams field chosen by
 * fragment.selectedChannel together with colorMode, and passed to the matching hslControl setter.
 * That write and the setter call run in a coroutine on one shared single-lane dispatcher. The
 * block then switches to the main thread to request a GL redraw and report the params through
 * fragment.changed. Touch start and stop do nothing.
 */
package com.sysalor.editor.fragment.adjust

import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * HSL slider 监听
 */
class HslSeekBarListener(
    private val fragment: AdjustFragment
) : GreatSeekBar.OnSeekBarChangeListener {

    /**
     * Every coroutine this listener starts uses this dispatcher. limitedParallelism(1) lets at
     * most one of their dispatcher-side steps run at a time, so the hslParams writes and
     * hslControl setter calls never run in parallel with each other. It is created once per
     * listener instance, so two listener instances would not share this limit.
     */
    private val hslDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * This method touches the label views directly, so it must be called on the main thread. The
     * params and control work is only queued here and can finish after later events have already
     * changed the label.
     */
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {

        // A call with fromUser false returns here, so it changes no label, no params and causes no
        // render.
        if (!fromUser) {
            return
        }
        // The float is computed once, before any coroutine starts, and each block captures it.
        // Progress 37 becomes 37f in the params and the control even if the bar has moved on by
        // the time the block runs, while the label shows "37".
        val value = progress.toFloat()
        // Only modes 11, 12 and 13 have a label. Any other colorMode leaves the labels alone here
        // and also matches no branch below, so the event has no effect. requireView throws if the
        // fragment has no view, which ends the call before any params change.
        when (fragment.colorMode) {
            11 -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_hue_value).text = progress.toString()
            }
            12 -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_sat_value).text = progress.toString()
            }
            13 -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_lum_value).text = progress.toString()
            }
        }
        // selectedChannel picks which colour field of the hue, saturation or luminance part
        // receives the value. 0 to 7 map in order to red, orange, yellow, green, aqua, blue,
        // purple and magenta. A channel outside 0..7 still updates the label above but launches
        // nothing. The hslControl setter called is the same for every channel; only the stored
        // field differs.
        when (fragment.selectedChannel) {
            0 -> when (fragment.colorMode) {
                11 -> {
                    // Each progress event launches its own coroutine on a one-at-a-time view of the
                    // IO dispatcher, so events are applied in the order they arrive.
                    fragment.launch(hslDispatcher) {
                        // The safe call skips this write when hslParams, or its hue part, is null,
                        // yet the setter, the render and changed still run.
                        fragment.hslParams?.hue?.red = value
                        // This runs on hslDispatcher before the main-thread hop, so the control
                        // already holds the new value when the render is requested.
                        fragment.hslControl.setHue(value)
                        // Rendering and the change callback need the main thread. While this block
                        // waits here, the single lane is free, so the next event's write can start
                        // before this callback finishes.
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            // changed receives the whole hslParams object, possibly null, rather
                            // than the single changed value. Every branch calls it after
                            // requestRender.
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        // The saturation branch follows the same steps, storing into the
                        // saturation part and calling setSaturation.
                        fragment.hslParams?.saturation?.red = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.red = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            // Channel 1 repeats the channel 0 pattern and writes the orange field. Through channel
            // 7 only the field name changes from block to block.
            1 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.orange = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.orange = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.orange = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            2 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.yellow = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.yellow = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.yellow = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            3 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.green = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.green = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.green = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            4 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.aqua = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.aqua = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.aqua = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            5 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.blue = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.blue = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.blue = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            6 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.purple = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.purple = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.purple = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
            // This is the last handled channel. A selectedChannel above 7, or below 0, matches
            // nothing in the outer when.
            7 -> when (fragment.colorMode) {
                11 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.hue?.magenta = value
                        fragment.hslControl.setHue(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                12 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.saturation?.magenta = value
                        fragment.hslControl.setSaturation(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
                13 -> {
                    fragment.launch(hslDispatcher) {
                        fragment.hslParams?.luminance?.magenta = value
                        fragment.hslControl.setLuminance(value)
                        withContext(Dispatchers.Main) {
                            fragment.glImageView?.requestRender()
                            fragment.changed(fragment.hslParams)
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is done on touch start or stop, so lifting the finger adds no extra write or render;
     * all work comes through onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
    }
}
