package com.sysalor.aiservice.api

/**
 * The server-side AI functions. [functionTag] names the function's folder in the upload bucket and
 * its job type on the server.
 */
enum class AiFunAction(private val tag: String) {
    CUTOUT("cutout"),
    REPLACE_SKY("replace_sky"),
    CARTOON("cartoon"),
    ENERGY_ENHANCE("enhance"),
    ENERGY_REMOVE_OBJECT("remove_object"),
    LOCAL_REPAIR("local_repair"),
    LOCAL_EDIT("local_edit"),
    EXTEND_IMAGE("extend_image"),
    EXAMINE("examine"),
    IMAGE_FACE_DETECT("face_detect"),
    IMAGE_SWAP_FACE("swap_face"),
    IMAGE_SWAP_FACES("swap_faces"),
    IMAGES_SWAP_FACE("images_swap_face"),
    IMAGE_TO_IMAGE("image_to_image"),
    IMAGE_TO_TEXT("image_to_text"),
    IMAGE_TO_VIDEO("image_to_video"),
    SMART_MOSAIC("smart_mosaic"),
    SUBJECT_DETECT("subject_detect"),
    TEXT_TO_MUSIC("text_to_music");

    fun functionTag(): String = tag
}
