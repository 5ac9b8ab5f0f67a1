#version 330

// Paints InSampler as dots over the blurred BlurSampler; lighting warmth and shadow tint when
// lighting is on; a depth view from DepthSampler in debug mode 2.
uniform sampler2D InSampler;
uniform sampler2D DepthSampler;
uniform sampler2D BlurSampler;

layout(std140) uniform StippleFrame {
	mat4 InvViewProj;
	mat4 ViewProj;
	vec4 CameraPos;
	vec4 ScreenSize; // x, y: width, height
	vec4 Debug;      // z: debug mode, w: 1 when NDC depth is 0..1
	vec4 Light;      // x: warmth, y: shadow tint
	vec4 Flags;      // w: lighting on
};

in vec2 texCoord;
out vec4 fragColor;

const float DOT = 6.0; // dot spacing in pixels

float viewDistance(vec2 uv, float depth) {
	vec4 p = InvViewProj * vec4(uv * 2.0 - 1.0, Debug.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
	return length(p.xyz / p.w);
}

void main() {
	vec2 pixel = texCoord * ScreenSize.xy;
	vec2 cell = floor(pixel / DOT);
	// each cell's dot sits at a pseudo-random place, so that the dots form no grid
	vec2 jitter = fract(sin(vec2(dot(cell, vec2(12.9898, 78.233)), dot(cell, vec2(39.346, 11.135)))) * 43758.5453);
	vec2 centre = (cell + 0.25 + 0.5 * jitter) * DOT;
	float inside = 1.0 - smoothstep(0.35 * DOT, 0.5 * DOT, distance(pixel, centre));
	vec3 color = mix(texture(BlurSampler, texCoord).rgb, texture(InSampler, centre / ScreenSize.xy).rgb, inside);
	if (Flags.w > 0.5) {
		float luma = dot(color, vec3(0.299, 0.587, 0.114));
		color += Light.x * vec3(0.08, 0.03, -0.05);
		color = mix(color, color * vec3(0.8, 0.85, 1.1), clamp(Light.y * (1.0 - luma), 0.0, 1.0));
	}
	if (Debug.z > 1.5) {
		color = vec3(clamp(viewDistance(texCoord, texture(DepthSampler, texCoord).r) / 32.0, 0.0, 1.0));
	}
	fragColor = vec4(color, 1.0);
}
