/*
 * Static helpers for an Android app: converting and scaling bitmaps, decoding image files sized to
 * the screen, writing bytes to files, deriving an MD5 fingerprint of the app's signing key,
 * checking for an su binary, building app file paths and reading a new-user flag. The methods
 * share no mutable state. getPublicKey chains getSign, X.509 parsing, isKey-based trimming and
 * MD5. The three-argument readBitmapFile reuses the two-argument one after a temporary rename.
 * Most failures are printed and turned into null, "" or a default flag instead of being thrown.
 */
package org.velreren.speaker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.speaker.statistic.NewUserHelper;

public final class Utils {
    
    /** 存储在文件系统上的图片预览缓存路径 */
    public static final String IMAGE_CACHE_FILE_PATH = "image_cache";
    /** 开机动画缓存路径 */
    public static final String IMAGE_BOOT_CACHE_FILE_PATH = "image_boot_cache";
    /** 下载缓存文件路径 */
    public static final String DOWNLOAD_CACHE_FILE_PATH = "";
    
    /** 视频播放缓存文件路径*/
    public static final String CACHE_FILE_PATH = "QIYIVideo";
    
    /** 普通缓存路径 */
    public static final String COMMON_CACHE_FILE_PATH = "common_cache";
    
    public static final String APP_FILE_PATH_START = "/data/data/";
    
    public static final String APP_CACHE_PACKAGENAME_LABEL = "cache";

    public static final String ROOT_FILE_PATH = "/";
    public static final String INTERFACE_URL = "http://";

    /**
     * Returns null for a null bitmap, otherwise PNG bytes. PNG is lossless, so compress ignores
     * the quality value. When needRecycle is set the bitmap is recycled right after compressing,
     * so the caller must not use it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap,
                                        final int quality,
                                        final boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, quality % 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static Drawable bitmap2Drawable(Bitmap b) {
        return b == null ? null : new BitmapDrawable(b);
    }

    /**
     * Only BitmapDrawable instances are accepted; any other Drawable subtype throws
     * ClassCastException.
     */
    public static Bitmap drawable2Bitmap(Drawable b) {
        return b == null ? null : ((BitmapDrawable)b).getBitmap();
    }


    /**
     * Writes a JPEG at quality 100 into oStream and returns whether compress succeeded; bitmap
     * must be non-null.
     */
    public static boolean Bitmap2ByteArrayStreamOutputStream(Bitmap bitmap, ByteArrayOutputStream oStream){
        if(oStream == null){
            oStream = new ByteArrayOutputStream();
        }
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
    }
    
    /**
     * Each axis is scaled independently, so the aspect ratio is not kept: a 200x100 bitmap zoomed
     * to 100x100 gets factors 0.5 and 1.0. A null source returns null, and filtering is enabled in
     * createBitmap.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  double newHeight){
        Bitmap bitmap = null;
        if(bgimage!=null){ 
            float width = bgimage.getWidth(); 
            float height = bgimage.getHeight(); 
            // 创建操作图片用的matrix对象 
            Matrix matrix = new Matrix(); 
            // 计算缩放率，新尺寸除原始尺寸 
            float scaleWidth = (float) newWidth / width; 
            float scaleHeight = (float) newHeight / height; 
            // 缩放图片动作 
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bgimage, 0, 0,  (int)width, (int)height, matrix, true); 
        } 
        return bitmap;
        
     }
    
    /** 
     * 简单判断字符串是否为空 
     * @param str 
     * @return boolean 
     */  
    public static boolean isEmpty(String str){  
        // Whitespace-only strings also count as empty, since "  " trims to "".
        if(str == null || "".equals(str.trim())){  
            return true;  
        }  
          
        return false;  
    }  
    /**
     * destDir is opened as a file and overwritten, not appended to. IOException and
     * OutOfMemoryError are printed and swallowed, so the caller cannot tell whether the write
     * succeeded. The stream is closed in finally once it has been opened.
     */
    public static void writeFile(byte[] data,java.io.File destDir){   
        FileOutputStream out = null;    
        try {  
            out = new FileOutputStream(destDir);   
            out.write(data);   
            out.flush();  
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            System.gc();
        } catch (IOException e) {   
            e.printStackTrace();    
        } finally{   
            if(out != null){  
                try {  
                    out.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }   
        }    
    }   
    
    /**
     * Returns null when the file is missing or decoding fails.
     */
    public static Bitmap readBitmapFile(android.content.Context context, String fileStr){
        FileInputStream lInputStream = null;
        File srcFile = new File(fileStr);
        if(!srcFile.exists()){
            return null;
        }
        Bitmap bmp = null;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        final int mDensity = displayMetrics.densityDpi;
        BitmapFactory.Options options = new BitmapFactory.Options();
    	// The first pass decodes only the bounds into options, so the sample size can be chosen
    	// without allocating pixels.
    	options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileStr, options);
        int mScreenSize = screenWidth>screenHeight?screenWidth:screenHeight;
        // BitmapUtil derives the sample size from those bounds, the longer screen side and the
        // screen's total pixels. A 1080x1920 screen passes 1920 and 2073600.
        int miniSize = BitmapUtil.computeSampleSize(options, mScreenSize, screenWidth*screenHeight);
        options.inTargetDensity = mDensity;
    	options.inSampleSize = miniSize;
    	// This flag must be reset here, otherwise the second decode would again return no bitmap.
    	options.inJustDecodeBounds = false;
    	options.inDither = false;
    	options.inPurgeable = true; 
    	// RGB_565 uses two bytes per pixel and has no alpha channel.
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inInputShareable = true;
        
        try {
            lInputStream = new FileInputStream(srcFile);
            bmp = BitmapFactory.decodeStream(lInputStream, null, options);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if(lInputStream != null){
                try {
                    lInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return bmp;
    }
    
    /**
     * Temporarily renames the file with endStr removed, decodes it under that name, then renames
     * it back. For example, "/x/a.png.tmp" with ".tmp" decodes "/x/a.png". String.replace removes
     * every occurrence of endStr in the whole path. Rename results are not checked, so if the
     * first rename fails, the decode looks for a path that may not exist and returns null.
     */
    public static Bitmap readBitmapFile(android.content.Context context, String fileStr,String endStr){
        File oldFile = new File(fileStr);
        File newFile = new File(fileStr.replace(endStr, ""));
        oldFile.renameTo(newFile);
        Bitmap newBitmap = readBitmapFile(context,fileStr.replace(endStr, ""));
        newFile.renameTo(oldFile);
        return newBitmap;
    }
    
    

    /**
     * Returns the lower-case hex MD5 of ch, encoded with the platform default charset, as 32
     * characters, or "" if hashing throws.
     */
    private static String MD5(String ch) {  
        char[] chDigits = {  
            '0', '1', '2', '3','4','5','6','7','8','9','a','b','c','d','e','f'  
        };  
        try {  
            byte[] strTemp = ch.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5"); // 创建一个提供信息摘要算法的对象，初始化为MD5算法的对象  
            mdTemp.update(strTemp);  
            byte[] md = mdTemp.digest();  
            
            int j = md.length;  
            char bufTemp[] = new char[j * 2];  
            int k = 0;  
            for (int i = 0; i < j; i++) { // 移位 输出字符串  
                byte byte0 = md[i];  
                // The byte is sign-extended to int before the shift, so the mask is needed. Byte
                // -93 (0xA3) becomes 0xFFFFFFA3, >>> 4 gives 0x0FFFFFFA, and & 0xf gives 0xa; the
                // next line adds 3, producing "a3".
                bufTemp[k++] = chDigits[byte0 >>> 4 & 0xf]; // 无符号右移  
                bufTemp[k++] = chDigits[byte0 & 0xf];  
            }
            return new String(bufTemp);  
        } catch (Exception e) {  
            e.printStackTrace();  
            return "";  
        }  
    }
    
//  ──────────── sign ──────────── 
  public   static   String  getPublicKey(Context context){
        // A missing context or signature returns "" without hashing. Failures after that point
        // fall through to the MD5 of whatever publicKey holds at that moment.
        String publicKey ="" ;
        if(context ==  null){
            DebugLog.log("sign" ,"getPublicKey context == null" );
            
            return publicKey;
        }
        byte[ ] sig =  getSign(context);
        if (sig ==  null){
            DebugLog.log("sign" ,"getPublicKey signature == null" );
            
            return publicKey;
      }
      try  {
            CertificateFactory certFactory = CertificateFactory
                          .getInstance(  "X.509"  );
          X509Certificate cert = (X509Certificate) certFactory
                        .generateCertificate(new   ByteArrayInputStream(sig));
          
          // The key's toString text is parsed, and only the part after "modulus" is kept. Text
          // without "modulus" returns "".
          publicKey =  cert.getPublicKey().toString();
          DebugLog.log("dragon", "getPublicKey publicKey:"+publicKey);
          if(publicKey.indexOf("modulus") == -1){
              return "";
          }
          publicKey = publicKey.substring(publicKey.indexOf("modulus"));
          DebugLog.log("dragon", "getPublicKey publicKey11:"+publicKey);
          publicKey = publicKey.replace("modulus", "");
          DebugLog.log("dragon", "getPublicKey publicKey1:"+publicKey);
          
          // Skips to the first lower-case hex digit. The second loop then ends the key at the
          // first non-hex character in at most the last 50 characters. For example,
          // "=ab12cd,e=10001" becomes "ab12cd,e=10001", which is cut at the comma to "ab12cd".
          // Upper-case hex digits are not matched by isKey.
          int i = 0;
          for(i = 0; i < publicKey.length(); ++i){
              if(isKey(publicKey.charAt(i))){
                  break;
              }
          }
          publicKey = publicKey.substring(i);
          DebugLog.log("dragon", "getPublicKey publicKey2:"+publicKey);
          int temp = 0;
          // Starting at length minus 50 means non-hex characters before that point stay in the
          // result; a 300-character remainder is scanned from index 250.
          if(publicKey.length()>50){
              temp =  publicKey.length() - 50;
          }
          else{
              temp = 0;
          }
          for(i = temp; i < publicKey.length(); ++i){
              if(!isKey(publicKey.charAt(i))){
                  break;
              }
          }
          publicKey = publicKey.substring(0,i);
          DebugLog.log("dragon", "getPublicKey publicKey3:"+publicKey);
      }
      catch  (CertificateException e) {
          e.printStackTrace();
      }
      catch  (Exception e){
          e.printStackTrace();
      }
      // The trimmed modulus is hashed, so callers receive a 32-character fingerprint rather than
      // the key text.
      String temp = MD5(publicKey);
      DebugLog.log("dragon", "getPublicKey temp:"+temp);
      return  temp;
  }
  /**
   * Returns the first signature of the app's own package as bytes. It returns null when the
   * context is missing, the package lookup throws, or the signature array check fails.
   */
  private  static   byte [] getSign(Context context){
        if (context ==  null){
            DebugLog.log("sign" ,"getSign context == null" );
            return null;
        }
        byte[] signature =  null;
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = null;
      try  {
          packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
      }
      catch  (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
      }
      catch  (Exception e){
          e.printStackTrace();
      }
      
      if(packageInfo !=  null && !com.velreren.baselib.utils.StringUtils.isEmptyArray(packageInfo.signatures, 1)){
          signature = packageInfo.signatures[0].toByteArray();
      }
      return  signature;
  }
  
  /**
   * Accepts only the digits 0-9 and lower-case a-f.
   */
  private static boolean isKey(char c){
      char ch[] = {'0', '1', '2', '3','4','5','6','7','8','9','a','b','c','d','e','f'};
      for(char cc : ch){
          if(cc == c){
              return true;
          }
      }
      return false;
  }
  
  /**
   * Returns the string "1" if a file named su exists in any of the five listed directories,
   * stopping at the first hit, otherwise "0".
   */
  public static String isJailBreak(){
      String ex2 = "0";
      String x[] = {"/system/bin/","/system/xbin/","/data/local/xbin/","/data/local/bin/","/system/sd/xbin/"};
      
      for(String y : x){
          File sussFile = new File(y+"su");
          if(sussFile.exists()){
              ex2 = "1";
              break;
          }
      }
      return ex2;
  }

  /**
   * sdPath is concatenated directly, so it must end with a separator: "/sdcard/" with directory
   * "video" gives "/sdcard/Android/data/<package>/files/video/". An empty sdPath returns "", and
   * an empty directory gives the files/ folder itself.
   */
  public static String getVideoPathBySDPath(Context context, String sdPath, String directory) {
      if (TextUtils.isEmpty(sdPath)) {
          return "";

      }

      String filePath = null;
      if (!TextUtils.isEmpty(sdPath)) {
          if (!TextUtils.isEmpty(directory)) {
              filePath = sdPath + "Android/data/" + context.getPackageName() + "/files/"  + directory + "/";
          } else {
              filePath = sdPath + "Android/data/" + context.getPackageName() +  "/files/";
          }
      }
      DebugLog.log("getVideoPathBySDPath", filePath);
      return filePath;
  }
  
  /**
   * Reads "isnew" before storing "0", so the returned flag is the one recorded before this call.
   * Returns "1" when no map comes back, and null when the map lacks the key.
   */
  public static String isNew(Context context){
      HashMap<String,String> store = NewUserHelper.getOnlySign(context);
      String temp = "1";
      if(store != null){
          temp = store.get("isnew");
      }
      NewUserHelper.storeOnlySign2File(context, "0");
      return temp;
  }
}
