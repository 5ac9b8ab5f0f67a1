#version 330

// Filters InSampler down into a smaller target: the mean of four taps around each pixel.
uniform sampler2D InSampler;

in vec2 texCoord;
out vec4 fragColor;

void main() {
	vec2 px = 1.0 / vec2(textureSize(InSampler, 0));
	fragColor = 0.25 * (texture(InSampler, texCoord + vec2(-px.x, -px.y)) + texture(InSampler, texCoord + vec2(px.x, -px.y))
			+ texture(InSampler, texCoord + vec2(-px.x, px.y)) + texture(InSampler, texCoord + px));
}
