/*
 * A concrete spec class that passes all fifteen property values to its parent and caches the
 * options view. getOptionsAsSpec computes the parent's result on the first call and returns that
 * same instance on every later call, using double-checked locking so the value is built at most
 * once even when several threads ask for it.
 */
package com.valronix.util.language;

import com.valronix.util.db.BuildMode;
import com.valronix.util.version.SemanticVersion;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

final class AutoValue_LanguagePackSpec extends $AutoValue_LanguagePackSpec {
  /**
   * Null means the options view has not been computed yet; volatile makes a value written inside
   * the lock visible to threads that read it outside the lock.
   */
  private transient volatile ExtractorOptionsSpec getOptionsAsSpec;

  AutoValue_LanguagePackSpec(
      String name,
      List<String> aliases,
      String displayName,
      SemanticVersion version,
      List<String> pullRequestTriggers,
      ColumnKind columnKind,
      boolean unicodeNewlines,
      Map<String, String> extraEnvVars,
      List<FileTypeSpec> fileTypes,
      boolean legacyQltestExtraction,
      Map<String, ExtractorOptionsSpec> options,
      Collection<FileCoverageLanguageSpec> fileCoverageLanguages,
      Collection<String> githubApiLanguages,
      Collection<String> sccLanguages,
      Optional<EnumSet<BuildMode>> buildModes) {
    super(
        name,
        aliases,
        displayName,
        version,
        pullRequestTriggers,
        columnKind,
        unicodeNewlines,
        extraEnvVars,
        fileTypes,
        legacyQltestExtraction,
        options,
        fileCoverageLanguages,
        githubApiLanguages,
        sccLanguages,
        buildModes);
  }

  @Override
  public ExtractorOptionsSpec getOptionsAsSpec() {
    // The first check avoids taking the lock once the value is cached; the second, inside the
    // lock, stops two threads from both computing it.
    if (getOptionsAsSpec == null) {
      synchronized (this) {
        if (getOptionsAsSpec == null) {
          getOptionsAsSpec = super.getOptionsAsSpec();
          if (getOptionsAsSpec == null) {
            // The field stays null when this is thrown, so the next call tries the computation
            // again.
            throw new NullPointerException("getOptionsAsSpec() cannot return null");
          }
        }
      }
    }
    return getOptionsAsSpec;
  }
}
