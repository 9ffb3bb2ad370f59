package com.valronix.util.trap;

/**
 * Where an extractor's trap files are written.
 */
public interface ITrapWriterFactory {}
