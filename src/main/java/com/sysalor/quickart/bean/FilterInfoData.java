/*
 * Holds one filter's settings, four texture slots and a FilterData template, and returns the
 * template with its placeholders filled in. getUsedFiterData walks FilterData, copies plain text
 * through, and passes the body of each #{...} to GetString. GetString turns
 * "BlendTextureID:FUNNY_TEXTURE_INDEX_n" into the file name from TextureInfo n, and any body
 * starting "BlurLevelData" into a fixed string. TextureInfo1 to TextureInfo4 must be set before
 * expansion, because a null slot yields empty text. The fields are public, so the getters and
 * setters are not the only way to reach this state.
 */
package com.sysalor.quickart.bean;

public class FilterInfoData {
    public String Property_Name = "";
    public int Property_Width = 0;  //滤镜的宽
    public int Property_Height = 0; //滤镜的高
    public int Property_ClientVersion = 0;
    public int Property_MaximumInput = 0;
    public int Property_Direction = 0;
    public boolean Property_NeedFaceInfo = false; //滤镜是否需要人脸信息
    public boolean Property_SupportRealtimePreview = true; //滤镜是否支持实时预览

    /**
     * getUsedFiterData and GetString never read these four names; placeholders resolve through
     * TextureInfo1 to TextureInfo4 instead.
     */
    public String FUNNY_TEXTURE_INDEX_1_Name = "";
    public String FUNNY_TEXTURE_INDEX_2_Name = "";
    public String FUNNY_TEXTURE_INDEX_3_Name = "";
    public String FUNNY_TEXTURE_INDEX_4_Name = "";

    /**
     * Slot n answers placeholders that name FUNNY_TEXTURE_INDEX_n; while the slot is null, such a
     * placeholder expands to nothing.
     */
    public TextureInfo TextureInfo1;
    public TextureInfo TextureInfo2;
    public TextureInfo TextureInfo3;
    public TextureInfo TextureInfo4;
    /**
     * Must be non-null when getUsedFiterData runs, because indexOf is called on it directly; the
     * default empty string expands to an empty string.
     */
    public String FilterData = "";

    // Resolves the content of one #{...} placeholder in FilterData
    private String GetString(String str) {
        String re = "";
        if (str == null || str.isEmpty()) {
            re = "";
        } else {
            String string = str.trim();
            // The body is already known to be non-empty here, so this case means it held only
            // whitespace, e.g. "#{  }", and a single space is kept in the output.
            if (string == null || string.isEmpty()) {
                re = " ";
            } else {
                String[] array = null;
                boolean bContinue = false;
                if (string.startsWith("BlendTextureID")) {
                    // "BlendTextureID:FUNNY_TEXTURE_INDEX_2" splits into exactly two parts.
                    // "BlendTextureID:a:b" gives three parts, and "BlendTextureID:" gives one
                    // because split drops trailing empty parts; both give "".
                    array = string.split(":");
                    bContinue = true;
                    if (array == null || array.length != 2) {
                        re = "";
                        bContinue = false;
                    }
                }
                if (bContinue) {
                    String textureIndex = array[1].trim();
                    // The part after the colon is trimmed, so "BlendTextureID:
                    // FUNNY_TEXTURE_INDEX_1 " still matches. An unknown index or a null slot
                    // leaves re as "". The spaces around the name keep it apart from text that
                    // touches the placeholder.
                    if ("FUNNY_TEXTURE_INDEX_1".equals(textureIndex) && TextureInfo1 != null) {
                        re = " " + TextureInfo1.getTextureFileName() + " ";
                    } else if ("FUNNY_TEXTURE_INDEX_2".equals(textureIndex) && TextureInfo2 != null) {
                        re = " " + TextureInfo2.getTextureFileName() + " ";
                    } else if ("FUNNY_TEXTURE_INDEX_3".equals(textureIndex) && TextureInfo3 != null) {
                        re = " " + TextureInfo3.getTextureFileName() + " ";
                    } else if ("FUNNY_TEXTURE_INDEX_4".equals(textureIndex) && TextureInfo4 != null) {
                        re = " " + TextureInfo4.getTextureFileName() + " ";
                    }
                }
                // This test is separate from the texture branch, but the two prefixes cannot both
                // match, so at most one of them sets re. Text after the prefix is ignored, so
                // "BlurLevelData:9" gives the same value.
                if (string.startsWith("BlurLevelData")) {
                    re = " 2  0.6 ";
                }

            }
        }
        return re;
    }

    // Returns FilterData with its #{...} placeholders replaced
    public String getUsedFiterData() {
        String re = "";
        String FuncLib = FilterData;
        while (true) {
            // Braces do not nest: "#{a{b}}" closes at the first "}", which gives the body "a{b"
            // and leaves a literal "}".
            int index = FuncLib.indexOf("#{");
            if (index < 0) {
                re = re + FuncLib;
                break;
            }
            re = re + FuncLib.substring(0, index);
            // Searching from index + 2 skips the opening pair, so a found end is at least index +
            // 2 and the end > 0 test acts as end >= 0.
            int end = FuncLib.indexOf("}", index + 2);
            if (end > 0) {
                String subTmp = FuncLib.substring(index + 2, end);
                // Example: if TextureInfo1.getTextureFileName() returns t.png,
                // "a#{BlendTextureID:FUNNY_TEXTURE_INDEX_1}b" becomes "a t.png b".
                re = re + GetString(subTmp);
                FuncLib = FuncLib.substring(end + 1);
            } else {
                // With no closing brace, only the "#{" is dropped and the rest is rescanned, so
                // "x#{y" becomes "xy". Each pass shortens FuncLib, so the loop ends.
                FuncLib = FuncLib.substring(index + 2);
            }
        }
        return re;
    }

    public String getProperty_Name() {
        return Property_Name;
    }

    public void setProperty_Name(String property_Name) {
        Property_Name = property_Name;
    }

    public int getProperty_Width() {
        return Property_Width;
    }

    public void setProperty_Width(int property_Width) {
        Property_Width = property_Width;
    }

    public int getProperty_Height() {
        return Property_Height;
    }

    public void setProperty_Height(int property_Height) {
        Property_Height = property_Height;
    }

    public int getProperty_ClientVersion() {
        return Property_ClientVersion;
    }

    public void setProperty_ClientVersion(int property_ClientVersion) {
        Property_ClientVersion = property_ClientVersion;
    }

    public int getProperty_MaximumInput() {
        return Property_MaximumInput;
    }

    public void setProperty_MaximumInput(int property_MaximumInput) {
        Property_MaximumInput = property_MaximumInput;
    }

    public int getProperty_Direction() {
        return Property_Direction;
    }

    public void setProperty_Direction(int property_Direction) {
        Property_Direction = property_Direction;
    }

    public boolean isProperty_NeedFaceInfo() {
        return Property_NeedFaceInfo;
    }

    public void setProperty_NeedFaceInfo(boolean property_NeedFaceInfo) {
        Property_NeedFaceInfo = property_NeedFaceInfo;
    }

    public boolean isProperty_SupportRealtimePreview() {
        return Property_SupportRealtimePreview;
    }

    public void setProperty_SupportRealtimePreview(boolean property_SupportRealtimePreview) {
        Property_SupportRealtimePreview = property_SupportRealtimePreview;
    }

    public String getFUNNY_TEXTURE_INDEX_1_Name() {
        return FUNNY_TEXTURE_INDEX_1_Name;
    }

    public void setFUNNY_TEXTURE_INDEX_1_Name(String FUNNY_TEXTURE_INDEX_1_Name) {
        this.FUNNY_TEXTURE_INDEX_1_Name = FUNNY_TEXTURE_INDEX_1_Name;
    }


    public String getFUNNY_TEXTURE_INDEX_2_Name() {
        return FUNNY_TEXTURE_INDEX_2_Name;
    }

    public void setFUNNY_TEXTURE_INDEX_2_Name(String FUNNY_TEXTURE_INDEX_2_Name) {
        this.FUNNY_TEXTURE_INDEX_2_Name = FUNNY_TEXTURE_INDEX_2_Name;
    }


    public String getFUNNY_TEXTURE_INDEX_3_Name() {
        return FUNNY_TEXTURE_INDEX_3_Name;
    }

    public void setFUNNY_TEXTURE_INDEX_3_Name(String FUNNY_TEXTURE_INDEX_3_Name) {
        this.FUNNY_TEXTURE_INDEX_3_Name = FUNNY_TEXTURE_INDEX_3_Name;
    }


    public String getFUNNY_TEXTURE_INDEX_4_Name() {
        return FUNNY_TEXTURE_INDEX_4_Name;
    }

    public void setFUNNY_TEXTURE_INDEX_4_Name(String FUNNY_TEXTURE_INDEX_4_Name) {
        this.FUNNY_TEXTURE_INDEX_4_Name = FUNNY_TEXTURE_INDEX_4_Name;
    }


    public TextureInfo getTextureInfo1() {
        return TextureInfo1;
    }

    public void setTextureInfo1(TextureInfo textureInfo1) {
        TextureInfo1 = textureInfo1;
    }

    public TextureInfo getTextureInfo2() {
        return TextureInfo2;
    }

    public void setTextureInfo2(TextureInfo textureInfo2) {
        TextureInfo2 = textureInfo2;
    }

    public TextureInfo getTextureInfo3() {
        return TextureInfo3;
    }

    public void setTextureInfo3(TextureInfo textureInfo3) {
        TextureInfo3 = textureInfo3;
    }

    public TextureInfo getTextureInfo4() {
        return TextureInfo4;
    }

    public void setTextureInfo4(TextureInfo textureInfo4) {
        TextureInfo4 = textureInfo4;
    }


    public String getFilterData() {
        return FilterData;
    }

    public void setFilterData(String filterData) {
        FilterData = filterData;
    }
}
