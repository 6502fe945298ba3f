/*
 * A SAX handler that turns the province XML into a list of ProvinceModel, each holding its
 * CityModel entries, each of which holds its ZoneModel entries. It remembers the most recent
 * province and city, so every city joins the last province opened and every district joins the
 * last city. A city therefore needs a province before it, and a district needs a city. Elements
 * are matched by qName, and any other element, such as the root, is passed over.
 */
package com.pelvelin.catchdoll.ui.main.entry.citybean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/province_data.xml:
 * {@code <root><province name=".."><city name=".." zipcode=".."><district name=".." zipcode=".."/>}
 * (the zipcodes are optional).
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel currentProvince;
    private CityModel currentCity;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if ("province".equals(qName)) {
            currentProvince = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(currentProvince);
        } else if ("city".equals(qName)) {
            currentCity = new CityModel(attributes.getValue("name"), valueOf(attributes, "zipcode"));
            currentProvince.getCityList().add(currentCity);
        } else if ("district".equals(qName)) {
            currentCity.getDistrictList().add(
                    new ZoneModel(attributes.getValue("name"), valueOf(attributes, "zipcode")));
        }
    }

    private String valueOf(Attributes attributes, String name) {
        String value = attributes.getValue(name);
        // A missing zipcode becomes an empty string, so codes are never null; names are taken as
        // they are.
        return value == null ? "" : value;
    }
}
