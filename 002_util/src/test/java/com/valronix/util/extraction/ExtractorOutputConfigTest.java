/*
 * Checks which trap writer factory and source archive ExtractorOutputConfig picks for a language
 * from the environment, and which files it then extracts. A trap folder gives the default outputs
 * and extracts everything. A layout file gives the subproject outputs and filters files through
 * the layout. A missing layout, or no variable at all, is a user error, while outputs passed in
 * directly are used as they are.
 */
package com.valronix.util.extraction;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valronix.util.exception.UserError;
import com.valronix.util.language.LanguageFromPack;
import com.valronix.util.language.LanguagePackSpec;
import com.valronix.util.language.LegacyLanguage;
import com.valronix.util.srcarchive.DefaultSourceArchive;
import com.valronix.util.srcarchive.ISourceArchive;
import com.valronix.util.srcarchive.SubprojectSourceArchive;
import com.valronix.util.trap.DefaultTrapWriterFactory;
import com.valronix.util.trap.ITrapWriterFactory;
import com.valronix.util.trap.SubprojectTrapWriterFactory;
import java.io.File;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

/** Surefire sets the trap folder of cpp, the layout of java and a missing layout of python. */
class ExtractorOutputConfigTest {
  @Test
  void trapDirectoryGivesDefaultOutput() {
    ExtractorOutputConfig config = new ExtractorOutputConfig(LegacyLanguage.CPP);
    assertInstanceOf(DefaultTrapWriterFactory.class, config.getTrapWriterFactory());
    assertInstanceOf(DefaultSourceArchive.class, config.getSourceArchive());
    // With no layout every file is extracted, even one that does not exist.
    assertTrue(config.shouldExtract(new File("any.cpp")));
  }

  @Test
  void layoutGivesSubprojectOutput() {
    ExtractorOutputConfig config = new ExtractorOutputConfig(LegacyLanguage.JAVA);
    assertInstanceOf(SubprojectTrapWriterFactory.class, config.getTrapWriterFactory());
    assertInstanceOf(SubprojectSourceArchive.class, config.getSourceArchive());
    // Relative paths in the layout are read from the layout's own folder, so the file paths are
    // built from there. The checks assume the layout includes app, excludes app/generated and
    // names nothing under other.
    File root = new File(System.getenv("JAVA_LAYOUT")).getParentFile();
    assertTrue(config.shouldExtract(new File(root, "app/src/Main.java")));
    assertFalse(config.shouldExtract(new File(root, "app/generated/Gen.java")));
    // A file that no layout line matches is not extracted.
    assertFalse(config.shouldExtract(new File(root, "other/Other.java")));
  }

  @Test
  void missingLayoutOrNoVariableIsAUserError() {
    assertThrows(UserError.class, () -> new ExtractorOutputConfig(LegacyLanguage.PYTHON));
    LanguagePackSpec spec = LanguagePackSpec.fromYaml(
        new StringReader("name: mylang\nfile_types: [{name: mylang, extensions: [.my]}]"));
    // A pack language read from a minimal spec, with none of the surefire variables set for it,
    // also fails.
    assertThrows(UserError.class, () -> new ExtractorOutputConfig(new LanguageFromPack(spec)));
  }

  @Test
  void givenOutputExtractsEveryFile() {
    ITrapWriterFactory factory = new DefaultTrapWriterFactory("trap");
    ISourceArchive archive = new DefaultSourceArchive(LegacyLanguage.JAVA);
    // No environment is read on this path, and every file counts as extracted.
    ExtractorOutputConfig config = new ExtractorOutputConfig(factory, archive);
    assertSame(factory, config.getTrapWriterFactory());
    assertSame(archive, config.getSourceArchive());
    assertTrue(config.shouldExtract(new File("any.java")));
  }
}
