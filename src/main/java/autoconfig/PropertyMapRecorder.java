/*
 * Passes each received key and value, cast to String, together with the held map to
 * DefaultConfigProperties.b. The map is kept by reference for every call.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.BiConsumer$_CC;

import java.util.Map;
import java.util.function.BiConsumer;

public final class PropertyMapRecorder implements BiConsumer {
  public final Map values;

  public PropertyMapRecorder(Map values) {
    this.values = values;
  }

  @Override
  public final void accept(Object key, Object value) {
    // A non-String argument fails its cast before b is called, while null passes the cast
    // unchanged.
    DefaultConfigProperties.b(values, (String) key, (String) value);
  }

  public BiConsumer andThen(BiConsumer consumer) {
    return BiConsumer$_CC.$default$andThen(this, consumer);
  }
}
