/*
 * Reads every spec from the file named by the first argument, wraps each in LanguageFromPack and
 * prints what the Language view answers for it. With a second argument, it also looks up the
 * option at that dotted path in each spec in turn.
 */
import com.valronix.util.language.ExtractorOptionPath;
import com.valronix.util.language.ExtractorOptionsSpec;
import com.valronix.util.language.Language;
import com.valronix.util.language.LanguageFromPack;
import com.valronix.util.language.LanguagePackSpec;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Example: prints the language view of each spec in a spec file and, when a dotted option path
 * such as {@code go.build.command} follows the file, the option found there. README.md runs it.
 */
public class ShowLanguagePack {
  public static void main(String[] args) throws IOException {
    // With no arguments, args[0] throws before any file is opened; the reader is closed after the
    // last spec is printed.
    try (Reader input = Files.newBufferedReader(Paths.get(args[0]))) {
      for (LanguagePackSpec spec : LanguagePackSpec.loadSpecs(input)) {
        Language language = new LanguageFromPack(spec);
        System.out.println(language.getId() + ": " + language.getDisplayName() + " " + spec.getVersion());
        System.out.println("  dbscheme: " + language.dbschemeName());
        // The library folder is resolved against the relative path dist, as if run from a
        // distribution root.
        System.out.println("  library: " + language.librarypath(Paths.get("dist")));
        System.out.println("  stats: " + language.statsCommand());
        System.out.println("  GitHub: " + language.getGithubApiNames() + ", scc: " + language.getSccNames());
        if (args.length > 1) {
          // The first name is the extractor and the rest is the path inside it: go.build.command
          // gives extractor go and path build, command. A single name gives an empty path, which
          // finds the extractor's top option.
          List<String> names = Arrays.asList(args[1].split("\\."));
          Optional<ExtractorOptionsSpec> option = spec.getExtractorOption(new ExtractorOptionPath.QualifiedPath(
              names.get(0), new ExtractorOptionPath(names.subList(1, names.size()))));
          System.out.println("  option " + args[1] + ": "
              + option.map(found -> found.getTitle() + " (" + found.getType() + ")").orElse("none"));
        }
      }
    }
  }
}
