#version 330

// Autofocus, into a 1x1 target: the screen-centre distance mapped into the autofocus range,
// blended with the previous value (PrevSampler) by the blend factor.
uniform sampler2D DepthSampler;
uniform sampler2D PrevSampler;

layout(std140) uniform StippleFrame {
	mat4 InvViewProj;
	mat4 ViewProj;
	vec4 CameraPos;
	vec4 ScreenSize;
	vec4 Debug; // w: 1 when NDC depth is 0..1
	vec4 Light;
	vec4 Flags;
};

layout(std140) uniform StippleDof {
	vec4 Focus; // x: fixed focus distance, y: strength, z: fov scale, w: 1 in Auto mode
	vec4 Auto;  // x, y: autofocus range, z: blend factor
};

in vec2 texCoord;
out vec4 fragColor;

void main() {
	float depth = texture(DepthSampler, vec2(0.5)).r;
	vec4 p = InvViewProj * vec4(0.0, 0.0, Debug.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
	float focus = clamp((length(p.xyz / p.w) - Auto.x) / (Auto.y - Auto.x), 0.0, 1.0);
	fragColor = vec4(vec3(mix(texture(PrevSampler, vec2(0.5)).r, focus, Auto.z)), 1.0);
}
