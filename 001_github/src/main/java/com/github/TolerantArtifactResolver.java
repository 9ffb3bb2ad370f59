package com.github;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.impl.ArtifactResolver;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.transfer.ArtifactNotFoundException;
import org.eclipse.aether.transfer.ArtifactTransferException;
import org.eclipse.sisu.Priority;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Priority(2)
@Singleton
@Named
public class TolerantArtifactResolver implements ArtifactResolver {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * The injected list can contain this instance itself, which is why delegation skips it.
     */
    private List<ArtifactResolver> resolvers;
    private ArtifactResolver nextResolver;

    /**
     * Synchronized so the first resolver is picked only once, on the first resolve call; a list
     * with no other resolver throws a RuntimeException on every call.
     */
    private synchronized ArtifactResolver getNextResolver() {
        if (nextResolver == null) {
            // use the first ArtifactResolver that isn't this TolerantArtifactResolver instance
            for (ArtifactResolver resolver : resolvers) {
                if (resolver != this) {
                    nextResolver = resolver;
                    break;
                }
            }
        }
        if (nextResolver == null) {
            throw new RuntimeException("Expected at least one ArtifactResolver besides TolerantArtifactResolver");
        }
        return nextResolver;
    }

    @Inject
    public TolerantArtifactResolver(List<ArtifactResolver> resolvers) {
        this.resolvers = resolvers;
    }

    private boolean maskingEnabled(Map<String, String> properties) {
        // Only the presence of the key matters, whatever its value.
        return properties.containsKey("com.github.codeql.maven.mask-artifact-transfer-exceptions");
    }

    private boolean maskingEnabled(RepositorySystemSession session) {
        // Setting the key in either the system or the user properties enables masking.
        return maskingEnabled(session.getSystemProperties()) ||
                maskingEnabled(session.getUserProperties());
    }

    /**
     * Creates a zero-length file, or truncates an existing one, so repeated failures leave just
     * the same single flag file.
     */
    private synchronized void noteTransferException() {
        // Leave a flag file in the scratch directory recording that a transfer exception was observed.
        String scratch = System.getenv("CODEQL_EXTRACTOR_JAVA_SCRATCH_DIR");
        File flagFile = new File(scratch, "maven-transfer-exception-observed.flag");
        try {
            new FileOutputStream(flagFile).close();
        } catch (IOException e) {
            logger.warn("Failed to create transfer exception flag file", e);
        }
    }

    private ArtifactResolutionException maskTransferException(
            ArtifactResolutionException e, RepositorySystemSession session) {
        // A not-found cause is already the mild kind of failure, so only other transfer causes
        // count; exceptions without such a cause are returned unchanged.
        boolean isSevereTransferException = e.getCause() instanceof ArtifactTransferException &&
                !(e.getCause() instanceof ArtifactNotFoundException);
        if (isSevereTransferException) {
            if (maskingEnabled(session)) {
                ArtifactTransferException oldCause = (ArtifactTransferException) e.getCause();
                // The new cause keeps the artifact and repository, and the old message survives
                // only as text: cause "Connection refused" with message "Could not resolve x"
                // yields "[Masked ArtifactTransferException: Connection refused] Could not resolve
                // x".
                ArtifactNotFoundException newCause =
                        new ArtifactNotFoundException(oldCause.getArtifact(), oldCause.getRepository());
                return new ArtifactResolutionException(e.getResults(),
                        "[Masked ArtifactTransferException: " + oldCause.getMessage() + "] " + e.getMessage(),
                        newCause);
            } else {
                // Without masking, the original exception is rethrown unchanged after the flag
                // file is written.
                noteTransferException();
            }
        }
        return e;
    }

    @Override
    public ArtifactResult resolveArtifact(
            RepositorySystemSession session, ArtifactRequest request) throws ArtifactResolutionException {
        try {
            // The RuntimeException from getNextResolver is not caught here and passes through as
            // is.
            return getNextResolver().resolveArtifact(session, request);
        } catch (ArtifactResolutionException e) {
            throw maskTransferException(e, session);
        }
    }

    @Override
    public List<ArtifactResult> resolveArtifacts(
            RepositorySystemSession session, Collection<? extends ArtifactRequest> requests)
            throws ArtifactResolutionException {
        try {
            // Batch requests get the same treatment, applied once to the single exception thrown
            // for the whole collection.
            return getNextResolver().resolveArtifacts(session, requests);
        } catch (ArtifactResolutionException e) {
            throw maskTransferException(e, session);
        }
    }
}
