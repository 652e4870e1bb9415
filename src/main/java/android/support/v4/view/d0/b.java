package android.support.v4.view.d0;

import android.view.animation.Interpolator;

abstract class b implements Interpolator {
    private final float[] a;
    private final float b;

    protected b(float[] values) {
        this.a = values;
        this.b = 1.0f / ((float) (this.a.length - 1));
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
        // 0.5) / 0.25 = 0.4, result a[2] + 0.4 * (a[3] - a[2]).
        int i = Math.min((int) (((float) (this.a.length - 1)) * input), this.a.length - 2);
        float f = this.b;
        return this.a[i] + (((input - (((float) i) * f)) / f) * (this.a[i + 1] - this.a[i]));
    }
}
