/*
 * Checks TolerantArtifactResolver, which is built from a resolver list that it is then added to,
 * and which hands requests to the other resolver in that list. A prepared failure wrapping an
 * ArtifactTransferException either passes unchanged and leaves a flag file in the scratch folder,
 * or is reworded with an ArtifactNotFoundException cause and leaves no flag. The rewording happens
 * when the mask property is set as a system or user property. Failures caused by a not-found
 * exception pass untouched whatever the property says.
 */
package com.github;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.impl.ArtifactResolver;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.transfer.ArtifactNotFoundException;
import org.eclipse.aether.transfer.ArtifactTransferException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TolerantArtifactResolverTest {
  private static final String MASK = "com.github.codeql.maven.mask-artifact-transfer-exceptions";
  private static final DefaultArtifact ARTIFACT = new DefaultArtifact("org.example:lib:1.0");
  /**
   * Nothing contacts this address, since the next resolver only returns or throws prepared values.
   */
  private static final RemoteRepository REPO =
      new RemoteRepository.Builder("closed", "default", "http://127.0.0.1:9/").build();
  private static final ArtifactTransferException TRANSFER = new ArtifactTransferException(ARTIFACT, REPO, "refused");
  private static final Path FLAG = Paths.get(System.getenv("CODEQL_EXTRACTOR_JAVA_SCRATCH_DIR"),
      "maven-transfer-exception-observed.flag");

  private final ArtifactResult result = new ArtifactResult(new ArtifactRequest());
  /**
   * Null means the next resolver succeeds with result. A set value is thrown as it is, so
   * assertSame can compare it with what comes out.
   */
  private ArtifactResolutionException failure;
  private TolerantArtifactResolver tolerant;
  private final DefaultRepositorySystemSession session = new DefaultRepositorySystemSession();

  /** The resolver behind the tolerant one: throws the test's failure, if any. */
  private class NextResolver implements ArtifactResolver {
    @Override
    public ArtifactResult resolveArtifact(RepositorySystemSession s, ArtifactRequest request)
        throws ArtifactResolutionException {
      if (failure != null) {
        throw failure;
      }
      return result;
    }

    @Override
    public List<ArtifactResult> resolveArtifacts(
        RepositorySystemSession s, Collection<? extends ArtifactRequest> requests)
        throws ArtifactResolutionException {
      // The requests are ignored and a null request is passed on, so a batch call yields a
      // one-element list or the prepared failure.
      return Collections.singletonList(resolveArtifact(s, null));
    }
  }

  @BeforeEach
  void setUp() throws Exception {
    Files.createDirectories(FLAG.getParent());
    // Deleting the flag first makes its presence reflect only the current test.
    Files.deleteIfExists(FLAG);
    List<ArtifactResolver> resolvers = new ArrayList<>();
    // The list is still empty here and is filled afterwards, so the tolerant resolver must find
    // its delegate when it is used, not when it is built. The test expects it to pick the entry
    // other than itself.
    tolerant = new TolerantArtifactResolver(resolvers);
    resolvers.add(tolerant);
    resolvers.add(new NextResolver());
  }

  private ArtifactResolutionException resolveFailing(ArtifactTransferException cause) {
    failure = new ArtifactResolutionException(Collections.emptyList(), "Could not resolve", cause);
    // The batch entry point is used with an empty request list, and the thrown exception is
    // returned for inspection.
    return assertThrows(ArtifactResolutionException.class,
        () -> tolerant.resolveArtifacts(session, Collections.emptyList()));
  }

  @Test
  void delegatesToTheOtherResolver() throws Exception {
    assertSame(result, tolerant.resolveArtifact(session, new ArtifactRequest()));
    assertSame(result, tolerant.resolveArtifacts(session, Collections.emptyList()).get(0));
  }

  @Test
  void transferFailureLeavesFlagAndPassesUnchanged() {
    ArtifactResolutionException e = resolveFailing(TRANSFER);
    assertSame(failure, e);
    assertTrue(Files.exists(FLAG));
  }

  @Test
  void propertyMasksTransferFailureAsNotFound() {
    // An empty value already switches masking on.
    session.setSystemProperty(MASK, "");
    ArtifactResolutionException e = resolveFailing(TRANSFER);
    // The masked message puts the transfer message in front of the original one, and the new cause
    // keeps the original repository.
    assertTrue(e.getMessage().startsWith("[Masked ArtifactTransferException: refused] Could not resolve"));
    assertSame(REPO, ((ArtifactNotFoundException) e.getCause()).getRepository());
    // Setting null removes the system property, so the next call shows that the user property
    // alone also masks.
    session.setSystemProperty(MASK, null);
    session.setUserProperty(MASK, "true");
    assertTrue(resolveFailing(TRANSFER).getMessage().startsWith("[Masked ArtifactTransferException: "));
    assertFalse(Files.exists(FLAG));
  }

  @Test
  void notFoundPassesUntouched() {
    // The property is set to show that it makes no difference for not-found failures.
    session.setUserProperty(MASK, "");
    ArtifactResolutionException e = resolveFailing(new ArtifactNotFoundException(ARTIFACT, REPO));
    assertSame(failure, e);
    assertFalse(Files.exists(FLAG));
  }
}
