/*
 * Wraps an OverlayControllerImpl as a Function, storing it once at construction in field a.
 */
package androidx.window.embedding;

import androidx.window.extensions.core.util.function.Function;

public final class e0 implements Function {
    public final OverlayControllerImpl a;

    public e0(OverlayControllerImpl overlayControllerImpl) {
        this.a = overlayControllerImpl;
    }
}
