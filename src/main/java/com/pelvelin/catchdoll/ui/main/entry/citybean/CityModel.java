package com.pelvelin.catchdoll.ui.main.entry.citybean;

import java.util.ArrayList;
import java.util.List;

/**
 * 市; its code is the postcode used when it has no district.
 */
public class CityModel {
    private String name;
    private String code;
    /**
     * Never null; stays empty for a city without districts.
     */
    private List<ZoneModel> districtList = new ArrayList<>();

    public CityModel(String name, String code) {
        this.name = name;
        // code is "" when the XML has no zipcode.
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<ZoneModel> getDistrictList() {
        return districtList;
    }
}
