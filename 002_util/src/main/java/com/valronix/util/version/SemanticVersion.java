package com.valronix.util.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version {@code major.minor.patch}, with an optional {@code -prerelease} and {@code +build}.
 */
public final class SemanticVersion {
  public static final SemanticVersion ZERO = new SemanticVersion(0, 0, 0, null, null);

  /**
   * Minor and patch are optional here so that lenient parsing can accept 1.0; strict parsing
   * rejects them afterwards.
   */
  private static final Pattern PATTERN = Pattern.compile(
      "(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:-([0-9A-Za-z.-]+))?(?:\\+([0-9A-Za-z.-]+))?");

  private final int major;
  private final int minor;
  private final int patch;
  private final String preRelease;
  private final String build;

  private SemanticVersion(int major, int minor, int patch, String preRelease, String build) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.preRelease = preRelease;
    this.build = build;
  }

  /**
   * Parses a version. When lenient, a missing minor or patch number reads as 0, so {@code 1.0}
   * gives 1.0.0; otherwise all three numbers are required.
   */
  public static SemanticVersion parseOrThrow(String text, boolean lenient)
      throws SemanticVersionFormatException {
    // Null reads as empty text, which fails to match, so null gives the format exception.
    // Surrounding spaces are trimmed.
    Matcher m = PATTERN.matcher(text == null ? "" : text.trim());
    // Example: 1.2 gives 1.2.0 when lenient and throws when strict; v1.2.3 always throws.
    if (!m.matches() || (!lenient && (m.group(2) == null || m.group(3) == null))) {
      throw new SemanticVersionFormatException(
          "'" + text + "' is not of the form major.minor.patch[-prerelease][+build]");
    }
    // A number beyond int range, such as 99999999999.0.0, throws NumberFormatException instead of
    // the format exception.
    return new SemanticVersion(Integer.parseInt(m.group(1)), number(m.group(2)),
        number(m.group(3)), m.group(4), m.group(5));
  }

  private static int number(String digits) {
    return digits == null ? 0 : Integer.parseInt(digits);
  }

  @Override
  public String toString() {
    // Always writes three numbers, so 1.0 parsed leniently prints as 1.0.0.
    return major + "." + minor + "." + patch
        + (preRelease == null ? "" : "-" + preRelease)
        + (build == null ? "" : "+" + build);
  }
}
