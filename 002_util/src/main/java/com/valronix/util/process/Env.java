package com.valronix.util.process;

import java.util.Locale;
import java.util.Map;

/**
 * Read access to a set of environment variables.
 */
public class Env {
  /**
   * Environment variables known by name.
   */
  public enum Var {
    TRAP_FOLDER,
    CPP_LAYOUT,
    CSHARP_LAYOUT,
    JAVA_LAYOUT,
    JAVASCRIPT_LAYOUT,
    PYTHON_LAYOUT
  }

  private final Map<String, String> variables;

  /**
   * The map is kept, not copied.
   */
  private Env(Map<String, String> variables) {
    this.variables = variables;
  }

  /**
   * The environment of this process.
   */
  public static Env systemEnv() {
    return new Env(System.getenv());
  }

  /**
   * The name of an extractor's variable, for example {@code CODEQL_EXTRACTOR_JAVA_TRAP_DIR}.
   */
  public static String extractorEnvVarName(String languageId, String suffix) {
    return "CODEQL_EXTRACTOR_" + languageId.toUpperCase(Locale.ROOT) + "_" + suffix;
  }

  /**
   * The value of the variable, or null when it is unset or empty.
   */
  public String getNonEmpty(String name) {
    String value = variables.get(name);
    // An empty value counts as unset.
    return value == null || value.isEmpty() ? null : value;
  }

  /**
   * The value of the first of the variables that is set and not empty, or null when none is.
   */
  public String getFirstNonEmpty(String... names) {
    // The order of the names is their priority.
    for (String name : names) {
      String value = getNonEmpty(name);
      if (value != null) {
        return value;
      }
    }
    return null;
  }
}
