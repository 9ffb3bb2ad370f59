package com.valronix.util.language;

import java.util.Optional;

/**
 * What a column number in a location counts, with the id that spec files use for it.
 */
public enum ColumnKind {
  UTF_16_CODE_UNITS("utf16"),
  /**
   * These ids are the values spec files write for column_kind.
   */
  UTF_8_BYTES("utf8");

  private final String id;

  ColumnKind(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /**
   * The column kind with the given id, or empty for an unknown id.
   */
  public static Optional<ColumnKind> fromId(String id) {
    for (ColumnKind kind : values()) {
      // Exact, case-sensitive match; a null id gives empty.
      if (kind.id.equals(id)) {
        return Optional.of(kind);
      }
    }
    return Optional.empty();
  }
}
