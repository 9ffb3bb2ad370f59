package com.valronix.util.srcarchive;

/**
 * Where an extractor archives the source files it reads.
 */
public interface ISourceArchive {}
