package app.file;

import java.io.File;

import app.io.IoUtils;

public class FileUtils {

    /** 应用缓存目录 */
    public static String cacheDir = "";

    /** 应用临时目录 */
    public static String tempDir = "";

    /** 应用持久化目录 */
    public static String saveDir = "";

    /**
     * Removes only plain files directly inside dir. Subdirectories and their contents stay, and
     * failed deletes are ignored.
     */
    public static void deleteFilesIn(File dir){
        if(dir==null||!dir.isDirectory())return;
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File f : files) {
            if(f.isFile()){
                f.delete();
            }
        }
    }

    public static void copyDirectoryReplacing(String fromDir,String toDir){
        File fDir = new File(fromDir);
        File tDir = new File(toDir);
        if(!fDir.exists()||!tDir.exists()) return;
        if(!fDir.isDirectory()||!tDir.isDirectory()) return;
        File[] fList = fDir.listFiles();
        if(fList==null) return;
        for(File f:fList){
            // Builds the target path from the target directory and the entry name, e.g. /x/from/a.txt becomes
            // /x/to/a.txt. Only top-level entries are copied.
            String toPath = new File(tDir, f.getName()).getPath();
            IoUtils.copyFile(f,new File(toPath),true);
        }
    }
}
