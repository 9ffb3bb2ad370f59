/*
 * Decides where an extractor writes its trap output and source archive, and which files it
 * extracts. The language-based constructor first looks for a trap folder in the environment; if
 * one is set, it uses the default trap writer factory and source archive and extracts every file.
 * Otherwise it requires a readable subproject layout file, named by the language's layout
 * variable, and parses it once into a PopulationSpecFile. That parsed layout is then shared by the
 * trap writer factory, the source archive and shouldExtract, so all three agree on which files
 * belong to which subproject.
 */
package com.valronix.util.extraction;

import com.valronix.util.exception.UserError;
import com.valronix.util.files.FileUtil;
import com.valronix.util.language.Language;
import com.valronix.util.process.Env;
import com.valronix.util.srcarchive.DefaultSourceArchive;
import com.valronix.util.srcarchive.ISourceArchive;
import com.valronix.util.srcarchive.SubprojectSourceArchive;
import com.valronix.util.trap.DefaultTrapWriterFactory;
import com.valronix.util.trap.ITrapWriterFactory;
import com.valronix.util.trap.SubprojectTrapWriterFactory;

import java.io.File;

/**
 * A configuration for the output of files from an extractor.
 */
public class ExtractorOutputConfig {

  private final ITrapWriterFactory trapWriterFactory;
  private final ISourceArchive sourceArchive;
  private final PopulationSpecFile populationSpecFile;

  public ExtractorOutputConfig(ITrapWriterFactory trapWriterFactory, ISourceArchive srcArchive) {
    this.trapWriterFactory = trapWriterFactory;
    this.sourceArchive = srcArchive;
    // With no layout file, shouldExtract returns true for every file.
    this.populationSpecFile = null;
  }

  public ExtractorOutputConfig(Language lang) {
    String trapFolderEnvVar = Env.extractorEnvVarName(lang.getId(), "TRAP_DIR");
    // The language-specific variable, built from the language id and "TRAP_DIR", is passed first
    // and the generic TRAP_FOLDER second, so the language-specific one is checked before the
    // generic one.
    String trapFolderPath = Env.systemEnv().getFirstNonEmpty(trapFolderEnvVar, Env.Var.TRAP_FOLDER.name());
    if (trapFolderPath != null) {
      this.trapWriterFactory = new DefaultTrapWriterFactory(trapFolderPath);
      this.sourceArchive = new DefaultSourceArchive(lang);
      this.populationSpecFile = null;
    } else {
      // Either trap folder or subprojects layout file is needed as input.
      Env.Var subProjectLayoutEnvVar = lang.getLayoutVariable();
      // A language with no layout variable leaves the path null, so it reaches the error below
      // whenever no trap folder is set either.
      String subProjectLayoutPath = subProjectLayoutEnvVar != null
          ? Env.systemEnv().getNonEmpty(subProjectLayoutEnvVar.name())
          : null;
      if (subProjectLayoutPath == null) {
        throw new UserError("Neither " + Env.Var.TRAP_FOLDER + " nor " + subProjectLayoutEnvVar + " was set.");
      }

      File subProjectLayoutFile = new File(subProjectLayoutPath);
      if (!FileUtil.isReadableFile(subProjectLayoutFile)) {
        throw new UserError("The subproject layout file " + subProjectLayoutFile + " cannot be read.");
      }
      // The single parsed layout is handed to both the writer factory and the archive, and is kept
      // for shouldExtract.
      this.populationSpecFile = new PopulationSpecFile(subProjectLayoutFile);
      this.trapWriterFactory = new SubprojectTrapWriterFactory(this.populationSpecFile);
      this.sourceArchive = new SubprojectSourceArchive(this.populationSpecFile);
    }
  }

  /**
   * Checks if a file should be extracted, according to the subprojects layout.
   */
  public boolean shouldExtract(File f) {
    // In trap-folder mode every file passes; in layout mode only files that have an entry in the
    // layout file pass.
    return populationSpecFile == null || populationSpecFile.getEntryFor(f) != null;
  }

  public ITrapWriterFactory getTrapWriterFactory() {
    return trapWriterFactory;
  }

  public ISourceArchive getSourceArchive() {
    return sourceArchive;
  }

}
