/*
 * Runs LaunchApp through JUnitCore, prints each failure and a count, and exits with status 0 only
 * when all passed, otherwise 1, so the calling build step sees the result.
 */
package game.taptap.guolingtuxi;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start: mvn -q test-compile exec:exec@launch runs LaunchApp under Robolectric via JUnitCore. */
public final class LaunchMain {
  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(LaunchApp.class);
    r.getFailures().forEach(f -> System.out.println(f.getTestHeader() + ": " + f.getTrace()));
    System.out.println((r.getRunCount() - r.getFailureCount()) + " passed, " + r.getFailureCount() + " failed");
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
