/*
 * Exposes a LanguagePackSpec through the Language interface. Most getters forward directly to the
 * spec, while file-system paths are derived from the distribution root as language-packs/<id>. The
 * constructor turns each extension declared in the spec into a FileType once, and statsCommand
 * builds its flags from that collected set.
 */
package com.valronix.util.language;

import com.valronix.util.files.FileType;
import com.valronix.util.process.Env;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An instance of {@link Language} based on a {@link LanguagePackSpec}
 */
public class LanguageFromPack implements Language {

  private final LanguagePackSpec spec;
  /**
   * Insertion order is kept, and duplicates are dropped when several extensions map to the same
   * FileType.
   */
  private final Set<FileType> fileTypes = new LinkedHashSet<>();

  public LanguageFromPack(LanguagePackSpec spec) {
    this.spec = spec;
    for (FileTypeSpec fileType: spec.getFileTypes()) {
      for (String extension: fileType.getExtensions()) {
        FileType ft = FileType.fromExtension(extension);
        // Extensions that FileType does not recognise come back as NONE and are left out.
        if (ft != FileType.NONE) {
          fileTypes.add(ft);
        }
      }
    }
  }

  @Override
  public String getId() {
    return spec.getName();
  }

  @Override
  public List<String> getAliases() {
    return spec.getAliases();
  }

  @Override
  public Path dbscheme(Path dist) {
    // For id "ruby", this gives dist/language-packs/ruby/ql/lib/ruby.dbscheme when ql/lib exists,
    // and ql/src/ruby.dbscheme otherwise.
    return librarypath(dist).resolve(this.dbschemeName());
  }

  @Override
  public String dbschemeName() {
    return getId() + ".dbscheme";
  }

  @Override
  public Path librarypath(Path dist) {
    // prefer ql/lib, fallback to ql/src if it doesn't exist.
    Path refactoredLocation = packDir(dist).resolve("ql/lib");
    // The file system is checked again on every call; nothing is cached.
    return refactoredLocation.toFile().exists()
        ? refactoredLocation
        : packDir(dist).resolve("ql/src");
  }

  @Override
  public String getDisplayName() {
    return spec.getDisplayName();
  }

  @Override
  public String getLibraryName() {
    return getId() + "-queries";
  }

  @Override
  public Env.Var getLayoutVariable() {
    // Without a layout variable, the language-based ExtractorOutputConfig constructor fails unless
    // a trap folder is set.
    return null;
  }

  @Override
  public List<String> getExtraRelevantFilePatterns() {
    return spec.getPullRequestTriggers();
  }

  @Override
  public boolean shouldAdvertise() {
    return true;
  }

  @Override
  public String statsCommand() {
    if (fileTypes == null) {
      return null;
    }
    // Each collected type adds one flag in insertion order; for example, two types X and Y give
    // "odasa valronixLanguageStats --fileType X --fileType Y", and an empty set gives just the
    // base command.
    StringBuilder sb = new StringBuilder("odasa valronixLanguageStats");
    for (FileType ft: fileTypes) {
      sb.append(" --fileType ").append(ft.toString());
    }
    return sb.toString();
  }

  @Override
  public ColumnKind getColumnKind() {
    return spec.getColumnKind();
  }

  @Override
  public boolean usesUnicodeNewlines() {
    return spec.getUnicodeNewlines();
  }

  @Override
  public String toString() {
    return getId();
  }

  private Path packDir(Path dist) {
    return dist.resolve("language-packs").resolve(getId());
  }

  @Override
  public Set<FileType> getFileTypes() {
    // Callers get a read-only view; the set is filled only in the constructor.
    return Collections.unmodifiableSet(fileTypes);
  }

  @Override
  public Collection<String> getGithubApiNames() {
    return spec.getGithubApiLanguages();
  }

  @Override
  public Collection<String> getSccNames() {
    return spec.getSccLanguages();
  }
}
