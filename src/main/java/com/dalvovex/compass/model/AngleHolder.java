/*
 * Keeps one float angle shared across the process; the single instance is created on the first
 * getInstance call and then read or overwritten through the getter and setter.
 */
package com.dalvovex.compass.model;

public class AngleHolder {

    private static AngleHolder instance;


    private float angle;




    public static AngleHolder getInstance() {


        if (instance == null)
            instance = new AngleHolder();

        return instance;
    }


    public float getAngle() {
        return angle;
    }


    public void setAngle(float angle) {
        this.angle = angle;
    }
}
