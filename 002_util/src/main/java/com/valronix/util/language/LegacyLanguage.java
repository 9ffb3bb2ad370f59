/*
 * Each built-in language keeps a LanguageFromPack made from a spec with its id, display name,
 * aliases and one file type named after the id with the listed extensions. Every query is passed
 * to that wrapped language except two. The layout variable is held by the constant itself, and
 * shouldAdvertise is false only for NONE.
 */
package com.valronix.util.language;

import com.valronix.util.files.FileType;
import com.valronix.util.process.Env;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The languages built in, each answered the way {@link LanguageFromPack} answers from a spec
 * holding the constant's data; each has its own subproject layout variable. {@link #NONE} stands
 * for no language and is not advertised.
 */
public enum LegacyLanguage implements Language {
  /**
   * Arguments are id, display name, layout variable, aliases, then any number of extensions. JAVA
   * lists .kt and JAVASCRIPT lists .ts under the same single file type.
   */
  CPP("cpp", "C/C++", Env.Var.CPP_LAYOUT, Arrays.asList("c", "c++"), ".c", ".cpp", ".h"),
  CSHARP("csharp", "C#", Env.Var.CSHARP_LAYOUT, Collections.singletonList("c#"), ".cs"),
  JAVA("java", "Java", Env.Var.JAVA_LAYOUT, Collections.emptyList(), ".java", ".kt"),
  JAVASCRIPT("javascript", "JavaScript", Env.Var.JAVASCRIPT_LAYOUT, Collections.emptyList(), ".js", ".ts"),
  PYTHON("python", "Python", Env.Var.PYTHON_LAYOUT, Collections.emptyList(), ".py"),
  /**
   * NONE has no layout variable and no extensions, so its one file type has an empty extension
   * list.
   */
  NONE("none", "None", null, Collections.emptyList());

  private final Env.Var layoutVariable;
  private final Language pack;

  LegacyLanguage(String id, String displayName, Env.Var layoutVariable, List<String> aliases,
      String... extensions) {
    this.layoutVariable = layoutVariable;
    // The spec is built once per constant when the enum is first loaded, and all delegated answers
    // come from it.
    this.pack = new LanguageFromPack(LanguagePackSpec.builder()
        .setName(id)
        .setDisplayName(displayName)
        .setAliases(aliases)
        .setFileTypes(Collections.singletonList(FileTypeSpec.create(id, Arrays.asList(extensions))))
        .build());
  }

  @Override
  public String getId() {
    return pack.getId();
  }

  @Override
  public List<String> getAliases() {
    return pack.getAliases();
  }

  @Override
  public Path dbscheme(Path dist) {
    return pack.dbscheme(dist);
  }

  @Override
  public String dbschemeName() {
    return pack.dbschemeName();
  }

  @Override
  public Path librarypath(Path dist) {
    return pack.librarypath(dist);
  }

  @Override
  public String getDisplayName() {
    return pack.getDisplayName();
  }

  @Override
  public String getLibraryName() {
    return pack.getLibraryName();
  }

  @Override
  public Env.Var getLayoutVariable() {
    // This is the only answer not taken from the wrapped spec; it is null for NONE.
    return layoutVariable;
  }

  @Override
  public List<String> getExtraRelevantFilePatterns() {
    return pack.getExtraRelevantFilePatterns();
  }

  @Override
  public boolean shouldAdvertise() {
    // The result is decided by identity alone, so no spec value affects it.
    return this != NONE;
  }

  @Override
  public String statsCommand() {
    return pack.statsCommand();
  }

  @Override
  public ColumnKind getColumnKind() {
    return pack.getColumnKind();
  }

  @Override
  public boolean usesUnicodeNewlines() {
    return pack.usesUnicodeNewlines();
  }

  @Override
  public Set<FileType> getFileTypes() {
    return pack.getFileTypes();
  }

  @Override
  public Collection<String> getGithubApiNames() {
    return pack.getGithubApiNames();
  }

  @Override
  public Collection<String> getSccNames() {
    return pack.getSccNames();
  }
}
