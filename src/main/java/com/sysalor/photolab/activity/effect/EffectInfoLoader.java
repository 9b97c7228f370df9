/*
 * Builds an EffectInfo for one key from the content provider: the effect row first, then its
 * examples, then its prompts in _id order, then each prompt's values. Returns null when the effect
 * query yields no cursor or no row. A missing cursor for examples, prompts or values just leaves
 * that part unfilled.
 */
package com.sysalor.photolab.activity.effect;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.sysalor.photolab.data.model.EffectExample;
import com.sysalor.photolab.data.model.EffectInfo;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectPromptValue;

/**
 * 特效加载器
 */

public class EffectInfoLoader {

    /**
     * 从数据中加载特效内容
     */
    @Nullable
    public static EffectInfo effectInfoFromDb(Context context, String effectKey){
        Cursor cursor = context.getContentResolver().query(EffectInfo.URI, EffectInfo.PROJECTION, "effectKey= ?", new String[]{effectKey}, null);  //查询特效是否存在
        if(cursor == null){
            return null;
        }
        cursor.moveToFirst();
        // moveToFirst on an empty result leaves the cursor after the last row, which this check
        // detects.
        if(cursor.isAfterLast()){  //判断数据库中是否存在该特效
            cursor.close();
            return null;
        }
        EffectInfo effectInfo = new EffectInfo(cursor);
        Cursor examplesCursor = context.getContentResolver().query(EffectExample.URI, EffectExample.PROJECTION, "effectKey= ?", new String[]{effectKey}, null);
        //加载示例的cursor
        if(examplesCursor != null){
            effectInfo.fillExamplesFromCursor(examplesCursor);//加载示例图
            examplesCursor.close();
        }

        Cursor promptsCursor = context.getContentResolver().query(EffectPrompt.URI, EffectPrompt.PROJECTION, "effectKey= ?", new String[]{effectKey}, "_id");
        if(promptsCursor != null){
            effectInfo.fillPromptsFromCursor(promptsCursor); //加载prompt
            for(EffectPrompt prompt : effectInfo.getPrompts()){
                // Values are filtered by both prompt key and effect key, so each prompt gets only
                // the values stored for this effect.
                Cursor promptValuesCursor = context.getContentResolver().query(EffectPromptValue.URI, EffectPromptValue.PROJECTION, "effectPromptKey= ? AND effectKey= ?", new String[]{prompt.getKey(), effectInfo.getKey()}, null);
                if(promptValuesCursor != null){
                    prompt.fillValuesFromCursor(promptValuesCursor); //加载prompt的值
                    promptValuesCursor.close();
                }
            }
            promptsCursor.close();
        }
        // The effect cursor stays open until every child query is done, and is closed on the
        // success path as well as the empty one.
        cursor.close();
        return effectInfo;
    }
}
