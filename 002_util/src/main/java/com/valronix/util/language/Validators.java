package com.valronix.util.language;

import com.valronix.util.exception.ResourceError;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The rules that the values of a {@link LanguagePackSpec} must keep. A broken rule ends in a
 * {@link ResourceError} that names the field.
 */
public class Validators {
  /** The ids that column_kind may take. */
  public static final List<String> VALID_COLUMN_KINDS =
      Arrays.stream(ColumnKind.values()).map(ColumnKind::getId).collect(Collectors.toList());

  /** Names become path segments and variable names. */
  private static final Pattern NAME = Pattern.compile("[a-z][a-z0-9_]*");

  /**
   * Read after "it must" in the message, so it has to be kept in step with NAME.
   */
  private static final String NAME_RULE =
      "start with a lower-case letter and hold only lower-case letters, digits and '_'";

  private Validators() {}

  public static ResourceError newResourceError(String field, Object value, String requirement) {
    return new ResourceError(message(field, value, requirement));
  }

  public static ResourceError newResourceError(
      String field, Object value, String requirement, String detail) {
    return new ResourceError(message(field, value, requirement) + " " + detail);
  }

  private static String message(String field, Object value, String requirement) {
    // Example: field name, value My-Lang and NAME_RULE give "Invalid value 'My-Lang' for 'name':
    // it must start with a lower-case letter and ...".
    return "Invalid value '" + value + "' for '" + field + "': it must " + requirement + ".";
  }

  private static void validateName(String field, String name) {
    // A null name fails too, and the message shows it as 'null'.
    if (name == null || !NAME.matcher(name).matches()) {
      throw newResourceError(field, name, NAME_RULE);
    }
  }

  public static void validateLanguagePackName(String name) {
    validateName("name", name);
  }

  public static void validateDisplayName(String displayName) {
    // Expects a non-null display name.
    if (displayName.trim().isEmpty()) {
      throw newResourceError("display_name", displayName, "not be blank");
    }
  }

  public static void validateColumnKind(ColumnKind columnKind) {
    if (!VALID_COLUMN_KINDS.contains(columnKind.getId())) {
      throw newResourceError("column_kind", columnKind, "be one of " + VALID_COLUMN_KINDS);
    }
  }

  /** Each file type name is a valid name, and no name stands twice. */
  public static void validateFileTypeNames(List<String> names) {
    Set<String> seen = new HashSet<>();
    for (String name : names) {
      validateName("file_types", name);
      // The name check runs first, so an invalid name given twice is reported as invalid, not as
      // repeated.
      if (!seen.add(name)) {
        throw newResourceError("file_types", name, "be unique");
      }
    }
  }

  public static void validateOptionsMapKeys(Map<String, ?> options) {
    // Only the top-level keys are checked, not the names of nested options.
    for (String key : options.keySet()) {
      validateName("options", key);
    }
  }
}
