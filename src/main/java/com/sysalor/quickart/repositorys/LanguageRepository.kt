/*
 * Loads the selectable languages from the bundled asset language/languageConfig.json on the IO
 * dispatcher. It then marks the entry whose code matches the saved language code.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.AssetsUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.LanguageBean
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LanguageRepository {
    /**
     * Returns an empty list when the asset is missing or any entry fails to parse, so one bad
     * entry drops the whole list.
     */
    suspend fun getLanguages(): List<LanguageBean> = withContext(Dispatchers.IO) {
        val languageJsonString =
            AssetsUtil.getAssetsFile(App.getApp(), "language/languageConfig.json")
        languageJsonString?.let {
            try {
                val jsonObject = JSONObject(languageJsonString)
                val jsonArray = jsonObject.getJSONArray("language")
                val list = mutableListOf<LanguageBean>()
                // Passes the device locale in hyphen form, for example en_US becomes en-US; a null
                // locale becomes the text null through the + "".
                val code = LanguageSPUtil.getLanguageCode(
                    App.getApp(), AppUtil.getLanguageCountry(
                        App.getApp()
                    )?.replace("_", "-") + ""
                )
                for (i in 0 until jsonArray.length()) {
                    val languageBean =
                        Gson().fromJson(jsonArray.get(i).toString(), LanguageBean::class.java)
                    // Every entry whose code equals the looked-up code is marked, so duplicate
                    // codes would all be selected.
                    languageBean.select = languageBean.getCode().equals(code)
                    list.add(languageBean)
                }
                list

            } catch (e: Exception) {
                emptyList<LanguageBean>()
            }
        } ?: emptyList()
    }
}
