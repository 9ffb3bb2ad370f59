package com.valronix.util.language;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry of {@code file_coverage_languages} in a {@link LanguagePackSpec}. It is read and kept,
 * but none of its keys is used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileCoverageLanguageSpec {}
