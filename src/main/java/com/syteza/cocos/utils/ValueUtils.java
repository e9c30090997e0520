/*
 * Number and string helpers: random integer lists, place-value labels, vertical text, binomial
 * coefficients, URL separators and encoding, and locale-aware decimal formatting. Each method is
 * static and stateless, except that the random methods draw on Math.random. getRandNums overloads
 * fall through to the four-argument version, which defaults the minimum to 1 and sorting to on.
 */
package com.syteza.cocos.utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ValueUtils {
    // numAmount random numbers, repeats allowed
    public static ArrayList<Integer> getRandNumsForN01689(int numAmount, int numMin, int numMax) {
        ArrayList<Integer> randNums = new ArrayList<Integer>();
        int num = 0;
        // Math.random() * ns is already below ns, so the modulo changes nothing. The cast gives 0
        // to numMax, so results run from numMin to numMin + numMax inclusive. Example: min 1, max
        // 9 gives 1 to 10.
        int ns = numMax + 1;
        for (int i = 0; i < numAmount; i++) {
            num = (int) (Math.random() * ns % ns) + numMin;
            randNums.add(num);
        }
        return randNums;
    }

    public static ArrayList<Integer> getRandNums(int numAmount, int numMax) {
        return getRandNums(numAmount, numMax, true);
    }

    public static ArrayList<Integer> getRandNums(int numAmount, int numMax, boolean isNeedSord) {
        return getRandNums(numAmount, 1, numMax, isNeedSord);
    }

    // numAmount distinct random numbers starting at numMin, optionally sorted ascending
    public static ArrayList<Integer> getRandNums(int numAmount, int numMin, int numMax, boolean isNeedSord) {
        ArrayList<Integer> randNums = new ArrayList<Integer>();
        int num = 0;
        for (int i = 0; i < numAmount; i++) {
            boolean isOK = false;
            while (!isOK) {
                // There are numMax possible values, numMin to numMin + numMax - 1. Example:
                // getRandNums(3, 10) draws from 1 to 10. numMax must be positive and at least
                // numAmount, or this retry loop never finds a new value.
                num = (int) (Math.random() * numMax % numMax) + numMin;
                isOK = true;
                // A linear scan of the values already picked rejects duplicates, so the cost grows
                // as the list fills.
                for (int j = 0; j < randNums.size(); j++) {
                    int n = randNums.get(j);
                    if (n == num) {
                        isOK = false;
                        break;
                    }
                }
                if (isOK) {
                    randNums.add(num);
                    // Leaves the while loop once a distinct value is added and moves on to the
                    // next slot.
                    break;
                }
            }
        }
        if (isNeedSord) {
            // Sorts ascending by int value; the list holds only Integers, so the catch branch is
            // not reached.
            Collections.sort(randNums, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int c = 0;
                    try {
                        int a = ((Integer) lhs).intValue();
                        int b = ((Integer) rhs).intValue();
                        if(a < b){
                            c = -1;
                        } else if(a == b){
                            c = 0;
                        } else {
                            c = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return c;
                }
            });
        }

        return randNums;
    }

    /**
     * position counts from the highest place: for example, bits 5 with position 0 gives "万位".
     * Unsupported bit counts give "", and a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getNumPlaces(int bits, int position) {
        if (bits == 3) {
            String[] wei = {"百位", "十位", "个位"};
            return wei[position];
        } else if (bits == 5) {
            String[] wei5 = {"万位", "千位", "百位", "十位", "个位"};
            return wei5[position];
        } else if (bits == 7) {
            String[] wei7 = {"第一位", "第二位", "第三位", "第四位", "第五位", "第六位", "第七位"};
            return wei7[position];
        }
        return "";
    }

    /**
     * Puts a newline between characters with none after the last, so "abc" becomes "a\nb\nc"; null
     * or empty gives "".
     */
    public static String verticalText(String str) {
        String value = "";
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                value += str.charAt(i) + ((i < str.length() - 1) ? "\n" : "");
            }
        }
        return value;
    }

    /**
     * Computes n choose m as the exponential of summed logarithms, using m = n - m when that is
     * smaller to cut the number of terms. Example: C(5,2) is ln5 + ln4 - ln2 - ln1 = ln10, which
     * gives 10. Rounding absorbs floating-point error. Results above Integer.MAX_VALUE are clamped
     * to it by the int cast.
     */
    public static int getCnm(int n, int m) {
        if (n < 0 || m < 0 || m > n) {
            return 0;
        }
        if (n == 0 || m == 0) {
            return 1;
        }
        if (m > n / 2.0) {
            m = n - m;
        }
        double C = 0;
        for (int i = n; i >= n - m + 1; i--) {
            C += Math.log(i);
        }
        for (int i = m; i >= 1; i--) {
            C -= Math.log(i);
        }
        C = Math.exp(C);
        C = Math.round(C);
        return (int) C;
    }

    public static int randN() {

        // Gives 0 to 10000 inclusive. The two end values each get about half the probability of
        // the others because of rounding.
        return Math.round((float) (Math.random() * 10000));
    }

    /**
     * Gives the separator for appending a query parameter: "&" if the URL already has a "?",
     * otherwise "?". An empty or null URL gives "".
     */
    public static String getUrlFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.contains("?")) {
            return "&";
        } else {
            return "?";
        }
    }

    public static String toUtf8(String s) {
        try {
            // A null argument throws inside the try and is caught, so null comes back.
            s = new String(s.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String urlEncodeUTF8(String s) {
        if (s == null) {
            return "";
        } else {
            try {
                // URLEncoder applies form encoding, so spaces become "+". If the charset lookup
                // fails, the unencoded text is returned.
                s = URLEncoder.encode(s, "utf8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }
    }

    public static String PF2(double v){
        return PFN(v,2);
    }

    /**
     * Uses the default locale's grouping and decimal marks, with at most n fraction digits and
     * trailing zeros dropped. Example: PF2(1234.5678) gives "1,234.57" in an English locale.
     */
    public static String PFN(double v,int n){
        NumberFormat ddf= NumberFormat.getNumberInstance();
        ddf.setMaximumFractionDigits(n);
        return ddf.format(v);
    }
}
