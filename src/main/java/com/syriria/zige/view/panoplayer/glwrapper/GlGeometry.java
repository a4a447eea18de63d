package com.syriria.zige.view.panoplayer.glwrapper;

// SKELETON: to be written (issue 7)
public class GlGeometry {
    public static GlGeometry sphere() {
        return new GlGeometry();
    }

    public void draw() {
    }

    public void free() {
    }
}
