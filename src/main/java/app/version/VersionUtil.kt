/*
 * Collects stateless helpers: a numeric comparison of dotted versions, a lookup that turns an
 * implicit service intent into an explicit one, and a converter from a digit string to a Chinese
 * numeral.
 */
package app.version

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import kotlin.math.min

object VersionUtil {

    /**
     * Returns -1, 0 or 1 and compares segments as integers, so "1.10" beats "1.9". When the common
     * prefix is equal, the longer version wins, so "1.2" against "1.2.0" gives -1. Trailing empty
     * segments are dropped, and a non-numeric segment throws NumberFormatException.
     */
    fun compareVersion(oldVersionName: String, newVersionName: String): Int {
        val oldVersions: Array<String> = oldVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val newVersions: Array<String> = newVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var result = 0
        val length = min(oldVersions.size, newVersions.size)
        for (i in 0 until length) {
            val oldVersion = oldVersions[i].toInt()
            val newVersion = newVersions[i].toInt()

            if (oldVersion < newVersion) {
                result = -1
                break
            }

            if (oldVersion > newVersion) {
                result = 1
                break
            }
        }

        if (result == 0 && oldVersions.size != newVersions.size) {
            result = if (oldVersions.size > newVersions.size) 1 else -1
        }

        return result
    }

    fun resolveServiceIntent(implicitIntent: Intent, context: Context): Intent? {
        val resolveInfoList: MutableList<ResolveInfo> = context.packageManager.queryIntentServices(implicitIntent, 0)
        // Zero or several matching services give null; only a unique match is made explicit.
        if (resolveInfoList.size != 1)
            return null
        val serviceInfo = resolveInfoList[0].serviceInfo
        val componentName = ComponentName(serviceInfo.packageName, serviceInfo.name)

        val explicitIntent = Intent(implicitIntent)
        explicitIntent.component = componentName
        return explicitIntent
    }

    /**
     * For "105" the loop adds 一百, then 零 for the zero, then 五, giving 一百零五. For "10" it builds
     * 一十零, and the two-digit rules below drop the 零 and the leading 一, leaving 十. The suffix table
     * covers numbers of up to twelve digits.
     */
    fun toChineseNumeral(number: String): String{
        val char2index = arrayOf<String>("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val suffix = arrayOf<String>("十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
        val len = number.length
        var result = ""

        for(i in 0..len-1){
            val index = (number[i] - '0')
            if(i == len-1 || index == 0){
                if(index != 0 || !result.endsWith("零"))
                    result += char2index[index]
            }
            else{
                result += char2index[index] + suffix[len-2-i]
            }
        }

        if(number.length == 2){
            if(result.endsWith("零")){
                result = result.replace("零", "")
            }
        }
        if(number.length == 2){
            if(result.startsWith("一")){
                val regexSplitter = Regex("一")
                result = regexSplitter.replaceFirst(result, "")
            }
        }

        // Strips a trailing zero, so "100" builds 一百零 and returns 一百.
        if(len > 1){
            result = result.trimEnd('零')
        }

        return result;
    }
}
