#version 330

// Depth of field: mixes InSampler with BlurSampler by how far a pixel's distance lies from the
// focus distance (fixed, or FocusSampler's autofocus value in Auto mode), scaled by strength and fov.
uniform sampler2D InSampler;
uniform sampler2D DepthSampler;
uniform sampler2D BlurSampler;
uniform sampler2D FocusSampler;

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
	float depth = texture(DepthSampler, texCoord).r;
	vec4 p = InvViewProj * vec4(texCoord * 2.0 - 1.0, Debug.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
	float focus = Focus.w > 0.5 ? mix(Auto.x, Auto.y, texture(FocusSampler, vec2(0.5)).r) : Focus.x;
	float blur = clamp(abs(length(p.xyz / p.w) - focus) / max(focus, 0.1) * Focus.y * Focus.z, 0.0, 1.0);
	fragColor = vec4(mix(texture(InSampler, texCoord).rgb, texture(BlurSampler, texCoord).rgb, blur), 1.0);
}
