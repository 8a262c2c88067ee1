/*
 * Acts as a stateless binary operator that casts both values to String and returns whatever
 * DefaultConfigProperties.c gives back.
 */
package autoconfig;

import io.opentelemetry.sdk.autoconfigure.spi.internal.DefaultConfigProperties;

import j$.util.function.BiFunction$_CC;

import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

public final class PropertyValueCombiner implements BinaryOperator {
  /**
   * Composition is left to the static default helper rather than written here.
   */
  public BiFunction andThen(Function function) {
    return BiFunction$_CC.$default$andThen(this, function);
  }

  @Override
  public final Object apply(Object v1, Object v2) {
    return DefaultConfigProperties.c((String) v1, (String) v2);
  }
}
