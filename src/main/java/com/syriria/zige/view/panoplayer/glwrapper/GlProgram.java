package com.syriria.zige.view.panoplayer.glwrapper;

// SKELETON: to be written (issue 7)
public class GlProgram {
    public GlProgram(String vertexShader, String fragmentShader) {
    }

    public int getProgram() {
        return 0;
    }

    public int getuMvp() {
        return 0;
    }

    public void cleanUp() {
    }
}
