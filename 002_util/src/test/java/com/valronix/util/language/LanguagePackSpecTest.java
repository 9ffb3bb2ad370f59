/*
 * Tests that language pack specs read from YAML or built in code get their default values, that
 * each broken rule in the YAML ends in a ResourceError, that a multi-document stream yields specs
 * in order, and that extractor options can be looked up by path.
 */
package com.valronix.util.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valronix.util.exception.ResourceError;
import com.valronix.util.language.ExtractorOptionPath.QualifiedPath;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LanguagePackSpecTest {
  /**
   * This is the smallest spec the tests treat as valid: a name plus one file type. Other cases
   * append extra keys to it.
   */
  private static final String GO = "name: go\nfile_types: [{name: go, extensions: [.go]}]\n";
  /**
   * One string option, command, is nested under the object option build, so the path
   * go/build/command reaches it.
   */
  private static final String OPTIONS = "options:\n  build:\n    title: Build\n    type: object\n"
      + "    properties:\n      command: {title: Command, type: string, description: ignored}\n";

  /**
   * LanguagesTest also uses this helper to parse specs from inline YAML.
   */
  static LanguagePackSpec fromYaml(String yaml) {
    return LanguagePackSpec.fromYaml(new StringReader(yaml));
  }

  /**
   * The first argument names the extractor and the rest form the option path. For example,
   * path("go") gives an empty option list.
   */
  private static QualifiedPath path(String extractor, String... names) {
    return new QualifiedPath(extractor, new ExtractorOptionPath(Arrays.asList(names)));
  }

  @Test
  void fromYamlFillsDefaults() {
    // The unknown_key entry checks that an unrecognised top-level key is tolerated rather than
    // rejected.
    LanguagePackSpec spec = fromYaml(GO + "unknown_key: 1\n");
    assertEquals("go", spec.getDisplayName());
    assertEquals("0.0.0", spec.getVersion().toString());
    assertEquals(ColumnKind.UTF_16_CODE_UNITS, spec.getColumnKind());
    // When read from YAML, both language sets default to {"Go"}. The builder case below leaves
    // them empty instead.
    assertEquals(Collections.singleton("Go"), spec.getGithubApiLanguages());
    assertEquals(Collections.singleton("Go"), spec.getSccLanguages());
    // A two-part version such as 1.0 is padded to 1.0.0. A full version keeps its pre-release and
    // build parts as written.
    assertEquals("1.0.0", fromYaml(GO + "version: 1.0").getVersion().toString());
    assertEquals("2.1.3-beta.1+7", fromYaml(GO + "version: 2.1.3-beta.1+7").getVersion().toString());
    assertEquals(ColumnKind.UTF_8_BYTES, fromYaml(GO + "column_kind: utf8").getColumnKind());
  }

  @Test
  void builderFillsTheSameDefaults() {
    LanguagePackSpec spec = LanguagePackSpec.builder()
        .setName("mylang")
        .setFileTypes(Collections.singletonList(FileTypeSpec.create("mylang", Arrays.asList(".my"))))
        .build();
    assertEquals("mylang", spec.getDisplayName());
    assertEquals("0.0.0", spec.getVersion().toString());
    // Only the display name and version defaults match the YAML path. These two sets stay empty
    // here.
    assertEquals(Collections.emptySet(), spec.getGithubApiLanguages());
    assertEquals(Collections.emptySet(), spec.getSccLanguages());
  }

  /**
   * Each input breaks a single rule: a non-numeric version, an unknown column kind, a capitalised
   * and hyphenated name, a blank display name, a capitalised file type name, a repeated file type
   * name, a bad option key, missing file_types, and malformed YAML. Every one must surface as
   * ResourceError.
   */
  @ParameterizedTest
  @ValueSource(strings = {
    GO + "version: one",
    GO + "column_kind: utf32",
    "name: My-Lang\nfile_types: [{name: go, extensions: [.go]}]",
    GO + "display_name: ' '",
    "name: go\nfile_types: [{name: Go, extensions: [.go]}]",
    "name: go\nfile_types: [{name: go, extensions: [.go]}, {name: go, extensions: [.mod]}]",
    GO + "options: {Bad-Key: {title: x, type: string}}",
    "name: go",
    "name: [not, yaml",
  })
  void brokenRulesEndInResourceError(String yaml) {
    assertThrows(ResourceError.class, () -> fromYaml(yaml));
  }

  @Test
  void loadSpecsReadsEveryDocumentInOrder() {
    // The stream holds two documents separated by "---", and the specs must come back in document
    // order.
    List<LanguagePackSpec> specs = LanguagePackSpec.loadSpecs(
        new StringReader(GO + "---\nname: ruby\nfile_types: [{name: ruby, extensions: [.rb]}]\n"));
    assertEquals(Arrays.asList("go", "ruby"),
        specs.stream().map(LanguagePackSpec::getName).collect(Collectors.toList()));
  }

  @Test
  void extractorOptionFoundByPath() {
    LanguagePackSpec spec = fromYaml(GO + OPTIONS);
    ExtractorOptionsSpec command = spec.getExtractorOption(path("go", "build", "command")).get();
    assertEquals("Command", command.getTitle());
    assertEquals(ExtractorOptionsSpec.OptionType.STRING, command.getType());
    // A path holding only the extractor name resolves to the whole options spec. A wrong extractor
    // or a missing leaf gives an empty Optional.
    assertEquals(spec.getOptionsAsSpec(), spec.getExtractorOption(path("go")).get());
    assertFalse(spec.getExtractorOption(path("ruby", "build")).isPresent());
    assertFalse(spec.getExtractorOption(path("go", "build", "missing")).isPresent());
  }
}
