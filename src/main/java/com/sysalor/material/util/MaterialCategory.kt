package com.sysalor.material.util

/**
 * The material categories of the material server and the material database (category_id).
 * HDBackground and ThreeDimensionsBackground are other names of HD_BACKGROUND and B3D_BACKGROUND.
 */
enum class MaterialCategory(val categoryid: Int) {
    Filter(1),
    Sticker(2),
    Background(3),
    BIG_BACKGROUND(4),
    SMALL_BACKGROUND(5),
    B3D_BACKGROUND(6),
    ThreeDimensionsBackground(6),
    HD_BACKGROUND(7),
    HDBackground(7),
    Font(8),
    Graffiti(9),
    LABEL_TEXT_TEMPLATE(10),
    INDIVIDUALITY_TEXT_TEMPLATE(11),
    Tutorial_Video(12),
    Frame(13),
    COLORFUL_FRAME(14),
    TEMPLATE_FRAME(15),
    ATMOSPHERE(16),
    SMART_ATMOSPHERE(17),
    PHOTO_MASK(18),
    SKY_TEMPLATE_MATERIAL(19),
    SKY_IMAGE(20),
    DOUBLE_EXPOSURE(21),
    SPIRAL(22),
    SHAPE(23),
    PAPER(24),
    STARRY_AVATAR(25),
    FORMAL_WEAR(26),
    CHANGE_FACE(27),
    ART_FILTER(28),
    Fusion(29),
    Texture(30),
    Pip(31),
    Template(32);

    fun getName(): String = name
}
