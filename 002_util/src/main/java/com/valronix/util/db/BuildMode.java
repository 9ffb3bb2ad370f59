package com.valronix.util.db;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How a database is built, as spec files name it in {@code build_modes}.
 */
public enum BuildMode {
  /**
   * These lower-case names are what spec files hold; renaming a constant keeps them.
   */
  @JsonProperty("none")
  NONE,
  @JsonProperty("autobuild")
  AUTOBUILD,
  @JsonProperty("manual")
  MANUAL
}
