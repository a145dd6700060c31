package app.interpolator;

import android.view.animation.Interpolator;

/**
 * An abstract interpolator that reads a value from a float array. Subclasses
 * specify the actual contents of the array.
 */
public abstract class FloatArrayInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;

        // Spacing of the samples over [0,1]; needs at least two values, e.g. five values give step
        // 0.25.
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        // Both ends return exactly 0 and 1, not the first and last array values.
        if (input >= 1.0f) return 1.0f;
        else if (input <= 0f) return 0f;

        // Input 0.6 with five values gives position 2 and weight 0.4. The min keeps position+1
        // inside the array.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;

        return values[position] + weight * (values[position + 1] - values[position]); // linear interpolation
    }
}
