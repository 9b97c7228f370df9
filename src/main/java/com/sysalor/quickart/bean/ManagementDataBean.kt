package com.sysalor.quickart.bean

/** One page of the material manager: a kind of material (Material's name) and its tab's icon. */
class ManagementDataBean(val materialType: String, val icon: Int)
