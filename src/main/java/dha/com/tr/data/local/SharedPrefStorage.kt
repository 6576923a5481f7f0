/*
 * Wraps one private preferences file named after the package: reads go straight to it, while a
 * single editor made at construction is reused by every storeInt, whose apply writes
 * asynchronously.
 */
package dha.com.tr.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file. Keys are listed in AppConstant.
 */
class SharedPrefStorage(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor? = prefs.edit()

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun storeInt(key: String, value: Int) {
        editor!!.putInt(key, value).apply()
    }
}
