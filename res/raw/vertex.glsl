#version 300 es
// 全景球的顶点着色器：位置经 uMvp 变换，纹理坐标传给片元着色器
uniform mat4 uMvp;
layout(location = 0) in vec3 aPosition;
layout(location = 1) in vec2 aTexCoord;
out vec2 vTexCoord;

void main() {
    vTexCoord = aTexCoord;
    gl_Position = uMvp * vec4(aPosition, 1.0);
}
