/* Stand-in for Google Maps' Circle (see GoogleMap): a circle of a radius in metres around a point. */
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private final double radius;
    private final float strokeWidth;
    private int strokeColor;
    private int fillColor;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
