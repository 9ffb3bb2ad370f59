package com.valronix.util.exception;

/**
 * An error caused by the user's input or environment, reported to the user by its message.
 */
public class UserError extends RuntimeException {
  /**
   * Unchecked, and it keeps no cause, so the message alone must explain.
   */
  public UserError(String message) {
    super(message);
  }
}
