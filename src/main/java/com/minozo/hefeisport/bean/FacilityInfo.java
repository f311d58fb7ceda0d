/*
 * Facility summary where disabled is a String and distance a nullable Double.
 */
package com.minozo.hefeisport.bean;

public class FacilityInfo {

    public String id;
    public String disabled;
    public String name;
    public String address;
    public String image;
    public Double distance;

}
