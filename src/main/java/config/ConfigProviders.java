package config;

import io.opentelemetry.api.incubator.ExtendedOpenTelemetry;
import io.opentelemetry.api.incubator.config.ConfigProvider;
import io.opentelemetry.api.incubator.config.b_2;

public abstract class ConfigProviders {
  /**
   * Each call returns whatever b_2.b() yields, and nothing is cached in this class.
   */
  public static ConfigProvider getConfigProvider(ExtendedOpenTelemetry o) {
    return b_2.b();
  }
}
