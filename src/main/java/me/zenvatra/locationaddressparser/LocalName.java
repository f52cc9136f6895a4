package me.zenvatra.locationaddressparser;

/**
 * One place of the region data: a province, city, area or town with its id.
 */
public class LocalName {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
