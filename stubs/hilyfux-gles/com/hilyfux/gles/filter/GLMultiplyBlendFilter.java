// Stand-in for the GL image library's multiply blend (a two-picture filter with a mix, as the
// paper effect's renderer uses it): the second picture, stretched over the first, multiplies it,
// and the result is mixed over the first by the mix (0..1). The pixel walk is FusionFilter's.
package com.hilyfux.gles.filter;

public class GLMultiplyBlendFilter extends FusionFilter {
    private float mix = 1f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    @Override
    protected int blend(int a, int b) {
        return Math.round(a + (a * b / 255f - a) * mix);
    }
}
