/*
 * One district and its postcode, with no setters; XmlParserHandler builds it and adds it to the
 * city's list.
 */
package com.pelvelin.catchdoll.ui.main.entry.citybean;

/**
 * 区(县) with its postcode.
 */
public class ZoneModel {
    private String name;
    private String code;

    public ZoneModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
