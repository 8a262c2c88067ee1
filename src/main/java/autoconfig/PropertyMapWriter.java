/*
 * Sends each received key and value, cast to String, along with the held map to
 * DefaultConfigProperties.e, making one call per accept.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.BiConsumer$_CC;

import java.util.Map;
import java.util.function.BiConsumer;

public final class PropertyMapWriter implements BiConsumer {
  public final Map values;

  public PropertyMapWriter(Map values) {
    this.values = values;
  }

  @Override
  public final void accept(Object key, Object value) {
    // Non-String arguments throw ClassCastException before e runs, while nulls pass the casts.
    DefaultConfigProperties.e(values, (String) key, (String)value);
  }

  public BiConsumer andThen(BiConsumer consumer) {
    return BiConsumer$_CC.$default$andThen(this, consumer);
  }
}
