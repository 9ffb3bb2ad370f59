package com.valronix.util.language;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * An entry of {@code file_types} in a {@link LanguagePackSpec}: a named file type with its
 * extensions. Other keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@AutoValue
public abstract class FileTypeSpec {
  public abstract String getId();

  public abstract List<String> getExtensions();

  /**
   * The YAML key name fills the id. A missing name or extensions is null, which the AutoValue
   * constructor rejects with NullPointerException.
   */
  @JsonCreator
  public static FileTypeSpec create(
      @JsonProperty("name") String id, @JsonProperty("extensions") List<String> extensions) {
    return new AutoValue_FileTypeSpec(id, extensions);
  }
}
