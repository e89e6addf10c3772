/*
 * Scores a parameter t on a Cubic for a minimum finder. a(t) takes the curve point at t and
 * subtracts the measurer's a and b from its coordinates. It passes the difference through Utils.a,
 * subtracts offset, and reduces the result with Utils.d against Utils.c. It returns the absolute
 * gap from target, so zero is an exact match and smaller is better.
 */
package unnamed;

import androidx.graphics.shapes.AngleMeasurer;
import androidx.graphics.shapes.Cubic;
import androidx.graphics.shapes.FindMinimumFunction;
import androidx.graphics.shapes.PointKt;
import androidx.graphics.shapes.Utils;

public final class CurveDistanceFunction implements FindMinimumFunction {
    public final Cubic curve;
    public final AngleMeasurer measurer;
    public final float offset;
    public final float target;
    public CurveDistanceFunction(Cubic cubic, AngleMeasurer angleMeasurer, float f, float f2) {
        this.curve = cubic;
        this.measurer = angleMeasurer;
        this.offset = f;
        this.target = f2;
    }
    public final float a(float f) {
        Cubic cubic = this.curve;
        long point = cubic.c(f);
        AngleMeasurer angleMeasurer = this.measurer;
        return Math.abs(Utils.d(Utils.a(PointKt.d(point) - angleMeasurer.a, PointKt.e(point) - angleMeasurer.b) - this.offset, Utils.c) - this.target);
    }
}
