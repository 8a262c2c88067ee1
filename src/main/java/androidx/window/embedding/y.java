/*
 * Wraps an EmbeddingCompat as a Function, storing it once at construction in field a.
 */
package androidx.window.embedding;

import androidx.window.extensions.core.util.function.Function;

public final class y implements Function {
    public final EmbeddingCompat a;

    public y(EmbeddingCompat embeddingCompat) {
        this.a = embeddingCompat;
    }
}
