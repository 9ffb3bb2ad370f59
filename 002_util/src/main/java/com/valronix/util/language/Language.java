package com.valronix.util.language;

import com.valronix.util.files.FileType;
import com.valronix.util.process.Env;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A language that can be extracted and queried.
 */
public interface Language {
  String getId();

  /**
   * Other names that also stand for this language.
   */
  List<String> getAliases();

  /** The dbscheme file of this language in the distribution {@code dist}. */
  Path dbscheme(Path dist);

  String dbschemeName();

  /** The library folder of this language in the distribution {@code dist}. */
  Path librarypath(Path dist);

  String getDisplayName();

  String getLibraryName();

  /** The variable naming a subproject layout file, or null when the language has none. */
  Env.Var getLayoutVariable();

  /** File patterns, beside the language's own files, whose change triggers a pull-request run. */
  List<String> getExtraRelevantFilePatterns();

  /**
   * LegacyLanguage answers false only for NONE.
   */
  boolean shouldAdvertise();

  String statsCommand();

  ColumnKind getColumnKind();

  boolean usesUnicodeNewlines();

  Set<FileType> getFileTypes();

  /**
   * Names of this language as the GitHub API and scc spell them.
   */
  Collection<String> getGithubApiNames();

  Collection<String> getSccNames();
}
