#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// 全景球的片元着色器：从视频帧（外部 OES 纹理，纹理单元 0）取色
precision mediump float;
uniform samplerExternalOES sTexture;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    fragColor = texture(sTexture, vTexCoord);
}
