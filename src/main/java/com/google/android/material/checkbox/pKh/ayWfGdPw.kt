/*
 * Keeps another pool of text values in mutable static fields of one singleton, which other code
 * reads by field name. None of its fields refer to each other, and several hold equal text in
 * separate fields, such as ftxO and vPfBMzDAnSA.
 */
package com.google.android.material.checkbox.pKh

object ayWfGdPw {
  @JvmField var AHcAZPZoolXqUt: String =
    "ReceiveChannel.consumeAsFlow can be collected just once"
  @JvmField var BfqYxFyllLcmiOl: String = "  Total Bitmap Size: "
  /**
   * The first piece ends with a space so the two joined pieces read as one sentence, and the whole
   * value ends with a space before an appended name.
   */
  @JvmField var CaUn: String =
    "Unable to retrieve the encryption materials that originally encrypted object " +
      "corresponding to instruction file "
  /**
   * The backslash escapes the dollar sign, so the value is the literal "$this$dropWhile" rather
   * than a string template.
   */
  @JvmField var DCDkhdL: String = "\$this\$dropWhile"
  @JvmField var DwtWwveP: String =
    "Unexpected exception from AFSensorManager: "
  @JvmField var EgQdkUdMUTYCa: String =
    "onNext called with null. Null values are generally not allowed in 2.x operators " +
      "and sources."
  @JvmField var HFAEj: String = "null"
  @JvmField var HkpWhHdLv: String = "latestTemplateVersionNumber"
  @JvmField var IJyua: String = "custom error code"
  @JvmField var IvPP: String =
    "null cannot be cast to non-null type kotlin.reflect.KClass<*>"
  @JvmField var KXQNlblNfqkB: String =
    "Browser Actions fallback UI does not contain necessary Views."
  @JvmField var LoMPYwicx: String = "OMX.vpu.video_decoder.avc"
  @JvmField var PKejgFLPKNsjYT: String =
    "call to 'resume' before 'invoke' with coroutine"
  /**
   * Inside the Kotlin literal the doubled backslash yields the regex [^\w]+, which matches runs of
   * non-word characters; splitting "a, b" on it gives "a" and "b".
   */
  @JvmField var PwEMbuYf: String = "[^\\w]+"
  @JvmField var Qpl: String = "configJson"
  @JvmField var RGWiN: String = "LONG"
  @JvmField var SJHkzpkeEmK: String = "versionName"
  @JvmField var StuJGQP: String = "'end'"
  @JvmField var TsOsNgciMcM: String = "stopPredicate is null"
  @JvmField var UDcRaqOU: String =
    "The cross origin configuration parameter must be specified when setting bucket " +
      "cross origin configuration."
  @JvmField var UDw: String = "<this>"
  @JvmField var UEfVPYGGMsoJDNW: String = "totalStrokeCount"
  @JvmField var VdCsyJXofuJiL: String = "ConstraintSet"
  @JvmField var YxwRVzRXq: String = ","
  @JvmField var ZAtDEYaBeHlrDI: String = "en"
  @JvmField var cXA: String =
    "gads:video_exo_player_socket_receive_buffer_size"
  @JvmField var cZIYeoUprFUm: String = "Fragment "
  @JvmField var dFqz: String = "animator_duration_scale"
  @JvmField var dOjssuHIl: String = "college"
  @JvmField var dnjHa: String = ",bucket="
  @JvmField var efHIbowv: String =
    "OPTIONAL_MODULE_DOCUMENT_DETECT_CREATE"
  @JvmField var ftxO: String = "zzh"
  @JvmField var iJYxI: String = "create(resultCode, intent)"
  @JvmField var iyWaBbdQAG: String = "fx_app"
  @JvmField var jhZisklkNlJVuU: String = "prefix"
  @JvmField var kWyljSMROVHyw: String = "name"
  /**
   * A GLSL ES fragment shader built by concatenation. It sets each fragment's color to the sample
   * of the sTexture sampler at vTextureCoord, which must be declared as a matching varying in the
   * vertex shader it is linked with.
   */
  @JvmField var ohRbOMKGUWc: String =
    "precision mediump float;\n" +
      "varying vec2 vTextureCoord;\n" +
      "uniform sampler2D sTexture;\n" +
      "void main() {\n" +
      "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
      "}\n"
  @JvmField var qrGGEqEmPONZYv: String = ": "
  @JvmField var vFnH: String = "bos.toByteArray()"
  @JvmField var vPfBMzDAnSA: String = "zzh"
  @JvmField var wjFmzDDIwzM: String = "da"
  @JvmField var yTIfPMqd: String = "ME_SOUTH_1"
  @JvmField var zLZ: String = "audio/raw"
  @JvmField var zaV: String = "sqs.ap-south-1.amazonaws.com"
}
