package config;

import io.opentelemetry.api.incubator.ExtendedOpenTelemetry;
import io.opentelemetry.api.incubator.config.ConfigProvider;

public abstract class ConfigProviders {
  /**
   * Each call returns whatever ConfigProvider.noop() yields, and nothing is cached in this class.
   */
  public static ConfigProvider getConfigProvider(ExtendedOpenTelemetry o) {
    return ConfigProvider.noop();
  }
}
