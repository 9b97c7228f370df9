// Stand-in for the cutout doodle engine's pens, shapes, colour and touch state (the engine is not
// in the first commit).
package com.sysalor.editor.view.doodle

/** BRUSH traces the lasso, ERASER clears, RESTORE and REFINE paint the original back, COLORREMOVAL clears like colours. */
enum class DoodlePen { BRUSH, ERASER, RESTORE, REFINE, COLORREMOVAL }

enum class DoodleShape { HAND_WRITE }

class DoodleColor(val color: Int)

/** Whether a finger is on the view; a step is kept when it lifts. */
class DoodleTouch(val isPressed: Boolean)
