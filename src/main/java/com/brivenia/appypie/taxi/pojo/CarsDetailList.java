package com.brivenia.appypie.taxi.pojo;

/** One car type of the getTypes answer. */
public class CarsDetailList {
    private String type_name;

    public String getType_name() {
        return type_name;
    }
}
