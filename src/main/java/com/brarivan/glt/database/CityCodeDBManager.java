/*
 * Loads the bundled "cities.json" asset once, in the constructor, into an in-memory list of city
 * records, then answers name lookups by scanning that list. getCityBean checks the province, city
 * and county names of each record in that order and returns the first match, tagged with which
 * level matched. When nothing matches, it returns a new placeholder record instead of null.
 */
package com.brarivan.glt.database;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brarivan.glt.bean.CodeCity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityCodeDBManager {
    private Context context;
    private List<CodeCity.RECORDSBean> beans;

    public CityCodeDBManager(Context context) {
        this.context = context;

        beans = new ArrayList<>();
        String json = readAssetsJson(context, "cities");
        CodeCity codeCity = JSON.parseObject(json, CodeCity.class);
        beans.addAll(codeCity.getRECORDS());
    }

    /**
     * 通过城市名字获取城市代码
     */
    public CodeCity.RECORDSBean getCityBean(String cityName) {
        // Names longer than two characters are cut to their first three, e.g. "abcdef" becomes
        // "abc"; shorter names are matched whole with contains().
        if (cityName.length() > 2) {
            cityName = cityName.substring(0, 3);
        }

        for (CodeCity.RECORDSBean recordsBean : beans) {
            if (recordsBean.getP_name().contains(cityName)) {
                // The type is set on the cached record itself, so the same instance carries the
                // last assigned type to later callers. The types are "1" for province, "2" for
                // city and "3" for county.
                recordsBean.setType("1");
                return recordsBean;
            } else if (recordsBean.getC_name().contains(cityName)) {
                recordsBean.setType("2");
                return recordsBean;
            } else if (recordsBean.getCou_name().contains(cityName)) {
                recordsBean.setType("3");
                return recordsBean;
            }
        }

        // This placeholder has code "0" and is never added to the cached list.
        CodeCity.RECORDSBean recordsBean = new CodeCity.RECORDSBean();
        recordsBean.setC_code("0");
        recordsBean.setC_name("未知");
        recordsBean.setCou_name("未知");

        return recordsBean;
    }

    public String readAssetsJson(Context context, String fileName) {
        String json = "";
        try {
            InputStream is = context.getAssets().open(fileName + ".json");
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            json = "读取错误，请检查文件名";
        }
        return json;
    }
}
