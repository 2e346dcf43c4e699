/*
 * Gathers device hardware facts into JSON text. getCpuStr reads cpu0 and core data from sysfs and
 * /proc/cpuinfo, getMemoryStr asks ActivityManager for RAM totals, and getRomStr sums the cards in
 * AppDirectory.storageList. Every value is read fresh on each call. Read failures are printed and
 * turned into fallbacks instead of thrown. Sizes and frequencies pass through getFormatStr, which
 * renders two decimals and turns any value of zero or below into the text "null".
 */
package com.velreren.video.speaker.feedback.sdk;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import k20.AppDirectory;
import k20.StorageCard;

public class DeviceInfo {
    private static String TAG = "DeviceInfo";
    /**
     * These cpufreq files hold kHz, so getCpuFrequency divides by 1000000 to report GHz; only cpu0
     * is read.
     */
    private static final String CURRENT_CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
    private static final String MAX_CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String MIN_CPU_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    /**
     * The literal text "null", which JSONObject stores as a string, not as JSON null.
     */
    private static String UNKNOWN_STR = "null";
    /**
     * Fallback for a failed core count or frequency parse; getFormatStr later renders 0 as "null".
     */
    private static int UNKNOWN_NUM = 0;

    //cpu
    public static String getCpuStr(){
        JSONObject ppuJo = new JSONObject();
        // All puts share one try, so a JSONException leaves out the remaining keys while the
        // object built so far is still returned.
        try {
            //CPU cores
            int cpu_cores = getCpuCores();
            ppuJo.put("CPU cores", cpu_cores);
            //CPU name
            String cpu_name = getCpuName();
            ppuJo.put("CPU name", cpu_name);
            //Max frequency
            String max_cpu_freq = getCpuFrequency(MAX_CPU_FREQ_PATH);
            ppuJo.put("max frequency", max_cpu_freq);
            //Min frequency
            String min_cpu_freq = getCpuFrequency(MIN_CPU_FREQ_PATH);
            ppuJo.put("min frequency", min_cpu_freq);
             //Cur frequency
            String cur_cpu_freq = getCpuFrequency(CURRENT_CPU_FREQ_PATH);
            ppuJo.put("cur frequency", cur_cpu_freq);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return ppuJo.toString();
    }


    private static int getCpuCores(){
        // Get directory containing CPU info
        File dir = new File("/sys/devices/system/cpu/");
        // Filter to only list the devices we care about
        try {
            // Return the number of cores (virtual CPU devices)
            File[] files = dir.listFiles( new FileFilter() {
                //Check if filename is "cpu", followed by a single digit number
                public boolean accept(File pathname) {
                    // matches needs the whole name to fit, so cpu0 through cpu9 count, while
                    // cpufreq and cpuidle, which share the directory, do not.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles gives null when the directory can't be read, which is reported as
            // UNKNOWN_NUM.
            if (files == null) {
                return UNKNOWN_NUM;
            }
            return files.length;
        } catch(SecurityException | PatternSyntaxException e) {
            return UNKNOWN_NUM;
        }
    }
    private static String getCpuName(){
        FileReader cpu_file = null;
        try {
            cpu_file = new FileReader("/proc/cpuinfo");
        } catch (FileNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            return UNKNOWN_STR;
        }
        BufferedReader cpu_buffer = new BufferedReader(cpu_file);
        String cpu_name = null;
        String line = null;
        try {
            while((line = cpu_buffer.readLine()) != null){
                // Only the first line containing "Hardware" is used.
                if(line.contains("Hardware")){
                    String cpu_name_buf[] = line.split(":");
                    if(cpu_name_buf.length > 0){
                        // Takes the text after the last colon, untrimmed: "Hardware\t: X" yields "
                        // X", and a line without a colon comes back whole.
                        cpu_name = cpu_name_buf[cpu_name_buf.length - 1];
                        return cpu_name;
                    }
                    return UNKNOWN_STR;
                }
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        }finally {
            try {
                cpu_buffer.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Reached when no line mentions Hardware or reading failed.
        return UNKNOWN_STR;
    }

    private static String getCpuFrequency(String cpu_freq_path) {
        FileReader cpu_freq_file = null;
        BufferedReader cpu_freq_buffer = null;

        try {
            cpu_freq_file = new FileReader(cpu_freq_path);
            cpu_freq_buffer = new BufferedReader(cpu_freq_file);
            // Only the first line is read; a non-numeric value parses to UNKNOWN_NUM and so comes
            // out as "null".
            String line = cpu_freq_buffer.readLine();

            if (StringUtils.isEmpty(line)) {
                return UNKNOWN_STR;
            }
            // E.g. "1800000" kHz gives 1800000 / 1000000.0 = "1.80".
            return getFormatStr(StringUtils.parseInt(line.trim(), UNKNOWN_NUM), 1000000.0);
        } catch (FileNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (cpu_freq_file != null) {
                try {
                    cpu_freq_file.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (cpu_freq_buffer != null) {
                try {
                    cpu_freq_buffer.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        // Reached when the file is missing or unreadable.
        return UNKNOWN_STR;
    }
    //memory
    public static String getMemoryStr(Context context){
        JSONObject menmoryJo = new JSONObject();
        try {
            //ram
            //total memory size
            String memory_size = getTotalMemory(context);
            menmoryJo.put("total memory", memory_size);
            //available memory size
            String available_size = getAvailableMemory(context);
            menmoryJo.put("available memory", available_size);

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return menmoryJo.toString();
    }
    /**
     * get total memory
     */
    private static String getTotalMemory(Context context) {
        String ret;
        MemoryInfo memInfo = new MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(memInfo);
            // totalMem is in bytes; dividing by 1024^3 gives GiB, e.g. 4294967296 becomes "4.00".
            long cur_availmem = memInfo.totalMem;
            ret = getFormatStr(cur_availmem, 1024.0 * 1024.0 * 1024.0);
            return ret;
        } else{
            ret = UNKNOWN_STR;
        }
        return ret;
    }

    private static String getAvailableMemory(Context context) {
        String ret;
        MemoryInfo memInfo = new MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(memInfo);
            // availMem, the memory currently free, goes through the same 1024^3 scaling as the
            // total.
            long cur_availmem = memInfo.availMem;
            ret =  getFormatStr(cur_availmem, 1024.0 * 1024.0 * 1024.0);
            return ret;
        } else{
            ret =  UNKNOWN_STR;
        }
        return ret;
    }


    //rom
    public static String getRomStr(Context context){
        JSONObject romJo = new JSONObject();

        try {
            String cardInfo;
            // Iterates a copy, so changes to AppDirectory.storageList during the loop don't affect
            // it.
            ArrayList<StorageCard> storage_volume = new ArrayList<>(AppDirectory.storageList);
            JSONArray storageJa = new JSONArray();
            float total_size = 0.00F;
            float available_folder_size = 0.00F;
            for (int i = 0; i < storage_volume.size(); i++) {
                // Each card yields {total, available} in GB; both are added to the running sums
                // before the card's own entry is written.
                float[] sd_size = getStorageInfo(context,storage_volume.get(i));
                total_size += sd_size[0];
                available_folder_size += sd_size[1];
                JSONObject storageJo = new JSONObject();
                storageJo.put("total", getFormatStr(sd_size[0]));
                // The key carries a leading space, so readers must look up " available" exactly.
                storageJo.put(" available", getFormatStr(sd_size[1]));
                storageJa.put(storageJo);

            }
            cardInfo = storageJa.toString();
            romJo.put("sd num", storage_volume.size());
            // Sums are already in GB, so base 1 is used; an empty card list sums to 0 and shows
            // "null".
            romJo.put("total rom size", getFormatStr(total_size));
            romJo.put("available rom size", getFormatStr(available_folder_size));
            // The card array goes in as its string form, so it appears as a quoted, escaped JSON
            // string rather than a nested array.
            romJo.put("sd cards", cardInfo);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return romJo.toString();
    }

    private static float[] getStorageInfo(Context context,StorageCard storage_volume) {
        if (storage_volume != null) {
            float total_size_sd = getTotalStorage(context,storage_volume);
            float available_size_sd = getAvailableStorage(context,storage_volume);
            return new float[]{total_size_sd, available_size_sd};
        }
        // A null card contributes zero to both sums, and its entry shows "null".
        return new float[]{0.00F, 0.00F};
    }

    private static float getAvailableStorage(Context context,StorageCard storage) {
        // Bytes become GB as a float, rounded through StringUtils.formatFloat and parsed back,
        // with 0 when parsing fails.
        String available_size_sd_str = StringUtils.formatFloat(storage.getAvailableSize() * 1.0F / (1024.0F*1024.0F*1024.0F));
        return StringUtils.parseFloat(available_size_sd_str,0.00F);
    }

    private static float getTotalStorage(Context context,StorageCard storage) {
        String total_size_sd_str = StringUtils.formatFloat(storage.getTotalSize() * 1.0F / (1024.0F*1024.0F*1024.0F));
        return StringUtils.parseFloat(total_size_sd_str,0.00F);
    }


    private static String getFormatStr(double value) {
        return getFormatStr(value, 1);
    }


    private static String getFormatStr(double value, double baseSize) {
        // Zero or negative input, or a base of zero or below, yields "null", which is how unknown
        // counts, sizes and frequencies surface.
        if (value <= 0 || baseSize <= 0) {
            return UNKNOWN_STR;
        }
        DecimalFormat df;
        // Rendered with two decimals using DecimalFormat's default half-even rounding and the
        // default locale's separator, e.g. 2.5 / 1 gives "2.50".
        df = new DecimalFormat("0.00");
        return df.format( value / baseSize);
    }

    private static String getNumInStr(String str){
        // Removes every non-digit character, e.g. "1,800 MHz" becomes "1800"; trim then has
        // nothing left to strip.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

}
