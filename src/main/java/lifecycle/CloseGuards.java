/*
 * Creates a fresh android.util.CloseGuard on every call, sharing and caching nothing.
 */
package lifecycle;

import android.util.CloseGuard;

public abstract class CloseGuards {
  public static CloseGuard newCloseGuard() {
    return new CloseGuard();
  }
}
