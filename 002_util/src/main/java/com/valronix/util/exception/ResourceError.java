package com.valronix.util.exception;

/**
 * An error in a resource that was read, such as a malformed specification file.
 */
public class ResourceError extends RuntimeException {
  /**
   * Unchecked, so spec loading can throw it without declaring it.
   */
  public ResourceError(String message) {
    super(message);
  }

  public ResourceError(String message, Throwable cause) {
    super(message, cause);
  }
}
