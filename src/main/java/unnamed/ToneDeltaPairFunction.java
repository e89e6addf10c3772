/*
 * Maps a kind byte to a result built from the stored MaterialDynamicColors. Some kinds return a
 * single accessor's result, while others call two accessors and return a new ToneDeltaPair. The
 * applied argument is ignored.
 */
package unnamed;

import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.android.material.color.utilities.ToneDeltaPair;

import java.util.function.Function;

public final class ToneDeltaPairFunction implements Function {
    public final byte kind;
    public final MaterialDynamicColors colors;

    public ToneDeltaPairFunction(MaterialDynamicColors colors, byte kind) {
        this.kind = kind;
        this.colors = colors;
    }

    @Override
    public final Object apply(Object o) {
        return switch (this.kind) {
            case 0 -> {
                colors.e();
                colors.d();
                // In the pair cases both accessor results are discarded and the ToneDeltaPair is
                // built with no arguments.
                yield new ToneDeltaPair();
            }
            case 1 -> {
                colors.i();
                colors.h();
                yield new ToneDeltaPair();
            }
            case 2 -> {
                colors.g();
                colors.f();
                yield new ToneDeltaPair();
            }
            // Kinds 0 and 3, 1 and 7, 2 and 9, and 13 and default run identical branches.
            case 3 -> {
                colors.e();
                colors.d();
                yield new ToneDeltaPair();
            }
            case 4 -> colors.d();
            case 5 -> colors.a();
            case 6 -> colors.e();
            case 7 -> {
                colors.i();
                colors.h();
                yield new ToneDeltaPair();
            }
            case 8 -> colors.f();
            case 9 -> {
                colors.g();
                colors.f();
                yield new ToneDeltaPair();
            }
            case 10 -> colors.h();
            case 11 -> colors.i();
            case 12 -> colors.g();
            case 13 -> {
                colors.b();
                colors.a();
                yield new ToneDeltaPair();
            }
            case 14 -> colors.b();
            // Default covers kind 15 and above as well as negative bytes, and behaves like kind
            // 13.
            default -> {
                colors.b();
                colors.a();
                yield new ToneDeltaPair();
            }
        };
    }
}
