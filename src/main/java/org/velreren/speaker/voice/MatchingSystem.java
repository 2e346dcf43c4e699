/*
 * Scores how closely a spoken phrase matches each on-screen program name, and returns the best one
 * only when it clears a threshold. matchRetrieval converts the phrase and each name with
 * PinYinTool and stores them in the static localText and speakText fields, then calls
 * actionPerformed, which reads those fields; they must therefore be set before each call. Scoring
 * keeps only CJK ideographs, ASCII letters and digits. It then divides the longest common
 * subsequence length by the longer of the two stripped lengths.
 */
package org.velreren.speaker.voice;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.jetbrains.annotations.NotNull;
import org.velreren.speaker.LogUtils;

public class MatchingSystem {
    static String localText; // 我们自己持有的文本
    static String speakText; // 音响那边传过来的文本

    /**
     * 去除标点符号
     */
    public static String removeSign(String sSrc) {
        StringBuffer sb = new StringBuffer();

        for (char item : sSrc.toCharArray()) {
            if (charReg(item)) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static boolean charReg(char charValue) {
        // Accepts CJK Unified Ideographs (U+4E00 to U+9FA5), ASCII letters and ASCII digits;
        // spaces and all punctuation are rejected.
        return (charValue >= 0x4E00 && charValue <= 0X9FA5) || (charValue >= 'a' && charValue <= 'z') || (charValue >= 'A' && charValue <= 'Z') || (charValue >= '0' && charValue <= '9');
    }

    /**
     * 动态规划求解最长公共子序列
     */
    public static String longestCommonSubstring(String s1, String s2) {
        // Cell [i][j] holds the common-subsequence length of the first i chars of s1 and the first
        // j chars of s2; row 0 and column 0 stay 0.
        int matrix[][] = new int[s1.length() + 1][s2.length() + 1];
        char[] ch1 = s1.toCharArray();
        char[] ch2 = s2.toCharArray();
        for (int i = 1; i <= ch1.length; i++) {
            for (int j = 1; j <= ch2.length; j++) {
                if (ch1[i - 1] == ch2[j - 1]) {
                    matrix[i][j] = matrix[i - 1][j - 1] + 1;
                } else {
                    matrix[i][j] = Math.max(matrix[i - 1][j], matrix[i][j - 1]);
                }
            }
        }

        int m = ch1.length;
        int n = ch2.length;
        // Sized to the final length, and filled from the back as the walk moves toward the
        // top-left corner.
        char[] resv = new char[matrix[m][n]];
        int k = resv.length - 1;
        // 从右下角回溯取出公共字符
        while (matrix[m][n] != 0) {
            if (matrix[m][n] == matrix[m][n - 1]) {
                n--;
                continue;
            }
            // A value that differs from both the left and the upper neighbour can only come from a
            // diagonal match, so ch1[m-1] is part of the result.
            if (matrix[m][n] != matrix[m - 1][n]) {
                resv[k] = ch1[m - 1];
                k--;
                n--;
            }
            m--;
        }
        return new String(resv);
    }

    /**
     * 求两个字符串的相似度
     *
     * @param srcString 更长的字符串
     * @param followStr   更短的字符串
     */
    public static double SimilarDegree(String srcString, String followStr) {


        String newString = removeSign(srcString);
        String followString = removeSign(followStr);


        // For "abcd" and "a,b d", the stripped lengths are 4 and 3, so maxL is 4; the common "abd"
        // gives a score of 3/4 = 0.75.
        int maxL = Math.max(newString.length(), followString.length());


        double a = (double) longestCommonSubstring(newString, followString).length();
        double b = (double) maxL;

        return 1.0 * a / b;
    }


    public static double actionPerformed() {
        LogUtils.w("MatchingSystem","##localText："+localText);
        LogUtils.i("MatchingSystem","##speakText："+speakText); //用户说的文本

        double c=0;
        // When both texts strip to nothing, the score stays 0 instead of 0/0, which would be NaN.
        if (removeSign(localText).length() == 0 && removeSign(speakText).length() == 0){
            LogUtils.e("MatchingSystem","##好像出错了##");
        } else {
            String newS;
            String followStr;
            if (removeSign(localText).length()>=removeSign(speakText).length()){//谁长作为参照字符串
                 newS = localText;
                 followStr = speakText; }
            else {
                newS = speakText;
                followStr = localText;
            }
            c = SimilarDegree(newS, followStr);
            LogUtils.v("MatchingSystem","##相似度数据为："+c);

            // Only logged, and computed on the unstripped texts, so the shown common text can
            // include punctuation.
            String common = longestCommonSubstring(newS, followStr);
            LogUtils.e("MatchingSystem","##相似的内容为："+common);

            // 转为 百分比
            String para = similarityResult(c);
            LogUtils.e("MatchingSystem","##相似度为："+para);

        }
        return c;
    }

    public static String similarityResult(double resule) {
        // Percent formatting multiplies by 100 and rounds to a whole number, so 0.756 shows as
        // 76%.
        return NumberFormat.getPercentInstance(new Locale("en ", "US ")).format(resule);
    }

    /**
     * 匹配系统
     *
     * @param userSpeakText 用户的语音内容
     * @param currentPagesData 当前 TV 界面的节目们
     */
    public static CurrentPageData matchRetrieval(@NotNull String userSpeakText,
                                                 ArrayList<CurrentPageData> currentPagesData) {

        PinYinTool pinYinTool = new PinYinTool();

        if (currentPagesData.size() == 0)
            return null;
        double[] reslutnum = new double[currentPagesData.size()];
        for (int i = 0; i < currentPagesData.size(); i++) {
            try {
                // The phrase is reconverted on every pass because actionPerformed reads it from
                // the shared static field.
                speakText = pinYinTool.toPinYin(userSpeakText);
                localText = pinYinTool.toPinYin(currentPagesData.get(i).getName());
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            reslutnum[i] = MatchingSystem.actionPerformed();
        }

        int sort = 0;
        double maxNum = reslutnum[0];
        // Strict > means ties keep the earliest program in the list.
        for (int j = 1; j < reslutnum.length; j++) {
            if (reslutnum[j] > maxNum) {
                maxNum = reslutnum[j];
                sort = j;
            }

        }

        try {
            LogUtils.e("MatchingSystem", "compare result: " + pinYinTool.toPinYin(currentPagesData.get(sort).toString()) + ":" + reslutnum[sort]);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        LogUtils.e("MatchingSystem", "compare result: " + currentPagesData.get(sort).toString() + ":" + reslutnum[sort]);

        // Strictly above 0.9, so a score of exactly 0.9 (for example, 9 of 10 characters matching)
        // returns null.
        if (reslutnum[sort] > 0.9){
            return currentPagesData.get(sort);
        } else {
            return null;
        }

    }
}
