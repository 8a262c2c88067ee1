/*
 * Reads a log record's extended attributes and returns them converted through asAttributes to
 * plain Attributes.
 */
package logs;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.sdk.logs.data.internal.ExtendedLogRecordData;

public abstract class LogRecordAttributes {
  public static Attributes toAttributes(ExtendedLogRecordData data) {
    return data.getExtendedAttributes().asAttributes();
  }
}
