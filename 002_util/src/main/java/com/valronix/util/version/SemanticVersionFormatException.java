package com.valronix.util.version;

/**
 * Thrown for text that is not a semantic version.
 */
public class SemanticVersionFormatException extends Exception {
  /**
   * Checked, so every caller of parseOrThrow must handle malformed text.
   */
  public SemanticVersionFormatException(String message) {
    super(message);
  }
}
