/*
 * Describes an extractor pack as an immutable value, either read from YAML or built in code.
 * Jackson fills the Builder by mapping snake_case keys to its setters, and Builder.build then
 * supplies defaults for absent properties, wraps several collections in unmodifiable form, builds
 * the value and validates it. The options map is also offered as a single synthetic OBJECT option,
 * so options can be looked up by qualified path; the generated subclass caches that view. fromYaml
 * reads one spec from a reader, while loadSpecs reads every YAML document in a stream as a
 * separate spec.
 */
package com.valronix.util.language;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLParser;
import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.valronix.util.data.immutable.UnmodifiableList;
import com.valronix.util.db.BuildMode;
import com.valronix.util.exception.ResourceError;
import com.valronix.util.version.SemanticVersion;
import com.valronix.util.version.SemanticVersionFormatException;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Information in a "codeql-extractor.yml" file.
 *
 * <p>Required constraints, such as the name, columnKind, and displayName, are checked when the
 * spec is built.
 */
@JsonDeserialize(builder = $AutoValue_LanguagePackSpec.Builder.class)
@AutoValue
public abstract class LanguagePackSpec {
  public static final String SPEC_FILE_NAME = "codeql-extractor.yml";

  public abstract String getName();

  public abstract List<String> getAliases();

  public abstract String getDisplayName();

  public abstract SemanticVersion getVersion();

  public abstract List<String> getPullRequestTriggers();

  public abstract ColumnKind getColumnKind();

  public abstract boolean getUnicodeNewlines();

  public abstract Map<String, String> getExtraEnvVars();

  public abstract List<FileTypeSpec> getFileTypes();

  public abstract boolean getLegacyQltestExtraction();

  public abstract Map<String, ExtractorOptionsSpec> getOptions();

  public abstract Collection<FileCoverageLanguageSpec> getFileCoverageLanguages();

  public abstract Collection<String> getGithubApiLanguages();

  public abstract Collection<String> getSccLanguages();

  /**
   * Stays empty when the YAML does not declare build modes, because build supplies no default for
   * this property.
   */
  public abstract Optional<EnumSet<BuildMode>> getBuildModes();

  /**
   * Check if an extractor option refers to this extractor.
   */
  public boolean ownsExtractorOptionPath(ExtractorOptionPath.QualifiedPath path){
    // An exact, case-sensitive match on the name; aliases are not considered.
    return path.getExtractorName().equals(getName());
  }

  /**
   * Get the extractor option spec for the given path.
   *
   * @param path The path of an option in this extractor.
   * @return The extractor option spec with the given path in this extractor.
   */
  public Optional<ExtractorOptionsSpec> getExtractorOption(ExtractorOptionPath.QualifiedPath path) {
    // A path owned by a different extractor returns empty without searching the options.
    if (this.ownsExtractorOptionPath(path)) {
      return getOptionsAsSpec().getExtractorOption(path.getExtractorInternalPath());
    } else {
      return Optional.empty();
    }
  }

  /**
   * Reinterpret the extractor options as if it is a property.
   */
  @Memoized
  public ExtractorOptionsSpec getOptionsAsSpec() {
    // The prefix is 27 characters, so any name longer than 53 characters is cut; for example, a
    // 60-character name gives an 87-character title, which is trimmed to 80, dropping the last 7
    // characters of the name.
    String title = "Top-level option group for " + getName();
    return ExtractorOptionsSpec.builder()
        .setTitle(title.substring(0, Math.min(title.length(), 80)))
        .setType(ExtractorOptionsSpec.OptionType.OBJECT)
        .setProperties(getOptions())
        .build();
  }

  /**
   * Starts a spec in code. Jackson makes its builder from the Builder class instead; YAML input
   * passes through the same Builder.build, with its defaults and validation.
   */
  @JsonCreator
  public static Builder builder() {
    return new $AutoValue_LanguagePackSpec.Builder();
  }

  /**
   * Keys such as display_name or pull_request_triggers map to setDisplayName and
   * setPullRequestTriggers, and keys with no matching setter are ignored instead of failing the
   * parse.
   */
  @JsonPOJOBuilder(withPrefix = "set")
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * These Optional getters let build tell which properties were explicitly set, so that only
     * those left unset receive defaults.
     */
    abstract Optional<String> getName();

    abstract Optional<List<String>> getAliases();

    abstract Optional<String> getDisplayName();

    abstract Optional<SemanticVersion> getVersion();

    abstract Optional<List<String>> getPullRequestTriggers();

    abstract Optional<ColumnKind> getColumnKind();

    abstract Optional<Boolean> getUnicodeNewlines();

    abstract Optional<Map<String, String>> getExtraEnvVars();

    abstract Optional<List<FileTypeSpec>> getFileTypes();

    abstract Optional<Boolean> getLegacyQltestExtraction();

    abstract Optional<Map<String, ExtractorOptionsSpec>> getOptions();

    abstract Optional<Collection<FileCoverageLanguageSpec>> getFileCoverageLanguages();

    abstract Optional<Collection<String>> getGithubApiLanguages();

    abstract Optional<Collection<String>> getSccLanguages();

    abstract Optional<EnumSet<BuildMode>> getBuildModes();

    public abstract Builder setName(String name);

    public abstract Builder setAliases(List<String> aliases);

    public abstract Builder setDisplayName(String displayName);

    /**
     * Hidden from Jackson, so a YAML "version" value always goes through setVersionString below.
     */
    @JsonIgnore
    public abstract Builder setVersion(SemanticVersion version);

    @JsonProperty("version")
    Builder setVersionString(String versionString) {
      try {
        return setVersion(SemanticVersion.parseOrThrow(versionString, true));
      } catch (SemanticVersionFormatException e) {
        // A malformed version becomes a resource error that names the field and the offending
        // value and includes the parser's message.
        throw Validators.newResourceError(
            "version", versionString, "be a valid semantic version", e.getMessage());
      }
    }

    public abstract Builder setPullRequestTriggers(List<String> pullRequestTriggerPatterns);

    @JsonIgnore
    public abstract Builder setColumnKind(ColumnKind columnKind);

    /**
     * The string is resolved with ColumnKind.fromId; an unknown id is rejected with a list of the
     * valid kinds.
     */
    @JsonProperty("column_kind")
    Builder setColumnKindString(String columnKindString) {
      Optional<ColumnKind> columnKind = ColumnKind.fromId(columnKindString);
      if (!columnKind.isPresent()) {
        throw Validators.newResourceError(
            "column_kind", columnKindString, "be one of " + Validators.VALID_COLUMN_KINDS);
      }
      return setColumnKind(columnKind.get());
    }

    public abstract Builder setUnicodeNewlines(boolean unicodeNewlines);

    public abstract Builder setExtraEnvVars(Map<String, String> extraEnvVars);

    public abstract Builder setFileTypes(List<FileTypeSpec> fileTypes);

    public abstract Builder setLegacyQltestExtraction(boolean legacyQltestExtraction);

    public abstract Builder setOptions(Map<String, ExtractorOptionsSpec> options);

    public abstract Builder setFileCoverageLanguages(
        Collection<FileCoverageLanguageSpec> fileCoverageLanguages);

    public abstract Builder setGithubApiLanguages(Collection<String> githubApiLanguages);

    public abstract Builder setSccLanguages(Collection<String> sccLanguages);

    public abstract Builder setBuildModes(EnumSet<BuildMode> buildModes);

    abstract LanguagePackSpec autoBuild();

    /**
     * Order matters here: defaults are filled first, then collections are wrapped, then the value
     * is built and finally validated.
     */
    public LanguagePackSpec build() {
      if (!getAliases().isPresent()) {
        this.setAliases(Collections.emptyList());
      }
      if (!getDisplayName().isPresent()) {
        // The display name falls back to the name; if the name is also missing, both stay unset.
        getName().ifPresent(this::setDisplayName);
      }
      if (!getVersion().isPresent()) {
        // A spec with no declared version gets SemanticVersion.ZERO.
        this.setVersion(SemanticVersion.ZERO);
      }
      if (!getPullRequestTriggers().isPresent()) {
        this.setPullRequestTriggers(Collections.emptyList());
      }
      if (!getColumnKind().isPresent()) {
        // A spec with no column_kind is measured in UTF-16 code units.
        this.setColumnKind(ColumnKind.UTF_16_CODE_UNITS);
      }
      if (!getUnicodeNewlines().isPresent()) {
        this.setUnicodeNewlines(false);
      }
      if (!getExtraEnvVars().isPresent()) {
        this.setExtraEnvVars(Collections.emptyMap());
      }
      if (!getLegacyQltestExtraction().isPresent()) {
        this.setLegacyQltestExtraction(false);
      }
      if (!getOptions().isPresent()) {
        this.setOptions(Collections.emptyMap());
      }
      if (!getFileCoverageLanguages().isPresent()) {
        this.setFileCoverageLanguages(Collections.emptySet());
      }
      if (!getGithubApiLanguages().isPresent()) {
        // Empty is set first, and the switch then overrides it for the nine built-in names; for
        // example, "java" gives Java and Kotlin, while any other name keeps the empty set.
        this.setGithubApiLanguages(Collections.emptySet());
        getName().ifPresent(name -> {
          switch (name) {
            case "cpp":
              this.setGithubApiLanguages(Arrays.asList("C", "C++"));
              break;
            case "csharp":
              this.setGithubApiLanguages(Collections.singleton("C#"));
              break;
            case "go":
              this.setGithubApiLanguages(Collections.singleton("Go"));
              break;
            case "java":
              this.setGithubApiLanguages(Arrays.asList("Java", "Kotlin"));
              break;
            case "javascript":
              this.setGithubApiLanguages(Arrays.asList("JavaScript", "TypeScript"));
              break;
            case "python":
              this.setGithubApiLanguages(Collections.singleton("Python"));
              break;
            case "ql":
              this.setGithubApiLanguages(Collections.singleton("CodeQL"));
              break;
            case "ruby":
              this.setGithubApiLanguages(Collections.singleton("Ruby"));
              break;
            case "swift":
              this.setGithubApiLanguages(Collections.singleton("Swift"));
              break;
          }
        });
      }
      if (!getSccLanguages().isPresent()) {
        // Same pattern as above: the set is empty unless the name is one of the nine built-in
        // names, for example "cpp" maps to four entries covering C, C++ and their headers.
        this.setSccLanguages(Collections.emptySet());
        getName().ifPresent(name -> {
          switch (name) {
            case "cpp":
              this.setSccLanguages(Arrays.asList("C", "C Header", "C++", "C++ Header"));
              break;
            case "csharp":
              this.setSccLanguages(Collections.singleton("C#"));
              break;
            case "go":
              this.setSccLanguages(Collections.singleton("Go"));
              break;
            case "java":
              this.setSccLanguages(Arrays.asList("Java", "Kotlin"));
              break;
            case "javascript":
              this.setSccLanguages(Arrays.asList("JavaScript", "TypeScript", "TypeScript Typings"));
              break;
            case "python":
              this.setSccLanguages(Collections.singleton("Python"));
              break;
            case "ql":
              this.setSccLanguages(Collections.singleton("CodeQL"));
              break;
            case "ruby":
              this.setSccLanguages(Collections.singleton("Ruby"));
              break;
            case "swift":
              this.setSccLanguages(Collections.singleton("Swift"));
              break;
          }
        });
      }
      // This runs after the defaults, so both defaulted and user-supplied values pass through it;
      // the two maps are copied into LinkedHashMaps, which keeps key order.
      getPullRequestTriggers()
          .ifPresent(value -> setPullRequestTriggers(UnmodifiableList.of(value)));
      getExtraEnvVars()
          .ifPresent(
              value -> setExtraEnvVars(Collections.unmodifiableMap(new LinkedHashMap<>(value))));
      getFileTypes().ifPresent(value -> setFileTypes(UnmodifiableList.of(value)));
      getOptions().ifPresent(value -> setOptions(Collections.unmodifiableMap(new LinkedHashMap<>(value))));
      getBuildModes().ifPresent(modes -> {
        // Copying into a fresh EnumSet means the spec does not hold the caller's set.
        EnumSet<BuildMode> buildModes = EnumSet.noneOf(BuildMode.class);
        modes.forEach(buildModes::add);
        setBuildModes(buildModes);
      });
      // Name and file types get no default above, so if either is absent, autoBuild rejects the
      // spec before validate runs.
      return autoBuild().validate();
    }
  }

  /**
   * Checks the name, display name, column kind, file type ids and option keys of the built value,
   * then returns the same instance so build can return it directly.
   */
  private LanguagePackSpec validate() {
    Validators.validateLanguagePackName(getName());
    Validators.validateDisplayName(getDisplayName());
    Validators.validateColumnKind(getColumnKind());
    Validators.validateFileTypeNames(
        getFileTypes().stream().map(FileTypeSpec::getId).collect(Collectors.toList()));
    Validators.validateOptionsMapKeys(getOptions());
    return this;
  }

  /**
   * Parse the given YAML input and return a {@link LanguagePackSpec}
   * @param input the given YAML input
   * @return the parsed {@link LanguagePackSpec}
   */
  public static LanguagePackSpec fromYaml(Reader input) {
    YAMLFactory yaml = new YAMLFactory();
    try {
      // The whole reader is parsed as one spec through the Builder, and Jackson I/O or parse
      // failures are rethrown as a ResourceError.
      return new ObjectMapper(yaml).readValue(input, LanguagePackSpec.class);
    } catch (IOException e) {
      throw new ResourceError("Cannot parse extractor specification", e);
    }
  }

  /**
   * Parse the given YAML input and return a list of {@link LanguagePackSpec}
   * @param input the given input
   * @return the list of parsed {@link LanguagePackSpec}
   */
  public static List<LanguagePackSpec> loadSpecs(Reader input) {
    YAMLFactory yaml = new YAMLFactory();
    try {
      YAMLParser parser = yaml.createParser(input);
      // Each YAML document in the stream becomes one spec built through the Builder, and readAll
      // collects them in document order.
      return new ObjectMapper(yaml)
          .readValues(parser, LanguagePackSpec.class)
          .readAll();
    } catch (IOException e) {
      throw new ResourceError("Cannot parse extractor specification", e);
    }
  }
}
