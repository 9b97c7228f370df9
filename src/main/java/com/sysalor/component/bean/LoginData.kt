/*
 * Holds a login token together with its phone number for transfer.
 */
package com.sysalor.component.bean

import java.io.Serializable

data class LoginData(
    val token: String,
    val phoneNumber: String
) : Serializable
