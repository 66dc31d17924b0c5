package unnamed;

/**
 * SDK版本信息
 */
public class SdkVersion {
    /** SDK版本名称 */
    public static String versionName = "6.30.6.0003";

    /** SDK构建号 */
    public static String buildNumber = "6360";

    /** SDK版本代码 */
    public static String versionCode = "060306";
}
