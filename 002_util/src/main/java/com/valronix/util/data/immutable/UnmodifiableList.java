package com.valronix.util.data.immutable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only lists that do not change when their source does.
 */
public class UnmodifiableList {
  private UnmodifiableList() {}

  /**
   * A read-only copy of the given list.
   */
  public static <T> List<T> of(List<T> list) {
    // Copied first, so later changes to the source list never show through; a null list throws
    // NullPointerException.
    return Collections.unmodifiableList(new ArrayList<>(list));
  }
}
