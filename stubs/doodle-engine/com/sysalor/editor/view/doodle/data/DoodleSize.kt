// Stand-in for the cutout doodle engine's brush settings (the engine is not in the first commit):
// each tool's size, offset and extra value, kept as JSON in the cutout preferences.
package com.sysalor.editor.view.doodle.data

class DoodleSize {
    var brushSize = 30f
    var brushOffset = 0f
    var magicRefineSize = 30f
    var magicRefineOffset = 0f
    var smartEraserSize = 70f
    var smartEraserOffset = 0f
    var smartEraserTolerance = 60f
    var smartEraserBrushSize = 50f
    var eraserSize = 30f
    var eraserOffset = 0f
    var eraserFeather = 0f
    var restoreSize = 30f
    var restoreOffset = 0f
    var restoreAlpha = 255f
}
