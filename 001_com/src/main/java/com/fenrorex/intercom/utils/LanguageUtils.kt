/*
 * Reads the configured languages and keeps a most-recent-first history of chosen language ids,
 * stored in preferences as a JSON int list. The setter reads the list through getHistoryLanguage,
 * puts the new id in front, removes its older copy and trims the list to
 * ICMConstant.HISTORY_LANGUAGE_COUNT.
 */
package com.fenrorex.intercom.utils

import android.content.Context
import android.util.SparseArray

import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.PrefsUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.utils.ConfigUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class LanguageUtils {

    companion object {

        fun getLanguage(context: Context): SparseArray<Language> {
            // The non-null assertion throws NullPointerException if ConfigUtils returns null.
            return ConfigUtils.getLanguages(context)!!
        }

        private val HISTORY_LANGUAGE = "t3_intercom_module_history_language_key"

        /**
         * 缓存用户选择的默认语言，最多缓存5个
         */
        @Synchronized
        fun setHistoryLanguage(context: Context, languageId: Int) {
            val ids = getHistoryLanguage(context)
            // For example, [3,5,7] with 5 chosen becomes [5,3,5,7], then the loop removes index 2,
            // giving [5,3,7].
            ids.add(0, languageId)
            if (ids.size > 1)
                for (i in 1 until ids.size)
                    if (ids[i] == languageId) {
                        ids.removeAt(i)
                        break
                    }
            // Removing one entry is enough, because each call adds at most one id.
            if (ids.size > ICMConstant.HISTORY_LANGUAGE_COUNT)
                ids.removeAt(ids.size - 1)
            PrefsUtils.setPrefs(context, HISTORY_LANGUAGE, Gson().toJson(ids))
        }

        fun getHistoryLanguage(context: Context): ArrayList<Int> {
            val result = PrefsUtils.getPrefs(context, HISTORY_LANGUAGE, "")

            // With no saved history, the default is an empty string, so Gson gives null and an
            // empty list is returned.
            var list = Gson().fromJson<ArrayList<Int>>(result, object : TypeToken<ArrayList<Int>>() {}.type)
            if (list == null) {
                list = ArrayList<Int>()
            }
            return list
        }

    }

}
