/*
 * Turns a filter-description XML stream into a FilterInfoData holding canvas properties and one
 * space-separated filter script. getFilterDataByXml pulls through the document. Each Operate tag's
 * type attribute appends a command token from GetFilterByFilter, and that type is remembered. The
 * next OperatingParam text is turned into matching parameters by GetFilterCongif, mostly after
 * getKepValueMap splits it into key=value pairs. Property tags fill FilterInfoData as they are
 * met, and the TransformPos case reads the Width and Height set so far, so those tags must come
 * before such an OperatingParam. The finished script is stored with setFilterData.
 */
package com.sysalor.quickart.bean;

import android.util.Xml;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 滤镜解析器
 */
public class BlendParseByXMl {
    public static final String XMl_Name = "make.xml";

    /**
     * Attribute of an Operate tag that names the filter type; its value is matched against the
     * Xml_Parse_Operate_Type_* strings below.
     */
    public static final String XMl_Parse_Type = "type";
    public static final String XMl_Parse_Step = "Step";
    public static final String XMl_Parse_Property_Name = "Name";
    public static final String XMl_Parse_Property_Width = "Width";
    public static final String XMl_Parse_Property_Height = "Height";
    public static final String XMl_Parse_Property_ClientVersion = "ClientVersion";
    public static final String XMl_Parse_Property_MaximumInput = "MaximumInput";
    public static final String XMl_Parse_Property_Direction = "Direction";
    public static final String XMl_Parse_Property_NeedFaceInfo = "NeedFaceInfo";
    public static final String XMl_Parse_Property_SupportRealtimePreview = "SupportRealtimePreview";
    public static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_1 = "FUNNY_TEXTURE_INDEX_1";
    public static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_2 = "FUNNY_TEXTURE_INDEX_2";
    public static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_3 = "FUNNY_TEXTURE_INDEX_3";
    public static final String XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_4 = "FUNNY_TEXTURE_INDEX_4";

    /**
     * Element whose type attribute starts a new command in the filter script.
     */
    public static final String XMl_Parse_Operate = "Operate";
    public static final String Xml_Parse_Operate_Type_Filter_Custom_String = "Filter_Custom_String";
    public static final String Xml_Parse_Operate_Type_Filter_KeepSelf = "Filter_KeepSelf";
    public static final String Xml_Parse_Operate_Type_Filter_SwapKeep = "Filter_SwapKeep";
    public static final String Xml_Parse_Operate_Type_Filter_Blur = "Filter_Blur";
    public static final String Xml_Parse_Operate_Type_Filter_Keepblend = "Filter_Keepblend";
    public static final String Xml_Parse_Operate_Type_Filter_TransformPos = "Filter_TransformPos";
    public static final String Xml_Parse_Operate_Type_Filter_BlendAlpha = "Filter_BlendAlpha";
    public static final String Xml_Parse_Operate_Type_Filter_Blend = "Filter_Blend";
    public static final String Xml_Parse_Operate_Type_Filter_Adjust = "Filter_Adjust";



    /**
     * Element whose text holds the parameters for the most recent Operate, usually as
     * semicolon-separated key=value pairs with the keys declared below.
     */
    public static final String XMl_Parse_OperatingParam = "OperatingParam";
    public static final String Xml_parse_Filter_Blur_OP_BlurType = "BlurType";
    public static final String Xml_parse_Filter_Blur_OP_BlendTarget = "BlendTarget";
    public static final String Xml_parse_Filter_Blur_OP_BlendTargetType = "BlendTargetType";
    public static final String Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource= "TextureResource";

    public static final String Xml_parse_Filter_Blend_OP_RGBA = "BlendRGBA";
    public static final String Xml_parse_Filter_Intensity = "Intensity";
    public static final String Xml_parse_Filter_Blend_OP_BlendType = "BlendType";


    public static final String Xml_parse_Filter_TransformPos_OP_Pos = "Pos";

    private String GetFilterByFilter(String value){
        switch(value){
            case Xml_Parse_Operate_Type_Filter_KeepSelf:return " @keepself " ;

            //自定义滤镜，特殊处理
            case Xml_Parse_Operate_Type_Filter_Custom_String:return " @";

            case Xml_Parse_Operate_Type_Filter_Blur:return " @blur " ;
            case Xml_Parse_Operate_Type_Filter_SwapKeep:return " @swapKeep " ;
            case Xml_Parse_Operate_Type_Filter_TransformPos:return " @transformPos " ;
            case Xml_Parse_Operate_Type_Filter_BlendAlpha:return " @blendAlpha " ;
            case Xml_Parse_Operate_Type_Filter_Keepblend:return " @keepblend " ;
            case Xml_Parse_Operate_Type_Filter_Adjust:return " @adjust " ;
            case Xml_Parse_Operate_Type_Filter_Blend:return " @blend " ;
            // 其他滤镜直接空过
            default:return " ";
        }

    }

    /***
     * 根据滤镜获取默认数据
     *
     */
    private String GetFilterCongif(String filter,String data,int canvasWidth,int canvasHeight){
        // Builds the parameter text for one Operate from its OperatingParam text. Every listed
        // type falls through to the extra trailing space added at the end, so KeepSelf and
        // SwapKeep yield two spaces. Unknown types return a single space directly.
        String result = " ";
        switch (filter){

            case Xml_Parse_Operate_Type_Filter_KeepSelf:result = " ";
                break;
            case Xml_Parse_Operate_Type_Filter_SwapKeep:result = " ";
                break;
            //自定义滤镜，特殊处理
            case Xml_Parse_Operate_Type_Filter_Custom_String:result = data.trim();
                break;
            case Xml_Parse_Operate_Type_Filter_Blur:{
                // A missing key makes map.get return null, which string concatenation prints as
                // "null". Example: "BlurType=2;Intensity=0.5" gives " 2 #{BlurLevelData:0.5} ".
                Map<String, String> map = getKepValueMap(data);
                String BlurType = map.get(Xml_parse_Filter_Blur_OP_BlurType);
                String Intensity = map.get(Xml_parse_Filter_Intensity);
                result = " " +  BlurType + " #{BlurLevelData:" + Intensity + "} " ;
                break;
            }

            case Xml_Parse_Operate_Type_Filter_Keepblend:{
                Map<String, String> map = getKepValueMap(data);
                // Reads the BlendType key, despite the local name, and emits " type intensity ".
                String BlurType = map.get(Xml_parse_Filter_Blend_OP_BlendType);
                String Intensity = map.get(Xml_parse_Filter_Intensity);
                result = " " +  BlurType + " " + Intensity + " " ;

                break;
            }
            case Xml_Parse_Operate_Type_Filter_TransformPos:{
                Map<String, String> map = getKepValueMap(data);
                String Pos = map.get(Xml_parse_Filter_TransformPos_OP_Pos);
                // Pos must hold at least six comma-separated integers, of which indices 0,1 and
                // 4,5 are used as two corner points. Fewer values throw
                // ArrayIndexOutOfBoundsException, non-integers throw NumberFormatException, and a
                // missing Pos key throws NullPointerException.
                String[] split = Pos.split(",");
                Integer[] posArray = String2Int(split);
                // Width and height in pixels, as the difference between the two corners.
                float PositionW =  posArray[4] - posArray[0];
                float PositionH =   posArray[5] - posArray[1];
                // Maps the centre to the range -1..1: (x0 + x4) / width - 1 equals 2 * centreX /
                // width - 1. Example: canvas 1000x800 with Pos "100,200,0,0,500,600" gives W=400,
                // H=400, X=600/1000-1=-0.40 and Y=800/800-1=0.00. A width or height of 0 gives
                // infinite or NaN values instead of throwing.
                float PositionX =  ( posArray[0] + posArray[4] ) / (float)canvasWidth - 1 ;
                float PositionY =  ( posArray[1] + posArray[5] ) / (float)canvasHeight - 1 ;

                // Locale.US forces '.' as the decimal separator whatever the device locale is.
                DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.

                String Scale = " 100 ";
                // Output is the scale, then W/width, H/height, X and Y. The example above yields "
                // 100 0.40 0.50 -0.40 0.00 ".
                result = Scale + decimalFormat.format((float)PositionW / canvasWidth) + " " + decimalFormat.format((float)PositionH / canvasHeight) + " " +            decimalFormat.format(PositionX) + " " +    decimalFormat.format(PositionY) + " ";
                break;
            }

            case Xml_Parse_Operate_Type_Filter_BlendAlpha:{
                Map<String, String> map = getKepValueMap(data);

                String BlendRGBA = map.get(Xml_parse_Filter_Blend_OP_RGBA);
                String BlendTarget = map.get(Xml_parse_Filter_Blur_OP_BlendTarget);
                String BlendTargetType = map.get(Xml_parse_Filter_Blur_OP_BlendTargetType);
                String Intensity = map.get(Xml_parse_Filter_Intensity);
                // 独特处理
                if(BlendTargetType.equals(Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource)){
                    result = " " + " " + BlendRGBA + " #{BlendTextureID:" +BlendTarget + "} " + Intensity + " ";

                }else {
                    result = " " + " " + BlendRGBA + " " + BlendTarget  + " " + Intensity + " ";
                }

                break;
            }
            case Xml_Parse_Operate_Type_Filter_Blend:{
                Map<String, String> map = getKepValueMap(data);
                String BlendType = map.get(Xml_parse_Filter_Blend_OP_BlendType);
                String BlendTarget = map.get(Xml_parse_Filter_Blur_OP_BlendTarget);
                String BlendTargetType = map.get(Xml_parse_Filter_Blur_OP_BlendTargetType);
                String Intensity = map.get(Xml_parse_Filter_Intensity);

                // 独特处理
                if(BlendTargetType.equals(Xml_parse_Filter_Blur_OP_BlendTargetType_TextureResource)){
                    result = " " + " " + BlendType + " #{BlendTextureID:" +BlendTarget + "} " + Intensity + " ";

                }else {
                    result = " " + " " + BlendType + " " + BlendTarget  + " " + Intensity + " ";
                }
                break;
            }
            // 其他滤镜直接空过
            default:return " ";
        }

        // 末尾多加一个空格
        return result + " ";
    }

    /**
     * 把字符串数组转成整型数组
     */
    public  Integer[] String2Int(String[] strArray) {
        // Each element is trimmed before parsing, so " 12" is accepted. Any non-integer element
        // throws NumberFormatException. The result has the same length as the input.
        Integer[] intArray = new Integer[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            intArray[i] = Integer.parseInt(strArray[i].trim());
        }
        return intArray;
    }


    /**
     * Reads the stream as UTF-8 and does not close it. Malformed XML, or non-numeric text in an
     * integer property tag, propagates as an exception.
     */
    public FilterInfoData getFilterDataByXml(InputStream inputStream) throws Exception{
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream,"UTF-8");
        int eventType = parser.getEventType();
        // type persists across tags, so each OperatingParam uses the most recent Operate's type.
        // One seen before any Operate uses "", which falls to the default case and adds a single
        // space.
        String type = "";
        String attributeValue = "";
        FilterInfoData filterInfoData = new FilterInfoData();

        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case  XmlPullParser.START_DOCUMENT:
                    // The parser's first event is START_DOCUMENT, so the script always begins with
                    // a space.
                    attributeValue = " ";
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    switch (name){
                        case XMl_Parse_Operate:
                            // Only the type attribute is used. An Operate without one keeps the
                            // previous type and appends nothing.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attributeName = parser.getAttributeName(i);
                                switch (attributeName){
                                    // 取出滤镜类型，后续 OperatingParam 按类型解析
                                    case XMl_Parse_Type:
                                        type = parser.getAttributeValue(i);

                                        attributeValue += GetFilterByFilter(type);

                                        break;
                                }
                            }
                            break;

                        // Step carries nothing used here, but its child tags are still visited by
                        // the loop.
                        case XMl_Parse_Step:
                            break;

                        case XMl_Parse_OperatingParam:
                            // nextText consumes the element text and leaves the parser on its
                            // END_TAG, so the next() below continues after the element.
                            attributeValue +=  GetFilterCongif(type,parser.nextText(),filterInfoData.getProperty_Width(),filterInfoData.getProperty_Height());
                            break;

                        case XMl_Parse_Property_Name:
                            filterInfoData.setProperty_Name(parser.nextText());
                            break;

                        case XMl_Parse_Property_Width:
                            // Integer.parseInt does not trim, so whitespace around the number
                            // throws NumberFormatException.
                            filterInfoData.setProperty_Width(Integer.parseInt(parser.nextText()));
                        break;

                        case XMl_Parse_Property_Height:
                            filterInfoData.setProperty_Height(Integer.parseInt(parser.nextText()));
                            break;

                        case XMl_Parse_Property_ClientVersion:
                            filterInfoData.setProperty_ClientVersion(Integer.parseInt(parser.nextText()));
                            break;

                        case XMl_Parse_Property_MaximumInput:
                            filterInfoData.setProperty_MaximumInput(Integer.parseInt(parser.nextText()));
                            break;

                        case XMl_Parse_Property_Direction:
                            filterInfoData.setProperty_Direction(Integer.parseInt(parser.nextText()));
                            break;

                        case XMl_Parse_Property_NeedFaceInfo:
                            // Boolean.parseBoolean never throws: any text other than "true",
                            // ignoring case, gives false.
                            filterInfoData.setProperty_NeedFaceInfo(Boolean.parseBoolean(parser.nextText()));
                            break;

                        case XMl_Parse_Property_SupportRealtimePreview:
                            filterInfoData.setProperty_SupportRealtimePreview(Boolean.parseBoolean(parser.nextText()));
                            break;

                        case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_1:
                            filterInfoData.setFUNNY_TEXTURE_INDEX_1_Name(parser.nextText());
                            break;

                        case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_2:
                            filterInfoData.setFUNNY_TEXTURE_INDEX_2_Name(parser.nextText());
                            break;

                        case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_3:
                            filterInfoData.setFUNNY_TEXTURE_INDEX_3_Name(parser.nextText());
                            break;

                        case XMl_Parse_TextureResource_FUNNY_TEXTURE_INDEX_4:
                            filterInfoData.setFUNNY_TEXTURE_INDEX_4_Name(parser.nextText());
                            break;


                    }
                // END_TAG and TEXT events are ignored. Text is only read through nextText inside
                // the matching tags.
                break;
            }
            eventType = parser.next();
        }

        // The accumulated script is stored only once the whole document has been read.
        filterInfoData.setFilterData(attributeValue);
        return filterInfoData;
    }


    /**
     * Splits on ';' and then on '='. Keys and values are trimmed, a part without '=' maps its key
     * to null, and a later duplicate key overwrites an earlier one. Only the text between the
     * first and second '=' is kept as the value. Example: "BlurType=2; Intensity=0.5;" gives
     * {BlurType=2, Intensity=0.5}, since split drops the trailing empty part.
     */
    public Map<String, String> getKepValueMap(String data) {
        Map<String, String> map = new HashMap<>();
        String[] split = data.split(";");
        for (int i = 0; i < split.length; i++) {
            String temp = split[i];
            if(temp != null) {
                String[] values = temp.split("=");

                String key = values[0].trim();
                String value = null;
                if (values.length > 1)
                    value = values[1].trim();
                map.put(key, value);
            }
        }
        return map;
    }

}
