/*
 * Thin wrapper over an opencsv CSVReader that reads records from a Reader the caller supplies and
 * reports every failure as IOException.
 */
package com.pelnelix.cvbplistreaderalt;

import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads comma separated lines (quoted cells may hold commas, quotes and line breaks) one record
 * at a time; the work is done by opencsv.
 */
public class PICSVReader {

    private final CSVReader reader;

    public PICSVReader(Reader reader) {
        this.reader = new CSVReader(reader);
    }

    /**
     * The next record's cells, or null at the end of the input.
     */
    public String[] readNext() throws IOException {
        try {
            return reader.readNext();
        } catch (CsvValidationException e) {
            // Validation errors are rethrown as IOException with the original as cause, so callers
            // catch a single exception type.
            throw new IOException(e);
        }
    }
}
