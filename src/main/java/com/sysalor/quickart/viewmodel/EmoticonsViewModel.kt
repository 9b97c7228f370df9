package com.sysalor.quickart.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The text editor's state that its tabs share (one instance for the activity).
 */
class EmoticonsViewModel : ViewModel()
