/*
 * Event object that carries the integer city code of the newly picked country to its listeners.
 */
package com.zenvavik.app.event;

/**
 * The user picked another home country.
 */
public class CountryChangeEvent {
    private int cityCode;

    public CountryChangeEvent(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getCityCode() {
        return cityCode;
    }
}
