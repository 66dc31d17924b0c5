/*
 * Builds a list of BundleRule objects from two JSON strings. The rule array gives named rules with
 * optional from and to mappings. The optional relocate array adds one rule per entry, with from
 * and to both built from that entry. Any JSONException in either pass discards the whole list and
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleRuleParser {

    /**
     * 解析规则和扩展bundle，生成规则列表，解析失败返回null
     */
    public static List<BundleRule> parseBundleRules(Context context, String ruleStr, String relocate) {
        try {
            JSONArray array = new JSONArray(ruleStr);
            int length = array.length();
            List<BundleRule> bundleSourceList = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                JSONObject ruleObj = array.getJSONObject(i);
                BundleRule rule = new BundleRule();
                // getString throws when "name" is missing, which fails the whole parse and returns
                // null.
                rule.name = ruleObj.getString("name");

                JSONObject fromObj = ruleObj.optJSONObject("from");
                if(fromObj != null) {
                    JSONArray fromBundleMaps = fromObj.optJSONArray("bundleMap");
                    // A bundleMap with zero or several entries leaves rule.from null instead of
                    // failing, and the rule is still added.
                    if (fromBundleMaps != null && fromBundleMaps.length() == 1) {
                        // 只接受一个起始映射信息，1对1
                        JSONObject fromBundlePackInfo = fromBundleMaps.getJSONObject(0);
                        rule.from = new BundleMapInfo(context, fromBundlePackInfo.toString(),false);
                    }
                }

                JSONObject toObj = ruleObj.optJSONObject("to");
                if(toObj != null) {
                    JSONArray toBundleMaps = toObj.optJSONArray("bundleMap");
                    if (toBundleMaps != null && toBundleMaps.length() == 1) {
                        // 只接受一个目标映射信息，1对1
                        JSONObject toBundlePackInfo = toBundleMaps.getJSONObject(0);
                        rule.to = new BundleMapInfo(context, toBundlePackInfo.toString(),false);
                    }
                }

                bundleSourceList.add(rule);
            }

            // Relocation rules are appended after all entries of the rule array, so the list holds
            // rules first and relocations after them.
            if (!TextUtils.isEmpty(relocate)) {
                JSONArray array2 = new JSONArray(relocate);
                int length2 = array2.length();
                for (int i = 0; i < length2; i++) {
                    JSONObject bundleObject = array2.getJSONObject(i);
                    BundleRule bundleRule = new BundleRule();
                    // The entry is parsed twice, giving separate from and to objects. Clearing
                    // source on from therefore leaves the source on to as parsed.
                    BundleMapInfo bundleMapInfo = new BundleMapInfo(context, bundleObject.toString(),false);
                    bundleRule.name = bundleMapInfo.name;
                    bundleMapInfo.source = null; // 不需要源
                    bundleRule.from = bundleMapInfo;
                    bundleRule.to = new BundleMapInfo(context, bundleObject.toString(),false);
                    bundleSourceList.add(bundleRule);
                }
            }

            return bundleSourceList;
        } catch (JSONException e) {
            return null;
        }
    }

}
