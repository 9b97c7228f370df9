/*
 * Enum pairing each material kind with a lowercase key string and a numeric category id. getName()
 * returns the key, not the constant name: ThreeDimensionsBackground.getName() is "3dBackground".
 * Category ids are not in declaration order (HDBackground is 55, DOUTU_BODY is 21), so ordinal()
 * cannot stand in for getCategoryid().
 */
package com.sysalor.quickart.interfaces.material;

public enum Material {
    Filter("filter", 1),
    Pip("pip", 2),
    Template("template", 3),
    Fusion("fusion", 4),
    Background("background", 5),
    Sticker("sticker", 6),
    FluorescentPencil("fluorescentPencil", 7),
    FunPencil("funPencil", 8),
    Watermark("watermark", 9),
    Tattoo("tattoo", 10),
    Frame("frame", 11),
    Emoticon("emoticon", 12),
    Font("font", 13),
    UserImage("userImage", 14),
    Texture("texture", 15),

    HDBackground("hdBackground", 55),
    ThreeDimensionsBackground("3dBackground", 56),

    DOUTU_BODY("doutuBody", 21),
    DOUTU_FACE("doutuFace", 22),

    ;
    public String name;
    public int categoryId;

    Material(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public int getCategoryid() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
