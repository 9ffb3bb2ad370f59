package com.valronix.util.files;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of source file, each with its extensions as spec files write them (with a leading
 * dot).
 */
public enum FileType {
  C(".c", ".h"),
  CPP(".cpp", ".cc", ".cxx", ".hpp", ".hh", ".hxx"),
  CSHARP(".cs"),
  GO(".go"),
  JAVA(".java"),
  KOTLIN(".kt", ".kts"),
  JAVASCRIPT(".js", ".jsx", ".mjs", ".cjs"),
  TYPESCRIPT(".ts", ".tsx"),
  PYTHON(".py"),
  QL(".ql", ".qll"),
  RUBY(".rb"),
  SWIFT(".swift"),
  /**
   * NONE has no extensions, so it is only ever returned as the fallback.
   */
  NONE;

  private final List<String> extensions;

  FileType(String... extensions) {
    this.extensions = Arrays.asList(extensions);
  }

  /**
   * The file type with the given extension, or {@link #NONE} for an unknown one.
   */
  public static FileType fromExtension(String extension) {
    // The first type in declaration order wins, so .h is C. Matching is exact and needs the dot: c
    // or .C gives NONE.
    for (FileType type : values()) {
      if (type.extensions.contains(extension)) {
        return type;
      }
    }
    return NONE;
  }
}
