/*
 * Forwards each key and value it receives, uncast, with the held map to DefaultConfigProperties.a,
 * so arguments of any object type pass straight through.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.BiConsumer$_CC;

import java.util.Map;
import java.util.function.BiConsumer;

public final class PropertyMapInserter implements BiConsumer {
  public final Map values;

  public PropertyMapInserter(Map values) {
    this.values = values;
  }

  @Override
  public final void accept(Object key, Object value) {
    // No String casts happen here, so no ClassCastException can come from this line.
    DefaultConfigProperties.a(values, key, value);
  }

  public BiConsumer andThen(BiConsumer consumer) {
    return BiConsumer$_CC.$default$andThen(this, consumer);
  }
}
