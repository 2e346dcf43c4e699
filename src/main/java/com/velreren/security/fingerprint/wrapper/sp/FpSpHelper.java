/*
 * Static facade for the fingerprint code's key/value storage, forwarding every call to a
 * replaceable IFingerPrintSp that starts as FpDefaultSpImpl.
 */
package com.velreren.security.fingerprint.wrapper.sp;

import android.content.Context;

public class FpSpHelper {

   private static final String TAG = "FpSpHelper--->";

   private static IFingerPrintSp fingerPrintSp = new FpDefaultSpImpl();

   public static String get(Context context, String key, String defaultValue) {
      return fingerPrintSp.get(context, key, defaultValue);
   }


   public static void set(Context context, String key,String value) {
      fingerPrintSp.set(context, key, value);
   }

   /**
    * With the default implementation, spName names a separate preferences file.
    */
   public static void set(Context context, String key,String value,String spName) {
      fingerPrintSp.set(context, key, value,spName);
   }


   public static void setFingerSp(IFingerPrintSp sp){
      // Null is ignored, keeping the current store.
      if(sp != null){
         fingerPrintSp = sp;
      }
   }
}
