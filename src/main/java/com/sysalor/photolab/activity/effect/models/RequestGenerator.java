/*
 * Turns values collected for an effect's prompts into a Request for that effect's key. Each prompt
 * is looked up by its key in params: image prompts must hold a CroppedImage, sent as a file
 * parameter with its URI string, and other prompts must hold a String.
 */
package com.sysalor.photolab.activity.effect.models;

import com.sysalor.photolab.data.model.CroppedImage;
import com.sysalor.photolab.data.model.EffectInfo;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.Request;
import com.sysalor.photolab.data.model.RequestParam;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class RequestGenerator
{
    public Request generate(EffectInfo effectInfo, HashMap<String, Object> params)
    {
        HashMap<String, RequestParam> requestParamMap = new HashMap<>();
        Object value;
        RequestParam requestParam;

        for (EffectPrompt prompt : effectInfo.getPrompts()) {
           value = params.get(prompt.getKey());
            // A missing or null value leaves the prompt out, which is how an unchecked PlCheckBox
            // is omitted; params entries with no matching prompt are ignored.
            if (value == null) {
                continue;
            }

            if (prompt.isImage()) {
                if (value instanceof CroppedImage) {
                    CroppedImage image = (CroppedImage) value;
                    requestParam = RequestParam.fileParam(image.getImgUri().toString());
                } else {
                    // A value of the wrong type aborts the whole request with
                    // InvalidParameterException, so no partial Request is returned.
                    throw new InvalidParameterException();
                }
            }
            else {
                if (value instanceof String) {
                    requestParam = RequestParam.stringParam((String) value);
                } else {
                    throw new InvalidParameterException();
                }
            }

            requestParamMap.put(prompt.getKey(), requestParam);
        }

        return new Request(effectInfo.getKey(), requestParamMap);
    }
}
