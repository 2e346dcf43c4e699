/*
 * Checks plugin files before use. verifyApk requires the file to exist, to have the expected byte
 * length and to match an MD5 string. verifyPatch checks only existence and MD5. verifySign reads
 * the signatures of the running app's own package and of an APK archive, and accepts the archive
 * only when compareSignatures returns 0.
 */
package org.velreren.video.module.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.velreren.baselib.security.MD5Algorithm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;

public class VerifyUtils {
    /*
     * Compares two signature arrays.
     * Returns 0 if signatures match exactly, 1 if neither is signed.
     * Returns negative error code if they are different.
     * The error codes are (all negative):
     *   No signature found in package of calling pkg.
     *   No signature found in package of pkg2.
     *   Signature count mismatch.
     *   Signature mismatch.
     */
    private static int compareSignatures(Signature[] s1, Signature[] s2) {
        if (s1 == null) {
            return (s2 == null)
                    ? 1 // PackageManager.SIGNATURE_NEITHER_SIGNED
                    : -1; // PackageManager.SIGNATURE_FIRST_NOT_SIGNED
        }
        if (s2 == null) {
            return -2; // PackageManager.SIGNATURE_SECOND_NOT_SIGNED
        }
        if (s1.length != s2.length) {
            return -3; // PackageManager.SIGNATURE_NO_MATCH
        }

        // Since both signature sets are of size 1 we can compare without HashSets.
        if (s1.length == 1) {
            return s1[0].equals(s2[0])
                    ? 0
                    : -3; // PackageManager.SIGNATURE_NO_MATCH
        }

        // With two or more signatures the comparison ignores order, because both arrays become
        // sets. Duplicates collapse: {A,B} against {B,A} gives 0. {A,A} against {A,B} passes the
        // length check, but the sets {A} and {A,B} differ, so the result is -3.
        HashSet<Signature> set1 = new HashSet<Signature>();
        for (Signature sig : s1) {
            set1.add(sig);
        }
        HashSet<Signature> set2 = new HashSet<Signature>();
        for (Signature sig : s2) {
            set2.add(sig);
        }
        // Make sure both sets contain the same signatures.
        if (set1.equals(set2)) {
            return 0;
        }
        return -3; // PackageManager.SIGNATURE_NO_MATCH
    }

    /**
     * 从软件签名文件中获取签名信息
     */
    private static final String getPublicKey(byte[] certByteArray) {
        try {
            // Parses the bytes as an X.509 certificate and returns the text form of its public
            // key, or null if parsing throws CertificateException.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(certByteArray));
            String publicKey = cert.getPublicKey().toString();
            return publicKey;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Signature[] getSignByApk(Context context, String apkPath) {
        Signature[] signs = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Asks for both signing-certificate and legacy signature data, but only pi.signatures
            // is read. Any exception, or an archive that cannot be parsed, leaves the result null,
            // and compareSignatures then returns a non-zero code.
            PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNING_CERTIFICATES
                    | PackageManager.GET_SIGNATURES);
            if (pi != null) {
                signs = pi.signatures;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signs;
    }

    private static Signature[] getSignByPkg(Context context, String packagename) {
        Signature[] signs = null;
        PackageManager pm = context.getPackageManager();
        try {
            // A package name that is not found is logged and yields null, which makes verifySign
            // return false.
            PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_SIGNING_CERTIFICATES
                    | PackageManager.GET_SIGNATURES);
            if (pi != null) {
                signs = pi.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signs;
    }

    public static boolean verifyApk(String apkPath, long fileSize, String md5) {
        File file = new File(apkPath);
        // The existence and size checks run before the MD5 is computed, so a missing file or a
        // wrong length returns false without hashing the file.
        return file.exists() && file.length() == fileSize && verifyMd5(file, md5);
    }

    /**
     * 校验md5是否正确.
     *
     * @param file      待校验的文件
     * @param targetMD5 文件的MD5值
     */
    private static boolean verifyMd5(File file, String targetMD5) {
        // The file is hashed before the target is checked. A null or empty target always fails,
        // and the comparison ignores letter case.
        String md5 = MD5Algorithm.md5(file);
        return !TextUtils.isEmpty(targetMD5) && targetMD5.equalsIgnoreCase(md5);
    }

    public static boolean verifyPatch(String patchPath, String md5) {
        File file = new File(patchPath);
        return file.exists() && verifyMd5(file, md5);
    }

    public static boolean verifySign(Context context, String apkPath) {
        // PackageManager.SIGNATURE_MATCH is 0. A result of 1, where neither side is signed, is
        // therefore rejected too.
        return compareSignatures(getSignByPkg(context, context.getPackageName()),
                getSignByApk(context, apkPath)) == PackageManager.SIGNATURE_MATCH;
    }
}
