// Stand-in for the maker's language config: ships its own language table (id, name) and answers
// look-ups by id. 64 is the app's default language, 108 the one the settings screen leaves out.
package com.fenrorex.universal.utils

import android.content.Context
import android.util.SparseArray
import com.fenrorex.universal.entity.language.Language

object ConfigUtils {
    private val TABLE = arrayOf(
            1 to "Chinese (Simplified)",
            2 to "Chinese (Traditional)",
            3 to "Cantonese",
            64 to "English",
            65 to "Japanese",
            66 to "Korean",
            67 to "French",
            68 to "German",
            69 to "Spanish",
            70 to "Russian",
            71 to "Arabic",
            72 to "Thai",
            108 to "Uyghur")

    private val languages: SparseArray<Language> by lazy {
        val array = SparseArray<Language>()
        for ((id, name) in TABLE) array.put(id, Language(id, name))
        array
    }

    fun getLanguages(context: Context): SparseArray<Language>? = languages

    fun getLanguage(context: Context, id: Int): Language? = languages.get(id)
}
