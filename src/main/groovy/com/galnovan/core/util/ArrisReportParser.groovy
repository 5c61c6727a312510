/*
 * Reads an Arris play report in CSV form and turns each data row into a map of play fields, with
 * parsed start and end times and a duration in milliseconds. parsePlays walks the file row by row
 * and skips rows that fail the column check. Rows whose first column reads "Provider ID" are
 * counted as page headers, and the rest go through parseRow and are appended to a list kept on the
 * instance. Rows with bad play times are logged and dropped, while file and read failures abort
 * the parse as FailedToUploadPlayDataException.
 */
package com.galnovan.core.util

import au.com.bytecode.opencsv.CSVReader

import com.galnovan.core.exception.general.ValidationException
import com.galnovan.core.exception.util.FailedToUploadPlayDataException

import java.text.ParseException
import java.text.SimpleDateFormat

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class ArrisReportParser {
    // column positions in a report row
    private static final int PROVIDER_ID = 0
    private static final int PROVIDER = 1
    private static final int ASSET_ID = 2
    private static final int PROVIDER_ASSET_ID = 3
    private static final int TITLE_BRIEF = 4
    private static final int EQUIPMENT_ID = 5
    private static final int STREAM_ID = 6
    private static final int PLAY_TIME = 7
    private static final int TRICK_PLAYS = 8
    private static final int ASSET_NAME = 9
    private static final int PRODUCT = 10
    private static final int START_DATE = 11
    private static final int END_DATE = 12
    private static final int DURATION = 13

    private static final Log log = LogFactory.getLog(ArrisReportParser.name)

    /**
     * Number of header rows seen; it is never reset, so a second parse on the same instance adds
     * to it.
     */
    private int pageCount = 0

    /**
     * Parsed plays in file order; like pageCount, it keeps growing across repeated parsePlays
     * calls.
     */
    private List<Map> plays = new ArrayList<Map>()

    public void parsePlays(def csvFile) {
        CSVReader reader = null
        FileReader fileReader = null
        try {
            fileReader = new FileReader(csvFile)
            reader = new CSVReader(fileReader)

            String[] row = null
            log.info("Parsing play data from file ${csvFile.name}")
            // readNext returns null at end of file, which ends the loop.
            while ((row = reader.readNext()) != null) {
                if (isValidRow(row)) {
                    // A header row is counted only if it also passed isValidRow, that is, only if
                    // it has eleven non-empty columns.
                    if (row[PROVIDER_ID].equalsIgnoreCase("Provider ID")) {
                        pageCount++
                        log.debug("Found a header row ${row}, page count incremented to ${pageCount}")
                    } else {
                        try {
                            Map newPlay = parseRow(row)
                            plays.add(newPlay)
                            log.debug("Added row ${row}")
                        } catch (ValidationException ve) {
                            // A ValidationException drops only this row, and parsing continues
                            // with the next one.
                            log.warn("Caught an ValidationException validating dates ${row[PLAY_TIME]} excluding play ${row}")
                        }
                    }
                } else {
                    log.debug("Row ${row}  has an invalid number of columns")
                }
            }
        } catch (FileNotFoundException fnfe) {
            log.warn("CSV file ${csvFile?.name} not found")
            throw new FailedToUploadPlayDataException("Could not find file ${csvFile?.name}")
        } catch (IOException ioe) {
            log.warn("Caught an IOException parsing CSV file ${csvFile?.name}", ioe)
            throw new FailedToUploadPlayDataException("IOException parsing CSV file ${csvFile?.name}")
        } catch (Exception e) {
            // Any other failure is wrapped so callers see one exception type; plays added before
            // the failure stay in the list.
            log.warn("Caught unexpected Exception parsing play data from file ${csvFile?.name}", e)
            throw new FailedToUploadPlayDataException("Unexpected Exception ${e.getMessage()} uploading play data from file ${csvFile?.name}")
        } finally {
            if (fileReader) fileReader.close()
            if (reader) reader.close()
        }
    }

    private boolean isValidRow(String... row) {
        // Exactly eleven columns are accepted, and each must be non-null and non-empty; any other
        // count rejects the row.
        if (row.length == 11) {
            return valueIsNonEmpty(row[PROVIDER_ID]) && valueIsNonEmpty(row[PROVIDER]) && valueIsNonEmpty(row[ASSET_ID]) &&
                    valueIsNonEmpty(row[PROVIDER_ASSET_ID]) && valueIsNonEmpty(row[TITLE_BRIEF]) && valueIsNonEmpty(row[EQUIPMENT_ID]) &&
                    valueIsNonEmpty(row[STREAM_ID]) && valueIsNonEmpty(row[PLAY_TIME]) && valueIsNonEmpty(row[TRICK_PLAYS]) &&
                    valueIsNonEmpty(row[ASSET_NAME]) && valueIsNonEmpty(row[PRODUCT])
        } else {
            return false
        }
    }

    private boolean valueIsNonEmpty(String value) {
        return value != null && value.length() > 0
    }

    private Map parseRow(String... row) throws ValidationException {
        Map toRet = new HashMap()
        // The play time column holds four space-separated tokens: the start date and time, then
        // the end date and time.
        String[] splitDates = row[PLAY_TIME].split(" ")
        String startDate = null
        String endDate = null
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Any other token count, such as a double space that yields an empty token, is rejected as
        // invalid.
        if (splitDates.length == 4) {
            startDate = splitDates[0] + " " + splitDates[1]
            endDate = splitDates[2] + " " + splitDates[3]
            try {
                Date startTime = format.parse(startDate)
                Date endTime = format.parse(endDate)
                toRet.providerId = row[PROVIDER_ID]
                toRet.provider = row[PROVIDER]
                toRet.assetId = row[ASSET_ID]
                toRet.providerAssetId = row[PROVIDER_ASSET_ID]
                toRet.titleBrief = row[TITLE_BRIEF]
                toRet.equipmentId = row[EQUIPMENT_ID]
                toRet.streamId = row[STREAM_ID]
                toRet.playTime = row[PLAY_TIME]
                toRet.trickPlays = row[TRICK_PLAYS]
                toRet.assetName = row[ASSET_NAME]
                toRet.product = row[PRODUCT]
                toRet.startDate = startTime
                toRet.endDate = endTime
                // Compares the joined text rather than the parsed Dates; for zero-padded values in
                // this pattern, text order matches time order. An equal start and end passes and
                // gives a duration of zero.
                if (endDate < startDate) throw new ValidationException("Start date ${startDate} is more than end date ${endDate} for row ${row[PLAY_TIME]}")
                // Milliseconds between the two times, e.g. 10:00:00 to 10:30:00 on the same day
                // gives 1800000.
                toRet.duration = endTime.getTime() - startTime.getTime()
            } catch (ParseException pe) {
                log.debug("Caught a parse exception parsing dates ${row[PLAY_TIME]}")
                // An unparseable time becomes a ValidationException, so parsePlays drops only this
                // row.
                throw new ValidationException("Parse exception parsing dates ${row[PLAY_TIME]}")
            }
        } else {
            throw new ValidationException("Invalid date(s) ${row[PLAY_TIME]}")
        }
        return toRet
    }

    int getPageCount() {
        return pageCount
    }

    /**
     * Returns the list held by the parser itself, so it reflects every parse made so far on this
     * instance.
     */
    List<Map> getPlays() {
        return plays
    }

}
