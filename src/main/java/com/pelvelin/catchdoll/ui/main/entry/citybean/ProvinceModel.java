/*
 * One province from the address data, with its name and cities; the list starts empty and
 * XmlParserHandler adds to it.
 */
package com.pelvelin.catchdoll.ui.main.entry.citybean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
