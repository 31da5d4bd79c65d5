/*
 * Carries two text descriptions of the weather, one for today and one for tomorrow, through plain
 * getters and setters; both start as null and are not validated.
 */
package com.dravabex.seller.model;

public class WeatherInfo {
    private String todayDescription;
    private String tomorrowDescription;

    public String getTodayDescription() {
        return todayDescription;
    }

    public void setTodayDescription(String todayDescription) {
        this.todayDescription = todayDescription;
    }

    public String getTomorrowDescription() {
        return tomorrowDescription;
    }

    public void setTomorrowDescription(String tomorrowDescription) {
        this.tomorrowDescription = tomorrowDescription;
    }
}
