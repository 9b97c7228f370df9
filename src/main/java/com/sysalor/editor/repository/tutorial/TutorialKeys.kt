package com.sysalor.editor.repository.tutorial

/** The tutorial that the cutout screen shows for the lasso, named like the other tutorials. */
const val CUTOUT_LASSO_TUTORIAL = "TutorialsCutoutLasso"
