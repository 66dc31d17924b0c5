package unnamed;

import java.util.List;

/**
 * 回调接口
 */
public interface ResultCallback {
    /**
     * @param result 结果
     */
    void onResponse(PermissionResult result);

    /**
     * @param stringList 字符串列表
     * @param key 附带的字符串
     */
    void onStringList(List<String> stringList, String key);
}
