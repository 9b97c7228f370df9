/*
 * Supplies the fixed item lists for the face editor's menus: a main menu, quick beauty presets,
 * shape adjustments and hair styles, each built as FaceItemBean entries with an image resource and
 * either a string resource or a short name. The repository keeps no state, and every call builds a
 * new list. Only the main menu reads outside settings: it asks AdServiceWrap for the VIP config
 * and checks BaseContext to decide whether the shape and hair entries are marked VIP. Item ids
 * share a hundreds digit with their main entry, such as 200 and 201–216, or 300 and 301–323.
 */
package com.sysalor.editor.face.repository

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.component.bean.FunVipConfigBean
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.face.bean.FaceItemBean

class EditorFaceRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread creates the
         * one shared instance. The constructor stays public, so other instances can still be made
         * directly.
         */
        val instance: EditorFaceRepository by lazy {
            EditorFaceRepository()
        }
    }

    /**
     * Returns ten entries, all with first argument 2. Ids 100, 200 and 300 are the magic, shape
     * and hair entries. Ids 401 to 407 follow them in a single run.
     */
    fun mainFunLists(): List<FaceItemBean> {
        // The config is fetched again on every call, so a change to it shows up the next time the
        // list is built.
        val funVipConfig: FunVipConfigBean = AdServiceWrap.getFunVipConfig()
        var isVipHair: Boolean = funVipConfig.meifa.isVipFun()
        // Only these two flags come from the config. The other eight entries pass no isVip
        // argument and take FaceItemBean's default.
        var isVipShape: Boolean = funVipConfig.meixing.isVipFun()
        // VIP restrictions only apply to the global build
        if (!BaseContext.instance.isGlobal) {
            // Outside the global build both flags are forced off whatever the config says. For
            // example, meifa reporting VIP still yields a hair entry with isVip false.
            isVipHair = false
            isVipShape = false
        }

        // The order of this list is the order the entries are listed in, because listOf keeps
        // insertion order.
        return listOf<FaceItemBean>(
            FaceItemBean(2, 100, stringRes = R.string.a249, imageRes = R.drawable.e_ic_face_magic),
            FaceItemBean(2, 200, stringRes = R.string.a185, imageRes = R.drawable.e_ic_face_shape, isVip = isVipShape),
            FaceItemBean(2, 300, stringRes = R.string.a184, imageRes = R.drawable.e_ic_face_hair, isVip = isVipHair),
            FaceItemBean(2, 401, stringRes = R.string.a155, imageRes = R.drawable.e_ic_face_smooth),
            FaceItemBean(2, 402, stringRes = R.string.a156, imageRes = R.drawable.e_ic_face_whiten),
            FaceItemBean(2, 403, stringRes = R.string.a157, imageRes = R.drawable.e_ic_face_rosy),
            FaceItemBean(2, 404, stringRes = R.string.e_a16, imageRes = R.drawable.e_ic_face_sharpen),
            FaceItemBean(2, 405, stringRes = R.string.a159, imageRes = R.drawable.e_ic_face_teeth),
            FaceItemBean(2, 406, stringRes = R.string.a160, imageRes = R.drawable.e_ic_face_dark),
            FaceItemBean(2, 407, stringRes = R.string.a161, imageRes = R.drawable.e_ic_face_nasolabial),
        )
    }

    /**
     * Five presets with first argument 3 and ids 102 to 106. They use fixed names instead of
     * string resources, so their labels are not localized.
     */
    fun quickBeautyList(): List<FaceItemBean> {
        // Corner types mark the run's ends: LEFT on the first item, RIGHT on the last, NONE in
        // between. Adding or removing a preset means moving these markers so they stay on the
        // ends.
        return listOf<FaceItemBean>(
            FaceItemBean(3, 102, imageRes = R.drawable.e_ic_face_quickbeauty1, name = "MY01", cornerType = CornerType.LEFT),
            FaceItemBean(3, 103, imageRes = R.drawable.e_ic_face_quickbeauty2, name = "MY02", cornerType = CornerType.NONE),
            FaceItemBean(3, 104, imageRes = R.drawable.e_ic_face_quickbeauty3, name = "MY03", cornerType = CornerType.NONE),
            FaceItemBean(3, 105, imageRes = R.drawable.e_ic_face_quickbeauty4, name = "MY04", cornerType = CornerType.NONE),
            FaceItemBean(3, 106, imageRes = R.drawable.e_ic_face_quickbeauty5, name = "MY05", cornerType = CornerType.RIGHT),
        )
    }

    /**
     * Sixteen shape entries with first argument 4 and ids 201 to 216. The ids rise in order, but
     * the string resources do not, for example 201 uses a162 and 212 uses a171.
     */
    fun shapeList(): List<FaceItemBean> {
        return listOf<FaceItemBean>(
            FaceItemBean(4, 201, stringRes = R.string.a162, imageRes = R.drawable.e_ic_face_thin),
            FaceItemBean(4, 202, stringRes = R.string.a164, imageRes = R.drawable.e_ic_face_narrow),
            FaceItemBean(4, 203, stringRes = R.string.a165, imageRes = R.drawable.e_ic_face_small),
            FaceItemBean(4, 204, stringRes = R.string.a166, imageRes = R.drawable.e_ic_face_bones),
            FaceItemBean(4, 205, stringRes = R.string.a167, imageRes = R.drawable.e_ic_face_low_jaw),
            FaceItemBean(4, 206, stringRes = R.string.a168, imageRes = R.drawable.e_ic_face_eye_enlarge),
            FaceItemBean(4, 207, stringRes = R.string.a169, imageRes = R.drawable.e_ic_face_eye_circle),
            FaceItemBean(4, 208, stringRes = R.string.a173, imageRes = R.drawable.e_ic_face_chin),
            FaceItemBean(4, 209, stringRes = R.string.a174, imageRes = R.drawable.e_ic_face_forhead),
            FaceItemBean(4, 210, stringRes = R.string.a175, imageRes = R.drawable.e_ic_face_nose),
            FaceItemBean(4, 211, stringRes = R.string.a178, imageRes = R.drawable.e_ic_face_mouth),
            FaceItemBean(4, 212, stringRes = R.string.a171, imageRes = R.drawable.e_ic_face_eye_space),
            FaceItemBean(4, 213, stringRes = R.string.a172, imageRes = R.drawable.e_ic_face_eye_rotate),
            FaceItemBean(4, 214, stringRes = R.string.a176, imageRes = R.drawable.e_ic_face_long_nose),
            FaceItemBean(4, 215, stringRes = R.string.a179, imageRes = R.drawable.e_ic_face_philtrum),
            FaceItemBean(4, 216, stringRes = R.string.a180, imageRes = R.drawable.e_ic_face_smile),
        )
    }

    /**
     * Hair styles with first argument 5, in two runs: GR1 to GR5 (ids 301–305) and NR1 to NR18
     * (ids 306–323).
     */
    fun hairList(): List<FaceItemBean> {
        // Each run has its own LEFT and RIGHT corner ends. The lone FaceItemBean(1), with no id or
        // images given, sits between the GR and NR runs, so inserting a style means keeping it on
        // the correct side of that entry.
        return listOf<FaceItemBean>(
            FaceItemBean(5, 301, imageRes = R.drawable.e_ic_hair_gr1, name = "GR1", cornerType = CornerType.LEFT),
            FaceItemBean(5, 302, imageRes = R.drawable.e_ic_hair_gr2, name = "GR2", cornerType = CornerType.NONE),
            FaceItemBean(5, 303, imageRes = R.drawable.e_ic_hair_gr3, name = "GR3", cornerType = CornerType.NONE),
            FaceItemBean(5, 304, imageRes = R.drawable.e_ic_hair_gr4, name = "GR4", cornerType = CornerType.NONE),
            FaceItemBean(5, 305, imageRes = R.drawable.e_ic_hair_gr5, name = "GR5", cornerType = CornerType.RIGHT),

            FaceItemBean(1),

            FaceItemBean(5, 306, imageRes = R.drawable.e_ic_hair_nr1, name = "NR1", cornerType = CornerType.LEFT),
            FaceItemBean(5, 307, imageRes = R.drawable.e_ic_hair_nr2, name = "NR2", cornerType = CornerType.NONE),
            FaceItemBean(5, 308, imageRes = R.drawable.e_ic_hair_nr3, name = "NR3", cornerType = CornerType.NONE),
            FaceItemBean(5, 309, imageRes = R.drawable.e_ic_hair_nr4, name = "NR4", cornerType = CornerType.NONE),
            FaceItemBean(5, 310, imageRes = R.drawable.e_ic_hair_nr5, name = "NR5", cornerType = CornerType.NONE),
            FaceItemBean(5, 311, imageRes = R.drawable.e_ic_hair_nr6, name = "NR6", cornerType = CornerType.NONE),
            FaceItemBean(5, 312, imageRes = R.drawable.e_ic_hair_nr7, name = "NR7", cornerType = CornerType.NONE),
            FaceItemBean(5, 313, imageRes = R.drawable.e_ic_hair_nr8, name = "NR8", cornerType = CornerType.NONE),
            FaceItemBean(5, 314, imageRes = R.drawable.e_ic_hair_nr9, name = "NR9", cornerType = CornerType.NONE),
            FaceItemBean(5, 315, imageRes = R.drawable.e_ic_hair_nr10, name = "NR10", cornerType = CornerType.NONE),
            FaceItemBean(5, 316, imageRes = R.drawable.e_ic_hair_nr11, name = "NR11", cornerType = CornerType.NONE),
            FaceItemBean(5, 317, imageRes = R.drawable.e_ic_hair_nr12, name = "NR12", cornerType = CornerType.NONE),
            FaceItemBean(5, 318, imageRes = R.drawable.e_ic_hair_nr13, name = "NR13", cornerType = CornerType.NONE),
            FaceItemBean(5, 319, imageRes = R.drawable.e_ic_hair_nr14, name = "NR14", cornerType = CornerType.NONE),
            FaceItemBean(5, 320, imageRes = R.drawable.e_ic_hair_nr15, name = "NR15", cornerType = CornerType.NONE),
            FaceItemBean(5, 321, imageRes = R.drawable.e_ic_hair_nr16, name = "NR16", cornerType = CornerType.NONE),
            FaceItemBean(5, 322, imageRes = R.drawable.e_ic_hair_nr17, name = "NR17", cornerType = CornerType.NONE),
            FaceItemBean(5, 323, imageRes = R.drawable.e_ic_hair_nr18, name = "NR18", cornerType = CornerType.RIGHT),
        )
    }
}
