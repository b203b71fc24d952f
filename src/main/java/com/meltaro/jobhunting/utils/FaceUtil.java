/*
 * Converts between emoticon codes, written as a bracketed three-digit number such as [024], and
 * their images. Codes 1 to 105 and codes above 105 (the rabbit set) both index
 * GDConstants.qqImgIdsP, at realIndex - 1 and realIndex - 106 respectively. addFaceString builds a
 * code from a picker page and cell and inserts it into text. replaceFaceStr2Image draws the codes
 * in a string as ImageSpans. deleteOneStr removes a whole trailing code or one character, as a
 * backspace would.
 */
package com.meltaro.jobhunting.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import greendroid.app.GDConstants;
import greendroid.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {
    private final static String TAG = "FaceUtil";
    /**
     * Matches exactly an opening bracket, three digits and a closing bracket; any digits match, so
     * [000] and [999] are range-checked later.
     */
    private static String strPattern = "\\[[0-9][0-9][0-9]\\]";
    private static Pattern pattern = Pattern.compile(strPattern);

    /**
     * @param strFace 字串
     * @return Matcher对象
     */
    public static Matcher matcherFace(String strFace) {
        // A null string is treated as empty, so the returned matcher finds nothing instead of
        // failing.
        if (strFace == null) {
            strFace = "";
        }
        Matcher matcher = pattern.matcher(strFace);
        return matcher;
    }

    public static boolean isTutuFace(String str) {
        // Accepts only a five-character code starting with [1 or [2 whose number exceeds 105; e.g.
        // [120] gives true, while [105] and [099] give false.
        if (TextUtils.isEmpty(str) || str.length() != 5) {
            return false;
        }
        if (!str.startsWith("[1") && !str.startsWith("[2")) {
            return false;
        }
        if (!str.endsWith("]")) {
            return false;
        }
        boolean isRabbitFace = false;
        try {
            // Non-digit characters make the parse throw, which is swallowed and leaves the result
            // false, e.g. for [1a0].
            int faceNum = Integer.valueOf(str.substring(1, 4));
            if (faceNum > 105) {
                isRabbitFace = true;
            }
        } catch (Exception e) {
        }
        return isRabbitFace;
    }

    public static SpannableStringBuilder replaceFaceStr2Image(Context context, String strFace, float zoomSize) {
        Matcher matcher = pattern.matcher(strFace);
        return replaceFaceStr2Image(context, matcher, strFace, zoomSize);
    }

    public static SpannableStringBuilder replaceFaceStr2Image(Context context, Matcher matcher, String strFace) {
        // A zoomSize of -1 means each drawable keeps its intrinsic size.
        return replaceFaceStr2Image(context, matcher, strFace, -1);
    }

    /**
     * 把字符串中的[001]形式的表情代码替换成对应的图片
     *
     * @param strFace 含表情代码的字符串
     *
     * @return 替换后的字符串
     */
    public static SpannableStringBuilder replaceFaceStr2Image(Context context, Matcher matcher, String strFace, float zoomSize) {
        SpannableStringBuilder spanStr = null;
        int resId = 0;
        if (TextUtils.isEmpty(strFace)) {
            spanStr = new SpannableStringBuilder("");
        } else {
            spanStr = new SpannableStringBuilder(strFace);
            //使用正则，判断字符串里面包含有[字符串]的，替换成表情
            while (matcher.find()) {
                // Takes the three digits before the closing bracket from the match end; a match
                // ending at 5 in [024] gives substring(1, 4) = 024.
                String strItem = strFace.substring(matcher.end() - 4, matcher.end() - 1);
                int emote_index = 0;
                int realIndex = Integer.parseInt(strItem);
                //没有对应图片的代码（[000]及超出表情图片的）保留原文
                if (realIndex < 1 || realIndex > GDConstants.qqImgIdsP.length) {
                    continue;
                }
                //判断是否是兔斯基列表
                if (realIndex > 105) {
                    // Rabbit codes start at 106, so [106] maps to array index 0 and [110] to index
                    // 4.
                    emote_index = realIndex - 106;
                    //从资源中读出相应的图片
                    resId = GDConstants.qqImgIdsP[emote_index];
                    Drawable drawable = context.getResources().getDrawable(resId);
                    // zoomSize is in dp and converted to pixels, and the image is made square at
                    // that size.
                    if (zoomSize != -1) {
                        int size = (int) Util.dip2px(context, zoomSize);
                        drawable.setBounds(0, 0, size, size);
                    } else {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    // The span covers the whole five-character code, so the text stays in place
                    // but is drawn as the image.
                    spanStr.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Ordinary codes are 1-based: [001] maps to index 0.
                    emote_index = realIndex - 1;
                    resId = GDConstants.qqImgIdsP[emote_index];
                    Drawable drawable = context.getResources().getDrawable(resId);
                    if (zoomSize != -1) {
                        int size = (int) Util.dip2px(context, zoomSize);
                        drawable.setBounds(0, 0, size, size);
                    } else {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    spanStr.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanStr;
    }

    /**
     * @param string
     * @param pageNum  每页的个数是多少
     * @param pageMode 页是第几页
     * @param position 在点击引起事件中是第几个小图片
     * @param index    在输入框中插入字符串的顺序数
     */
    public static String addFaceString(String string, int pageNum, int pageMode, int position, int index) {
        int realNum = 0;
        // A page size of 20 selects the ordinary set; any other value selects the rabbit set, with
        // 8 per page starting at 106. E.g. page 1, position 3 at 20 per page gives 1*20+3+1 = 24,
        // while page 0, position 2 otherwise gives 108.
        if (pageNum == 20) {
            realNum = pageMode * 20 + position + 1;//得到真实的是第几个
        } else {
            //兔斯基
            realNum = pageMode * 8 + position + 106;//得到真实的是第几个
        }
        String faceNum = null;
        // Pads to three digits so the result matches the pattern: 7 becomes [007] and 24 becomes
        // [024].
        if (realNum < 10) {
            faceNum = "[" + "00" + realNum + "]";
        } else if (realNum >= 10 && realNum < 100) {
            faceNum = "[" + "0" + realNum + "]";
        } else {
            faceNum = "[" + realNum + "]";
        }
        // index must lie between 0 and the string length, or subSequence throws.
        String addString = string.subSequence(0, index) + faceNum + string.subSequence(index, string.length());
        HWLog.e(TAG, "FaceUtil中字符串为：---->" + addString);
        return addString;
    }

    public static String createRabbitStr(int pageNum, int pageMode, int position) {
        // Ignores its pageNum argument and always uses the rabbit layout, inserting into an empty
        // string so only the code is returned.
        return addFaceString("", 8, pageMode, position, 0);
    }

    //只要碰到一个表情图片的时候就删除一个
    public static String deleteOneStr(String str) {
        String aString = "";
        if (TextUtils.isEmpty(str)) {
            aString = "";
        } else {
            // A trailing code is always five characters long, so it would start at length - 5.
            int deleteInt = str.length() - 5;
            Matcher matcher = pattern.matcher(str);
            // find(deleteInt) searches from that offset, so a hit means the last five characters
            // form a code; e.g. ab[024] becomes ab. deleteInt is checked first because find
            // rejects a negative start.
            if (deleteInt >= 0 && matcher.find(deleteInt)) {
                aString = str.substring(0, deleteInt);
            } else {
                // Otherwise only the last character goes, since deleteInt + 4 equals length - 1;
                // e.g. abc becomes ab.
                aString = str.substring(0, deleteInt + 4);
            }
        }
        return aString;
    }
}
