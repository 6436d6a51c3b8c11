/*
 * Holds the shared API base URL, image base URL and call-source code.
 */
package ccpg.android.yyzg.utils;

public class ConstantUtil {

    public static final String URL = "http://api.example";
    public static final String imgURL = "http://img.example";
    public static final String callSource="3";

}
