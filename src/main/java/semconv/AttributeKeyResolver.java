/*
 * Maps each String input to whatever AttributeKeyTemplate.a returns for the template held since
 * construction, so one template can be applied to many inputs.
 */
package semconv;

import io.opentelemetry.semconv.AttributeKeyTemplate;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AttributeKeyResolver implements Function {
  public final AttributeKeyTemplate template;

  public AttributeKeyResolver(AttributeKeyTemplate template) {
    this.template = template;
  }

  public Function andThen(Function function) {
    return Function$_CC.$default$andThen(this, function);
  }

  @Override
  public final Object apply(Object param) {
    // A non-String input fails the cast before the template call.
    return AttributeKeyTemplate.a(template, (String) param);
  }

  /**
   * Both compose and andThen delegate to static default helpers instead of custom logic.
   */
  public Function compose(Function function) {
    return Function$_CC.$default$compose(this, function);
  }
}
