/*
 * Defines a fixed catalogue of texture overlays in two levels: an outer enum of four subjects and
 * a nested enum of individual textures. Each subject has a drawable icon, a string resource for
 * its label, a numeric subjectId and a color resource. Each texture points back to its subject
 * through that subjectId and reuses the subject's color. The link is by value only: the nested
 * enum copies the subject's id and color when it is initialized, and after that the two enums
 * share no live state. All fields are public and have setters, so a runtime change to any constant
 * is seen everywhere in the process.
 */
package com.sysalor.quickart.bean;

import androidx.annotation.ColorRes;

import com.sysalor.quickarte.R;

/**
 * values() returns HALO, SWATCHES, LEAK, SPOT in this declaration order, so reordering the
 * constants changes any iteration over subjects.
 */
public enum TextureSubjectEnum {

    /**
     * The subjectId values are 0, 1, 2 and 4, so they do not follow ordinal(): SPOT has ordinal 3
     * but subjectId 4. Code that matches textures to subjects must compare subjectId rather than
     * position, or the twelve SPOT textures would match nothing.
     */
    HALO(R.drawable.eft_halo, R.string.edit_texture_halo, 0, R.color.texture_halo_text_bg_color),
    SWATCHES(R.drawable.eft_swatches, R.string.edit_texture_swatches, 1, R.color.texture_swatches_bg_color),
    LEAK(R.drawable.eft_blend_screen_leak, R.string.edit_texture_leak, 2, R.color.texture_leak_bg_color),
    SPOT(R.drawable.eft_blend_screen_spot, R.string.edit_texture_spot, 4, R.color.texture_spot_bg_color),;

    /**
     * These hold Android resource ids: icon is a drawable id, name a string id and textBgColor a
     * color id. They are not a bitmap, text or ARGB value, so they must be resolved through
     * Resources before display.
     */
    public int icon;
    public int name;
    public int subjectId;
    public int textBgColor;

    /**
     * The argument order here is icon, name, subjectId, color, while the nested enum's constructor
     * takes subjectId first; mind the difference when adding a constant to either enum.
     */
    TextureSubjectEnum(int icon, @ColorRes int name, int subjectId, int textBgColor) {
        this.icon = icon;
        this.name = name;
        this.subjectId = subjectId;
        this.textBgColor = textBgColor;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Enum constants are singletons, so this and the other setters change the subject for every
     * caller until the process ends.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getSubjectId() {
        return subjectId;
    }

    /**
     * If this runs after TextureEnum has been initialized, every texture of the subject keeps the
     * old id and no longer matches it. If it runs before, the new id is the one copied into the
     * textures.
     */
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    /**
     * The same copy rule as for subjectId applies: textures already built keep the color they read
     * at initialization.
     */
    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
    }

    /**
     * There are 51 textures, declared in contiguous groups: 15 HALO, 7 SWATCHES, 17 LEAK and 12
     * SPOT. Filtering values() by subjectId therefore returns one group in its label order. The
     * first use of this enum reads the outer constants, and this starts the outer enum's
     * initialization if it has not run yet.
     */
    public enum TextureEnum {

        //萤火
        HALO_1(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_11, "F1", R.drawable.halo_11, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_2(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_12, "F2", R.drawable.halo_12, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_3(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_14, "F3", R.drawable.halo_14, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_4(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_15, "F4", R.drawable.halo_15, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_5(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_16, "F5", R.drawable.halo_16, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_6(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_17, "F6", R.drawable.halo_17, TextureSubjectEnum.HALO.getTextBgColor()),
        /**
         * A label is the group letter plus a running number from 1, and it does not depend on the
         * drawable suffix. HALO_7, for example, is labelled F7 but uses eft_halo_22 and halo_22,
         * so a texture cannot be found from its label by building a resource name.
         */
        HALO_7(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_22, "F7", R.drawable.halo_22, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_8(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_50, "F8", R.drawable.halo_50, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_9(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_51, "F9", R.drawable.halo_51, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_10(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_52, "F10", R.drawable.halo_52, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_11(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_53, "F11", R.drawable.halo_53, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_12(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_54, "F12", R.drawable.halo_54, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_13(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_55, "F13", R.drawable.halo_55, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_14(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_56, "F14", R.drawable.halo_56, TextureSubjectEnum.HALO.getTextBgColor()),
        HALO_15(TextureSubjectEnum.HALO.getSubjectId(), R.drawable.eft_halo_57, "F15", R.drawable.halo_57, TextureSubjectEnum.HALO.getTextBgColor()),
        //色彩牌
        SWATCHES_1(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_01, "S1", R.drawable.swatches_01, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_2(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_02, "S2", R.drawable.swatches_02, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_3(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_03, "S3", R.drawable.swatches_03, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_4(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_04, "S4", R.drawable.swatches_04, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_5(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_05, "S5", R.drawable.swatches_05, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_6(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_06, "S6", R.drawable.swatches_06, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        SWATCHES_7(TextureSubjectEnum.SWATCHES.getSubjectId(), R.drawable.eft_swatches_07, "S7", R.drawable.swatches_07, TextureSubjectEnum.SWATCHES.getTextBgColor()),
        //漫射光
        LEAK_1(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_01, "L1", R.drawable.blend_screen_leak_01, TextureSubjectEnum.LEAK.getTextBgColor()),
        /**
         * LEAK labels run from L1 to L17, while their drawable suffixes skip values (06 to 23, 29
         * to 31, 33 to 97). The label number and the drawable number agree only for the first six.
         */
        LEAK_2(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_02, "L2", R.drawable.blend_screen_leak_02, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_3(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_03, "L3", R.drawable.blend_screen_leak_03, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_4(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_04, "L4", R.drawable.blend_screen_leak_04, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_5(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_05, "L5", R.drawable.blend_screen_leak_05, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_6(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_06, "L6", R.drawable.blend_screen_leak_06, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_7(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_23, "L7", R.drawable.blend_screen_leak_23, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_8(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_24, "L8", R.drawable.blend_screen_leak_24, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_9(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_25, "L9", R.drawable.blend_screen_leak_25, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_10(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_26, "L10", R.drawable.blend_screen_leak_26, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_11(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_27, "L11", R.drawable.blend_screen_leak_27, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_12(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_28, "L12", R.drawable.blend_screen_leak_28, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_13(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_29, "L13", R.drawable.blend_screen_leak_29, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_14(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_31, "L14", R.drawable.blend_screen_leak_31, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_15(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_32, "L15", R.drawable.blend_screen_leak_32, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_16(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_33, "L16", R.drawable.blend_screen_leak_33, TextureSubjectEnum.LEAK.getTextBgColor()),
        LEAK_17(TextureSubjectEnum.LEAK.getSubjectId(), R.drawable.eft_blend_screen_leak_97, "L17", R.drawable.blend_screen_leak_97, TextureSubjectEnum.LEAK.getTextBgColor()),
        //点斑
        SPOT_1(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_01, "Q1", R.drawable.blend_screen_spot_01, TextureSubjectEnum.SPOT.getTextBgColor()),
        /**
         * SPOT labels use the prefix Q, so no label repeats across groups; S1 to S7 already belong
         * to SWATCHES. A new group needs a prefix that is not yet in use if labels are to stay
         * unique.
         */
        SPOT_2(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_02, "Q2", R.drawable.blend_screen_spot_02, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_3(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_03, "Q3", R.drawable.blend_screen_spot_03, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_4(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_04, "Q4", R.drawable.blend_screen_spot_04, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_5(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_05, "Q5", R.drawable.blend_screen_spot_05, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_6(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_06, "Q6", R.drawable.blend_screen_spot_06, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_7(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_07, "Q7", R.drawable.blend_screen_spot_07, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_8(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_08, "Q8", R.drawable.blend_screen_spot_08, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_9(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_18, "Q9", R.drawable.blend_screen_spot_18, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_10(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_19, "Q10", R.drawable.blend_screen_spot_19, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_11(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_21, "Q11", R.drawable.blend_screen_spot_21, TextureSubjectEnum.SPOT.getTextBgColor()),
        SPOT_12(TextureSubjectEnum.SPOT.getSubjectId(), R.drawable.eft_blend_screen_spot_98, "Q12", R.drawable.blend_screen_spot_98, TextureSubjectEnum.SPOT.getTextBgColor()),
        /**
         * This lone semicolon ends the constant list. It is required because the enum declares
         * fields and methods after its constants.
         */
        ;

        /**
         * icon is a drawable whose name has the eft_ prefix, and sourceId is the drawable with the
         * same suffix and no prefix. Both are resource ids, and each pair is set together in the
         * constructor.
         */
        public int icon;
        public String name;
        public int subjectId;
        public String effect;
        public int sourceId;
        public int textBgColor;

        /**
         * name is a literal String label here, not a string resource id as in the outer enum, so
         * it can be shown without a lookup. subjectId and textBgColor arrive as values already
         * read from a subject.
         */
        TextureEnum(int subjectId, int icon, @ColorRes String name, int sourceId, int textBgColor) {
            this.icon = icon;
            this.name = name;
            this.subjectId = subjectId;
            this.sourceId = sourceId;
            this.textBgColor = textBgColor;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        /**
         * Changing a label can make two textures share one label, because nothing here checks for
         * duplicates.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getSubjectId() {
            return subjectId;
        }

        /**
         * Moving a texture to another subject this way leaves its textBgColor as the old subject's
         * color unless setTextBgColor is called as well.
         */
        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public int getSourceId() {
            return sourceId;
        }

        /**
         * sourceId and icon are separate fields, so changing one does not update the other; they
         * can come apart if only one is set.
         */
        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public int getTextBgColor() {
            return textBgColor;
        }

        /**
         * This sets the color for a single texture only. The subject and the other textures in its
         * group keep their own copies.
         */
        public void setTextBgColor(int textBgColor) {
            this.textBgColor = textBgColor;
        }
    }
}
