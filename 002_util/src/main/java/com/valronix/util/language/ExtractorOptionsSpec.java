package com.valronix.util.language;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * An option in the {@code options} tree of a {@link LanguagePackSpec}. An option of type object
 * holds further options as its properties. Unknown keys are ignored.
 */
@JsonDeserialize(builder = AutoValue_ExtractorOptionsSpec.Builder.class)
@AutoValue
public abstract class ExtractorOptionsSpec {
  /**
   * The kind of value an option takes, named in lower case in spec files.
   */
  public enum OptionType {
    @JsonProperty("string")
    STRING,
    @JsonProperty("array")
    ARRAY,
    @JsonProperty("object")
    OBJECT
  }

  public abstract String getTitle();

  public abstract OptionType getType();

  /** The options inside this one, by name; empty when it holds none. */
  public abstract Map<String, ExtractorOptionsSpec> getProperties();

  /**
   * The option at the given path below this one, found by name at each step; an empty path gives
   * this option, and a missing name gives empty.
   */
  public Optional<ExtractorOptionsSpec> getExtractorOption(ExtractorOptionPath path) {
    ExtractorOptionsSpec option = this;
    for (String name : path.getNames()) {
      // Never null, since build fills in an empty map, so walking past a leaf gives empty rather
      // than failing.
      option = option.getProperties().get(name);
      if (option == null) {
        return Optional.empty();
      }
    }
    return Optional.of(option);
  }

  /**
   * Jackson starts every option from this builder, including nested ones.
   */
  @JsonCreator
  public static Builder builder() {
    return new AutoValue_ExtractorOptionsSpec.Builder();
  }

  /**
   * YAML keys map to "set" methods, for example title to setTitle.
   */
  @JsonPOJOBuilder(withPrefix = "set")
  @JsonIgnoreProperties(ignoreUnknown = true)
  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Optional, so build can tell whether the properties key was given at all.
     */
    abstract Optional<Map<String, ExtractorOptionsSpec>> getProperties();

    public abstract Builder setTitle(String title);

    public abstract Builder setType(OptionType type);

    public abstract Builder setProperties(Map<String, ExtractorOptionsSpec> properties);

    abstract ExtractorOptionsSpec autoBuild();

    public ExtractorOptionsSpec build() {
      // An option without a properties key gets an empty map; AutoValue would otherwise refuse to
      // build with the property unset.
      if (!getProperties().isPresent()) {
        setProperties(Collections.emptyMap());
      }
      return autoBuild();
    }
  }
}
