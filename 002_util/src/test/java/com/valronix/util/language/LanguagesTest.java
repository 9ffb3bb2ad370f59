/*
 * Tests that LanguageFromPack derives its identity, paths and stats command from a parsed spec,
 * that Languages lookups by name or dbscheme fall back to NONE, and that LegacyLanguage constants
 * report their fixed data.
 */
package com.valronix.util.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valronix.util.process.Env;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguagesTest {
  @Test
  void languageFromPackAnswersFromItsSpec(@TempDir Path dist) throws Exception {
    // The file types list .unknown and a second type, more, yet the expected stats command names
    // only C and CPP.
    Language lang = new LanguageFromPack(LanguagePackSpecTest.fromYaml(
        "name: mylang\naliases: [ml]\ndisplay_name: My Lang\nunicode_newlines: true\n"
            + "pull_request_triggers: ['**/my.lock']\n"
            + "file_types: [{name: c, extensions: [.c, .h, .cpp, .unknown]}, {name: more, extensions: [.cc]}]\n"));
    assertEquals("mylang", lang.getId());
    assertEquals(Collections.singletonList("ml"), lang.getAliases());
    assertEquals("My Lang", lang.getDisplayName());
    // The library name is expected to be the id followed by "-queries".
    assertEquals("mylang-queries", lang.getLibraryName());
    assertEquals(Collections.singletonList("**/my.lock"), lang.getExtraRelevantFilePatterns());
    assertTrue(lang.usesUnicodeNewlines());
    // This is the same command LegacyLanguage.CPP reports in the last test.
    assertEquals("odasa valronixLanguageStats --fileType C --fileType CPP", lang.statsCommand());
    // The pack directory is expected under language-packs/<id> in the dist directory. The dbscheme
    // path is checked without creating any files.
    Path pack = dist.resolve("language-packs/mylang");
    assertEquals(pack.resolve("ql/src/mylang.dbscheme"), lang.dbscheme(dist));
    // The library path is checked only after the ql/lib directory has been created.
    Files.createDirectories(pack.resolve("ql/lib"));
    assertEquals(pack.resolve("ql/lib"), lang.librarypath(dist));
  }

  @Test
  void lookupByIdAliasConstantAndDbscheme() {
    // Lookup ignores case and accepts the c++ and c# spellings. An unknown name gives NONE, not
    // null.
    assertEquals(LegacyLanguage.JAVA, Languages.fromStringOpt("java"));
    assertEquals(LegacyLanguage.CPP, Languages.fromStringOpt("c++"));
    assertEquals(LegacyLanguage.CSHARP, Languages.fromStringOpt("c#"));
    assertEquals(LegacyLanguage.JAVASCRIPT, Languages.fromStringOpt("JAVASCRIPT"));
    assertEquals(LegacyLanguage.NONE, Languages.fromStringOpt("cobol"));
    // Dbscheme lookup goes by the file's base name, so the directory does not matter. An unknown
    // name or null gives NONE.
    assertEquals(LegacyLanguage.PYTHON, Languages.fromDbschemeOpt(new File("/db/python.dbscheme")));
    assertEquals(LegacyLanguage.NONE, Languages.fromDbschemeOpt(new File("cobol.dbscheme")));
    assertEquals(LegacyLanguage.NONE, Languages.fromDbschemeOpt(null));
    // The list must match the enum's declaration order.
    assertEquals(Arrays.asList(LegacyLanguage.values()), Languages.getAllLanguages());
  }

  @Test
  void legacyLanguagesAnswerFromTheirData() {
    assertEquals(Arrays.asList("C", "C++"), LegacyLanguage.CPP.getGithubApiNames());
    assertEquals("odasa valronixLanguageStats --fileType C --fileType CPP", LegacyLanguage.CPP.statsCommand());
    assertEquals(Env.Var.JAVA_LAYOUT, LegacyLanguage.JAVA.getLayoutVariable());
    assertTrue(LegacyLanguage.PYTHON.shouldAdvertise());
    // NONE exists as a constant but is not advertised.
    assertFalse(LegacyLanguage.NONE.shouldAdvertise());
  }
}
