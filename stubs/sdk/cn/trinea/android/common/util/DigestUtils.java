// Stand-in for the trinea android-common library, written from the app's calls: MD5 as lowercase
// hex, by commons-codec.
package cn.trinea.android.common.util;

public class DigestUtils {

    public static String md5(String str) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(str);
    }
}
