/*
 * Empty view model subclass; all behaviour comes from LifecycleViewModel.
 */
package com.sysalor.quickart.viewmodels.edit

import com.sysalor.quickart.viewmodels.base.LifecycleViewModel

class EditPhotoViewModel : LifecycleViewModel()
