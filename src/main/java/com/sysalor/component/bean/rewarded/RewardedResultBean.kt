/*
 * Serializable outcome of a rewarded-ad flow: VIP status and whether a reward was given.
 */
package com.sysalor.component.bean.rewarded

import java.io.Serializable

data class RewardedResultBean(var isVip: Boolean, var hasRewarded: Boolean) : Serializable
