/*
 * Formats small integers into fixed-width strings padded with zeros or spaces. It also parses
 * signed decimal text into an int without throwing, and colors chosen substrings of a string
 * through foreground color spans. The padding methods handle only a small range and fall back to
 * plain conversion outside it. The span helpers find each argument in turn, starting after the
 * previous match.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串操作工具
 */
public class StringUtils {

    /** 是否为空((长度为0 或者 为null)) */
    public static boolean isEmpty(String str) {
        // A string of only spaces has a length above zero, so it counts as not empty here.
        return (str == null || str.length() <= 0);
    }

    /** [-9,9]的整型,转化为含有占位符的字符串,例如1为 01 , 0为 00 , 10为 10 ,-1为 -1*/
    public static String toTen(int position){
        // Values outside [-9,9] are converted without padding, so 10 gives "10" and -10 gives
        // "-10".
        String result="";
        if (position>=-9&&position<=9){
            if (position>=-9&&position<0){
                result+="-";
                result+=(-position);
            }else if (position==0){
                result="00";
            }else{
                result+="0";
                result+=position;
            }
        }else{
            result+=position;
        }
        return result;
    }

    /** [-9,9]的整型,转化为含有占位符的字符串,例如1为 " 1" , 10为 10 ,0为 "  " , -1 为"-1"*/
    public static String toTenWithSpace(int position){
        String result="";
        if (position>=-9&&position<=9){
            if (position>=-9&&position<0){
                result+="-";
                result+=(-position);
            }else if (position==0){
                // Zero becomes two spaces, a blank field of the same width as " 5".
                result="  ";
            }else{
                result+=" ";
                result+=position;
            }
        }else{
            result+=position;
        }
        return result;
    }

    /** [-99,99]的整型,转化为含有占位符的字符串,例如1为 001 , 10为 010 ,-1为 -001*/
    public static String toHundred(int position){
        // Traced: 5 gives "005", 42 gives "042", -5 gives "-005", -42 gives "-042", and 100 falls
        // through to "100".
        String result="";
        if (position>=-99&&position<=99){
            if (position>=-99&&position<-9){
                result+="-";
                result+="0";
                result+=(-position);
            }else if (position>=-9&&position<0){
                result+="-";
                result+="00";
                result+=(-position);
            }else if (position==0){
                result="000";
            }else{
                // Positive values get two zeros below 10 and one zero from 10 to 99, so the result
                // is always three digits.
                if (position>0&&position<=9){
                    result+="00";
                }else{
                    result+="0";
                }
                result+=position;
            }
        }else{
            result+=position;
        }
        return result;
    }

    /** [-99,99]的整型,转化为含有占位符的字符串,例如1为 "  1" , 10为 " 10" ,-1为 "  -1"*/
    public static String toHundredWidthSpace(int position){
        String result="";
        if (position>=-99&&position<=99){
            // Traced: -42 gives " -42" and -5 gives "  -5"; positives give "  5" and " 42", and
            // zero gives three spaces.
            if (position>=-99&&position<-9){
                result+=" ";
                result+="-";
                result+=(-position);
            }else if (position>=-9&&position<0){
                result+="  ";
                result+="-";
                result+=(-position);
            }else if (position==0){
                result="   ";
            }else{
                if (position>0&&position<=9){
                    result+="  ";
                }else{
                    result+=" ";
                }
                result+=position;
            }
        }else{
            result+=position;
        }
        return result;
    }

    /**
     * Null, empty, blank or a lone "-" all return 0. Otherwise the text is trimmed, and a leading
     * '-' is noted and skipped before the digits are read.
     */
    public static int toInt(String text){
        if (text==null||text.isEmpty()||text.trim().isEmpty()||text.equals("-")){
            return 0;
        }else{
            int startPosition=0;
            text=text.trim();
            if (text.charAt(0)=='-'){
                startPosition=1;
            }
            int result=0;
            for (int i=startPosition;i<text.length();i++){
                int a=text.charAt(i);
                // Each character adds its code minus 48, the code of '0'. So "-12" is read as
                // 1*10+2 = 12 and returned as -12. Long inputs wrap under int arithmetic.
                result=result*10+(a-48);
            }
            return startPosition==0?result:-result;
        }
    }

    /**
     * The same arguments are used twice: first to fill the resource's format string, then as the
     * substrings to color. Only String arguments get colored, because the other overload skips the
     * rest.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(Context context,int resId,int resColorId,Object... formatArgs){
        String str=context.getString(resId, formatArgs);
        return getSpannableStringBuilder(context,str,resColorId,formatArgs);
    }

    /**
     *  例如 String str="中奖7注，本期奖金9英寸，冠军9分，貂蝉9，猜大小9，飞天奖9."
     *       SpannableStringBuilder ssb=getSpannableStringBuilder(BillOtherInfoActivity.this,str,R.color.red,"7注","9英寸","9分","9","9");
     * @param context
     * @param str
     * @param resColorId
     * @param formatArgs
     * @return
     */
    public static SpannableStringBuilder getSpannableStringBuilder(Context context,String str,int resColorId,Object... formatArgs){
        SpannableStringBuilder result = new SpannableStringBuilder(str);
        int startPosition=-1;
        // Arguments that are not Strings are skipped and leave the search position unchanged.
        for (Object u:formatArgs){
            if (u instanceof String){
                String u2=(String) u;
                // Each search starts one character after the previous match's start. Repeated
                // values therefore mark successive occurrences in argument order, for example "9",
                // "9" in "a9b9" colors index 1, then index 3. A value not found there is skipped
                // and does not move the search position.
                int position=str.indexOf(u2, startPosition+1);
                if (position<0){
                    continue;
                }
                startPosition=position;
                // The color resource is resolved again for each match, so every matched substring
                // gets its own span object.
                ForegroundColorSpan fcs2= new ForegroundColorSpan(context.getResources().getColor(resColorId));
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end takes the color,
                // while text inserted at its start does not.
                result.setSpan(fcs2, startPosition, startPosition+u2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return result;
    }

}
