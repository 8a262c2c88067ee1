/*
 * Forwards each key and value it receives, along with the map given at construction, to
 * DefaultConfigProperties.i. The map is stored by reference, so every call works on that same map.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.BiConsumer$_CC;

import java.util.Map;
import java.util.function.BiConsumer;

public final class PropertyMapAdder implements BiConsumer {
  public final Map values;

  public PropertyMapAdder(Map values) {
    this.values = values;
  }

  @Override
  public final void accept(Object key, Object value) {
    // Both arguments must be Strings or null, or the casts throw ClassCastException.
    DefaultConfigProperties.i(values, (String) key, (String)value);
  }

  public BiConsumer andThen(BiConsumer consumer) {
    return BiConsumer$_CC.$default$andThen(this, consumer);
  }
}
