package android.support.v4.view.animation;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
    private final float[] values;
    private final float stepSize;

    protected LookupTableInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (this.values.length - 1);
    }

    // Linear interpolation between the two nearest evenly spaced table entries
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // min() keeps i+1 inside the table. With 5 entries and input 0.6: i = 2, fraction (0.6 -
        // 0.5) / 0.25 = 0.4, result values[2] + 0.4 * (values[3] - values[2]).
        int i = Math.min((int) ((this.values.length - 1) * input), this.values.length - 2);
        return this.values[i] + (((input - (i * this.stepSize)) / this.stepSize) * (this.values[i + 1] - this.values[i]));
    }
}
