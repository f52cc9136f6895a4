/*
 * Loads a JSON list of regions from assets and sorts it by numeric id into province, city and area
 * lists, then answers lookups by id prefix. An id that is a multiple of 10000 is a province, one
 * whose fifth and sixth digits are 00 is a city, and any other id is an area. getCities and
 * getAreas fall back to a wider prefix when a level is empty. getProvinces and getCities rename
 * the shared LocalName objects in place, so the names a caller sees depend on the order of calls.
 */
package me.zenvatra.locationaddressparser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址解析成集合.
 */
public class AddressParse {
    List<LocalName> data, provinces, citys, areas;
    private Context context;

    /**
     * getProvinces cuts these names to two characters, and getCities adds the suffix back.
     */
    final List<String> municipalitys = Arrays.asList(
            "北京市",
            "天津市",
            "上海市",
            "重庆市",
            "澳门特别行政区",
            "香港特别行政区"
    );

    public AddressParse(Context context) {

        this.context = context;

        provinces = new ArrayList<>();
        citys = new ArrayList<>();
        areas = new ArrayList<>();

        String json = getJson();
        data = new Gson().fromJson(json, new TypeToken<List<LocalName>>() {
        }.getType());
        inList();
    }

    /**
     * 读取json文件.
     */
    private String getJson() {
        return AssetsFileReader.readJsonFile(context, "china_city_data");
    }

    /**
     * 归类集合.
     */
    private void inList() {
        for (int i = 0; i < data.size(); i++) {
            LocalName localName = data.get(i);
            // The decimal string feeds the digit check below, so each non-province id needs at
            // least six digits. For example, 110100 has "00" at index 4–5 and is a city, while
            // 110101 is an area.
            String id = "" + localName.getId();
            //省
            if (localName.getId() % 10000 == 0)
                provinces.add(localName);
            else {
                //市
                if (id.substring(4, 6).equals("00"))
                    citys.add(localName);
                //区/县
                else {
                    areas.add(localName);
                }
            }
        }
    }

    /**
     * 获取省集合.
     */
    public List<LocalName> getProvinces() {
        for (int i = 0; i < provinces.size(); i++) {
            LocalName localName = provinces.get(i);
            String name = localName.getName();
            // Changes the stored object. A second call leaves the name as it is, because the short
            // name is no longer in the list.
            if(municipalitys.contains(name)){
                name = name.substring(0, 2);
                provinces.get(i).setName(name);
            }
        }
        return provinces;
    }

    /**
     * 获取市集合.
     *
     * @param provinceId 省id
     * @return 市集合
     */
    public List<LocalName> getCities(int provinceId) {
        // Example: 110000 and 110105 both give key 11, which matches city ids 110000–119999.
        int provinceKey = provinceId / 10000;
        List<LocalName> provinceCity = new ArrayList<>();
        for (int i = 0; i < citys.size(); i++) {
            if (citys.get(i).getId() / 10000 == provinceKey) {
                provinceCity.add(citys.get(i));
            }
        }
        int provinceBaseId = provinceKey * 10000;
        // When no city shares the prefix, the province entry itself is returned as the only city.
        if (provinceCity.size() == 0) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getId() == provinceBaseId)
                    provinceCity.add(provinces.get(i));
            }
        }

        // Adds back the suffix that getProvinces removed. This also renames the shared province
        // object.
        for (int i = 0; i < provinceCity.size(); i++) {
            String name = provinceCity.get(i).getName();
            if (name.equals("北京") || name.equals("天津") || name.equals("重庆") || name.equals("上海")) {
                name += "市";
            } else if (name.equals("澳门") || name.equals("香港")) {
                name += "特别行政区";
            }
            provinceCity.get(i).setName(name);
        }

        return provinceCity;
    }

    /**
     * 获取区/县集合.
     *
     * @param cityId 市id
     */
    public List<LocalName> getAreas(int cityId) {
        // Example: city 110100 gives key 1101, which matches area ids 110100–110199.
        int cityKey = cityId / 100;
        List<LocalName> cityAreas = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getId() / 100 == cityKey) {
                cityAreas.add(areas.get(i));
            }
        }
        int provinceKey = cityKey / 100;
        System.out.println(provinceKey);
        // When nothing matches, every area in the province is returned, for example for a province
        // passed in from the getCities fallback.
        if (cityAreas.size() == 0) {
            for (int i = 0; i < areas.size(); i++) {
                if (areas.get(i).getId() / 10000 == provinceKey) {
                    cityAreas.add(areas.get(i));
                }
            }
        }
        return cityAreas;
    }

    /**
     * 获取乡镇.
     */
    public List<LocalName> getTowns(int areaId) {
        String json = AssetsFileReader.readTownFile(context, areaId + "");
        List<LocalName> towns = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                int id = Integer.parseInt(iterator.next().toString());
                String name = jsonObject.getString(id + "");
                LocalName localName = new LocalName();
                localName.setId(id);
                localName.setName(name);
                towns.add(localName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the towns parsed so far, even when parsing stops
            // with an exception.
            return towns;
        }
    }
}
