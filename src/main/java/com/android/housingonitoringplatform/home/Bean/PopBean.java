package com.android.housingonitoringplatform.home.Bean;

/**
 * One choice of a bottom list popup: its label and its id.
 */
public class PopBean {

    private String name;
    private int id;

    public PopBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
