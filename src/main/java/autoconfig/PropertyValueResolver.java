/*
 * Turns a key into a value by handing it to DefaultConfigProperties.d, together with the
 * properties object and prefix fixed at construction. The same pair is reused for every key.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class PropertyValueResolver implements Function {
  public final DefaultConfigProperties properties;
  public final String prefix;

  public PropertyValueResolver(DefaultConfigProperties properties, String prefix) {
    this.properties = properties;
    this.prefix = prefix;
  }

  public Function andThen(Function function) {
    return Function$_CC.$default$andThen(this, function);
  }

  @Override
  public final Object apply(Object key) {
    // The key must be a String or null, and the result comes back uncast as Object.
    return DefaultConfigProperties.d(properties, prefix, (String) key);
  }

  /**
   * Both compose and andThen delegate to static default helpers.
   */
  public Function compose(Function function) {
    return Function$_CC.$default$compose(this, function);
  }
}
